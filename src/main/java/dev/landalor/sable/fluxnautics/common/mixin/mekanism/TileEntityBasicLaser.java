/*
 * Targets Mekanism's basic laser tile entity with a Mixin that declares no members.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(mekanism.common.tile.laser.TileEntityBasicLaser.class)
public class TileEntityBasicLaser {}
