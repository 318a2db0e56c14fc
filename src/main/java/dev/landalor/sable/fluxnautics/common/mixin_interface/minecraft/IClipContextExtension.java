package dev.landalor.sable.fluxnautics.common.mixin_interface.minecraft;

/**
 * Extension for {@link net.minecraft.world.level.ClipContext} to pipe energy information to other mixins.
 */
public interface IClipContextExtension {
    /**
     * Setter and getter let the energy value travel with a ClipContext.
     */
    void fluxnautics$setEnergy(long energy);
    long fluxnautics$getEnergy();
}
