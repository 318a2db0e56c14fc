/*
 * Exposes four forcefield harmonizer operations to Mekanism's computer integration: reading the
 * energy slot, listing filters, and adding or removing a filter. The constructor registers each
 * name with a lambda that casts the subject and calls a static bridge method. That bridge method
 * reads any argument through the helper, calls the block entity, and converts the result back for
 * the computer. addFilter and removeFilter are flagged as needing public security and take one
 * argument named filter.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import dev.landalor.fluxnautics.index.HarmonicResonanceFilter;

import java.util.Collection;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.MethodFactory;

import net.minecraft.world.item.ItemStack;

@MethodFactory(target = ForcefieldHarmonizerBlockEntity.class)
public class ForcefieldHarmonizerBlockEntity$ComputerHandler extends ComputerMethodFactory<ForcefieldHarmonizerBlockEntity> {

   /**
    * addFilter and removeFilter share these two arrays; index 0 here must match the
    * helper.getFilter(0, ...) read in their bridge methods.
    */
   private final String[] NAMES_filter = {"filter"};

   /**
    * Declares the single argument's type, which the helper uses when it reads that argument as a
    * HarmonicResonanceFilter.
    */
   private final Class<?>[] TYPES_filter = {HarmonicResonanceFilter.class};

   public ForcefieldHarmonizerBlockEntity$ComputerHandler() {
      register(
            MethodData.builder("getEnergyItem", (subject, helper) -> energySlot$getEnergyItem((ForcefieldHarmonizerBlockEntity) subject, helper))
                  .returnType(ItemStack.class)
                  .methodDescription("Get the contents of the energy slot.")
      );
      // The declared return is a Collection, and returnExtra names HarmonicResonanceFilter as its
      // element type.
      register(
            MethodData.builder("getFilters", (subject, helper) -> getFilters_0((ForcefieldHarmonizerBlockEntity) subject, helper))
                  .returnType(Collection.class)
                  .returnExtra(new Class[] { HarmonicResonanceFilter.class })
      );
      register(
            MethodData.builder("addFilter", (subject, helper) -> addFilter_1((ForcefieldHarmonizerBlockEntity) subject, helper))
                  .returnType(boolean.class)
                  .requiresPublicSecurity()
                  .arguments(NAMES_filter, TYPES_filter)
      );
      register(
            MethodData.builder("removeFilter", (subject, helper) -> removeFilter_1((ForcefieldHarmonizerBlockEntity) subject, helper))
                  .returnType(boolean.class)
                  .requiresPublicSecurity()
                  .arguments(NAMES_filter, TYPES_filter)
      );
   }

   public static Object energySlot$getEnergyItem(ForcefieldHarmonizerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
      // Reads the stack in the block entity's energySlot through the slot wrapper; the field is
      // package-private, so this works because both classes share a package.
      return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.energySlot));
   }

   public static Object getFilters_0(ForcefieldHarmonizerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
      // Each filter is passed through helper::convert in turn, so the computer receives converted
      // entries rather than raw filter objects.
      return helper.convert(subject.getFilters(), helper::convert);
   }

   public static Object addFilter_1(ForcefieldHarmonizerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
      // Reads argument 0 as a filter, adds it, and returns the manager's boolean result in
      // converted form; the block entity also runs its own public-security check.
      return helper.convert(subject.addFilter((HarmonicResonanceFilter<?>)helper.getFilter(0, HarmonicResonanceFilter.class)));
   }

   public static Object removeFilter_1(ForcefieldHarmonizerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
      // Mirrors addFilter: argument 0 is removed, and the boolean result is converted and
      // returned.
      return helper.convert(subject.removeFilter((HarmonicResonanceFilter<?>)helper.getFilter(0, HarmonicResonanceFilter.class)));
   }
}
