package dev.landalor.fluxnautics.mixin;

import dev.landalor.fluxnautics.mixin_helper.ClipContextEnergyHolder;
import dev.landalor.fluxnautics.mixin_interface.minecraft.IClipContextExtension;

import net.minecraft.world.level.ClipContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds an energy field to Minecraft's ClipContext.
 * On construction, the energy currently held by {@link ClipContextEnergyHolder}
 * is carried over to the new instance when it is positive.
 */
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
    
    /**
     * Runs after every ClipContext constructor, so a context built while the holder has a positive
     * value inherits it. A zero or negative value leaves the field at its default of 0.
     */
    @Inject(method = "<init>*", at = @At("RETURN"))
    private void fluxnautics$carryEnergy(CallbackInfo ci) {
        long activeEnergy = ClipContextEnergyHolder.getEnergy();
        if (activeEnergy > 0) {
            this.fluxnautics$energy = activeEnergy;
        }
    }
}
