/*
 * Empty mixin on Sable's ServerSubLevel; it adds no fields, methods or injections.
 */
package dev.landalor.sable.fluxnautics.common.mixin.sable;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ServerSubLevel.class, remap = false)
public class ServerSubLevelMixin {
}
