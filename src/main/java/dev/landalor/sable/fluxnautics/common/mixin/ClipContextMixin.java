/*
 * Adds a long energy value to every ClipContext, which can be set directly through the extension
 * interface or copied from ClipContextEnergyHolder when the context is constructed. The holder
 * must already contain the value before the constructor runs, because it is read only once, at the
 * end of construction.
 */
package dev.landalor.sable.fluxnautics.common.mixin;

import dev.landalor.sable.fluxnautics.common.mixin_helper.ClipContextEnergyHolder;
import dev.landalor.sable.fluxnautics.common.mixin_interface.minecraft.IClipContextExtension;

import net.minecraft.world.level.ClipContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClipContext.class)
public class ClipContextMixin implements IClipContextExtension {

    @Unique
    private long fluxnautics$energy = 0;

    @Override
    public void fluxnautics$setEnergy(long energy) {
        this.fluxnautics$energy = energy;
    }

    @Override
    public long fluxnautics$getEnergy() {
        return this.fluxnautics$energy;
    }

    @Inject(method = "<init>*", at = @At("RETURN"))
    private void fluxnautics$carryEnergy(CallbackInfo ci) {
        long activeEnergy = ClipContextEnergyHolder.getEnergy();
        // Only a positive holder value is copied; zero or a negative value leaves the field at its
        // default of 0, or at whatever a setter call wrote later.
        if (activeEnergy > 0) {
            this.fluxnautics$energy = activeEnergy;
        }
    }
}
