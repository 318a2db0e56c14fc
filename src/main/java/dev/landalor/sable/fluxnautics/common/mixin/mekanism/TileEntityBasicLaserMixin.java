/*
 * During each server tick of Mekanism's basic laser, publishes the energy the laser can fire that
 * tick through ClipContextEnergyHolder, and clears it when the tick returns.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import dev.landalor.sable.fluxnautics.common.mixin_helper.ClipContextEnergyHolder;
import dev.landalor.sable.fluxnautics.common.mixin_interface.mekanism.ILaserAccess;

import mekanism.common.capabilities.energy.LaserEnergyContainer;
import mekanism.common.tile.laser.TileEntityBasicLaser;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TileEntityBasicLaser.class, remap = false)
public abstract class TileEntityBasicLaserMixin implements ILaserAccess {
    /**
     * These invokers expose the laser's private toFire and its energy container; toFire is also
     * reachable through ILaserAccess.
     */
    @Override
    @Invoker("toFire")
    public abstract long fluxnautics$toFire();

    @Invoker("getEnergyContainer")
    public abstract LaserEnergyContainer fluxnautics$getEnergyContainer();

    @Inject(method = "onUpdateServer", at = @At(value = "HEAD"))
    private void fluxnautics$startEnergyTrace(CallbackInfoReturnable<Boolean> cir) {
        // Publishes the lesser of stored energy and toFire. With 5000 stored and toFire at 2000,
        // 2000 is published; with 500 stored, 500 is published.
        ClipContextEnergyHolder.setEnergy(Math.min(this.fluxnautics$getEnergyContainer().getEnergy(), this.fluxnautics$toFire()));
    }

    @Inject(method = "onUpdateServer", at = @At(value = "RETURN"))
    private void fluxnautics$endEnergyTrace(CallbackInfoReturnable<Boolean> cir) {
        // RETURN matches each return in onUpdateServer, so the published value does not outlive
        // the tick.
        ClipContextEnergyHolder.clearEnergy();
    }
}
