/*
 * Mixin invoker that lets other code call KeyMapping's release method on a KeyMapping instance.
 */
package dev.landalor.fluxnautics.mixin.interaction_callback;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(KeyMapping.class)
public interface KeyMappingInvoker {
    @Invoker("release")
    void invokeRelease();
}
