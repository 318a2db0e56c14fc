/*
 * Connects Mekanism's basic laser tick to the mod's laser energy and dissipation hooks. For the
 * span of onUpdateServer, ClipContextEnergyHolder holds the energy the laser can fire, set at the
 * method's head and cleared at its return, so code called during the tick can read it. Inside the
 * tick, the stored dissipation and refraction percentages are replaced by values from a living
 * target's LASER_DISSIPATION_ENTITY capability when it has one.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import com.llamalad7.mixinextras.sugar.Local;

import dev.landalor.fluxnautics.capabilities.Capabilities;
import dev.landalor.fluxnautics.mixin_helper.ClipContextEnergyHolder;
import dev.landalor.fluxnautics.mixin_interface.mekanism.ILaserAccess;

import mekanism.api.lasers.ILaserDissipation;
import mekanism.common.capabilities.energy.LaserEnergyContainer;
import mekanism.common.tile.laser.TileEntityBasicLaser;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TileEntityBasicLaser.class, remap = false)
public abstract class TileEntityBasicLaserMixin implements ILaserAccess {
  @Override
  @Invoker(value = "toFire")
  public abstract long fluxnautics$toFire();

  /**
   * Invoker for the tile's own getEnergyContainer, used to read stored energy at the start of the
   * tick.
   */
  @Invoker(value = "getEnergyContainer")
  public abstract LaserEnergyContainer fluxnautics$getEnergyContainer();

  /**
   * Exposes the energy this laser can fire for the duration of its server tick.
   */
  @Inject(method = "onUpdateServer", at = @At("HEAD"))
  private void fluxnautics$startEnergyTrace(CallbackInfoReturnable<Boolean> cir) {
    // The firable amount is the smaller of stored energy and toFire, e.g. 500 stored with toFire
    // 200 gives 200.
    ClipContextEnergyHolder.setEnergy(Math.min(fluxnautics$getEnergyContainer().getEnergy(), fluxnautics$toFire()));
  }

  @Inject(method = "onUpdateServer", at = @At("RETURN"))
  private void fluxnautics$endEnergyTrace(CallbackInfoReturnable<Boolean> cir) {
    // A RETURN injection runs before each return in onUpdateServer, so every normal exit clears
    // the value.
    ClipContextEnergyHolder.clearEnergy();
  }

  // Take the initial dissipation/refraction from a living entity's laser dissipation capability, if it has one
  @ModifyVariable(
    method = "onUpdateServer",
    at = @At("STORE"),
    name = "dissipationPercent"
  )
  private double fluxnautics$initDissipation(double dissipationPercent,
                                             @Local Entity entity) {
    // Non-living entities, a null entity and entities without the capability keep the value
    // Mekanism computed.
    if (entity instanceof LivingEntity livingEntity) {
      final ILaserDissipation cap =
        livingEntity.getCapability(Capabilities.LASER_DISSIPATION_ENTITY);
      if (cap != null) return cap.getDissipationPercent();
    }
    return dissipationPercent;
  }

  @ModifyVariable(
    method = "onUpdateServer",
    at = @At("STORE"),
    name = "refractionPercent"
  )
  private double fluxnautics$initRefraction(double refractionPercent,
                                            @Local Entity entity) {
    if (entity instanceof LivingEntity livingEntity) {
      final ILaserDissipation cap =
        livingEntity.getCapability(Capabilities.LASER_DISSIPATION_ENTITY);
      if (cap != null) return cap.getRefractionPercent();
    }
    return refractionPercent;
  }
}
