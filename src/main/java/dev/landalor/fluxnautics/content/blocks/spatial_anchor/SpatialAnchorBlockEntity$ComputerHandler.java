/*
 * Exposes four read-only spatial anchor queries to computer integration: the items in the charge
 * and discharge slots, and the energy used and energy cost values. The constructor registers each
 * query by name, together with its return type and, for the slot queries, a description. The
 * lambda for each casts the target to SpatialAnchorBlockEntity and forwards to a static adapter.
 * Each adapter reads one value from the anchor and passes it through helper.convert so it reaches
 * the caller in the computer's own value format. The names registered here match those declared on
 * the block entity's annotated fields and getters.
 */
package dev.landalor.fluxnautics.content.blocks.spatial_anchor;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.MethodFactory;

import net.minecraft.world.item.ItemStack;

@MethodFactory(target = SpatialAnchorBlockEntity.class)
public class SpatialAnchorBlockEntity$ComputerHandler extends ComputerMethodFactory<SpatialAnchorBlockEntity> {

   public SpatialAnchorBlockEntity$ComputerHandler() {
      this.register(MethodData
         .builder(
            "getChargeItem",
            (anchor, helper) -> SpatialAnchorBlockEntity$ComputerHandler.chargeSlot$getChargeItem((SpatialAnchorBlockEntity) anchor, helper)
         )
         .returnType(ItemStack.class)
         .methodDescription("Get the contents of the charge slot.")
      );
      this.register(MethodData
         .builder(
            "getDischargeItem",
            (anchor, helper) -> SpatialAnchorBlockEntity$ComputerHandler.dischargeSlot$getDischargeItem((SpatialAnchorBlockEntity) anchor, helper)
         )
         .returnType(ItemStack.class)
         .methodDescription("Get the contents of the discharge slot.")
      );
      // No method description is attached to this or the next registration, unlike the two slot
      // queries.
      this.register(
         MethodData
            .builder("getEnergyUsed", (anchor, helper) -> SpatialAnchorBlockEntity$ComputerHandler.getEnergyUsed_0((SpatialAnchorBlockEntity) anchor, helper))
            .returnType(long.class)
      );
      this.register(
         MethodData
            .builder("getEnergyCost", (anchor, helper) -> SpatialAnchorBlockEntity$ComputerHandler.getEnergyCost_0((SpatialAnchorBlockEntity) anchor, helper))
            .returnType(long.class)
      );
   }

   /**
    * Reads the package-private chargeSlot field directly, which works because this class shares
    * the block entity's package.
    */
   public static Object chargeSlot$getChargeItem(SpatialAnchorBlockEntity anchor, BaseComputerHelper helper) throws ComputerException {
      return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(anchor.chargeSlot));
   }

   public static Object dischargeSlot$getDischargeItem(SpatialAnchorBlockEntity anchor, BaseComputerHelper helper) throws ComputerException {
      return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(anchor.dischargeSlot));
   }

   /**
    * Returns whatever energyUsed currently holds, which on the server is the amount extracted
    * during the last update.
    */
   public static Object getEnergyUsed_0(SpatialAnchorBlockEntity anchor, BaseComputerHelper helper) throws ComputerException {
      return helper.convert(anchor.getEnergyUsed());
   }

   public static Object getEnergyCost_0(SpatialAnchorBlockEntity anchor, BaseComputerHelper helper) throws ComputerException {
      return helper.convert(anchor.getEnergyCost());
   }
}
