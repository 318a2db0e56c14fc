/*
 * Exposes FieldDriveBlockEntity to Mekanism's computer integration by registering one named
 * callable for each entry in the constructor. Each entry pairs a name with a static method that
 * casts the subject to the entity, calls it and passes the result through helper.convert. Setters
 * instead read argument 0 from the helper, call the entity's setter and return
 * helper.voidResult(). Tank and slot queries go through SpecialComputerMethodWrapper, and their
 * registered names match the methodNames on the entity's annotated fields. Argument names and
 * types come from the NAMES_ and TYPES_ arrays, paired position by position.
 */
package dev.landalor.fluxnautics.content.blocks.field;

import mekanism.api.chemical.ChemicalStack;
import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.MethodFactory;

import net.minecraft.world.item.ItemStack;

@MethodFactory(target = FieldDriveBlockEntity.class)
public class FieldDriveBlockEntity$ComputerHandler extends ComputerMethodFactory<FieldDriveBlockEntity> {
  /**
   * Argument name list for setGlobal, paired by position with the single boolean type in
   * TYPES_3db6c47.
   */
  private final String[] NAMES_isGlobal = {"isGlobal"};
  /**
   * One argument name shared by the multiplier setter and the three vector setters, each of which
   * takes one double described by TYPES_b0f77bf0.
   */
  private final String[] NAMES_target = {"target"};
  private final Class[] TYPES_b0f77bf0 = {double.class};
  private final Class[] TYPES_3db6c47 = {boolean.class};

  /**
   * Each entry's declared return type or argument list must agree with what its static method
   * returns or reads; for example, setGlobal declares one boolean and setGlobal_1 reads
   * getBoolean(0).
   */
  public FieldDriveBlockEntity$ComputerHandler() {
    register(MethodData.builder("getInputChemical", (subject, helper) -> gasTank$getInputChemical((FieldDriveBlockEntity)subject, helper)).returnType(ChemicalStack.class).methodDescription("Get the contents of the input gas tank."));
    register(MethodData.builder("getInputChemicalCapacity", (subject, helper) -> gasTank$getInputChemicalCapacity((FieldDriveBlockEntity)subject, helper)).returnType(long.class).methodDescription("Get the capacity of the input gas tank."));
    register(MethodData.builder("getInputChemicalNeeded", (subject, helper) -> gasTank$getInputChemicalNeeded((FieldDriveBlockEntity)subject, helper)).returnType(long.class).methodDescription("Get the amount needed to fill the input gas tank."));
    register(MethodData.builder("getInputChemicalFilledPercentage", (subject, helper) -> gasTank$getInputChemicalFilledPercentage((FieldDriveBlockEntity)subject, helper)).returnType(double.class).methodDescription("Get the filled percentage of the input gas tank."));
    register(MethodData.builder("getInputChemicalItem", (subject, helper) -> inputChemicalSlot$getInputChemicalItem((FieldDriveBlockEntity)subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the input chemical item slot."));
    register(MethodData.builder("getEnergyItem", (subject, helper) -> energySlot$getEnergyItem((FieldDriveBlockEntity)subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the energy slot."));
    // Exposed as getRecipeProgress but backed by getOperatingTicks, the count of ticks spent
    // charging the pending impulse.
    register(MethodData.builder("getRecipeProgress", (subject, helper) -> getRecipeProgress_0((FieldDriveBlockEntity)subject, helper)).returnType(int.class));
    register(MethodData.builder("getTicksRequired", (subject, helper) -> getTicksRequired_0((FieldDriveBlockEntity)subject, helper)).returnType(int.class));
    register(MethodData.builder("setGlobal", (subject, helper) -> setGlobal_1((FieldDriveBlockEntity)subject, helper)).arguments(NAMES_isGlobal, TYPES_3db6c47));
    register(MethodData.builder("getImpulseMultiplier", (subject, helper) -> getImpulseMultiplier_0((FieldDriveBlockEntity)subject, helper)).returnType(double.class));
    register(MethodData.builder("setImpulseMultiplier", (subject, helper) -> setImpulseMultiplier_1((FieldDriveBlockEntity)subject, helper)).arguments(NAMES_target, TYPES_b0f77bf0));
    register(MethodData.builder("getImpulseVectorX", (subject, helper) -> getImpulseVectorX_0((FieldDriveBlockEntity)subject, helper)).returnType(double.class));
    register(MethodData.builder("setImpulseVectorX", (subject, helper) -> setImpulseVectorX_1((FieldDriveBlockEntity)subject, helper)).arguments(NAMES_target, TYPES_b0f77bf0));
    register(MethodData.builder("getImpulseVectorY", (subject, helper) -> getImpulseVectorY_0((FieldDriveBlockEntity)subject, helper)).returnType(double.class));
    register(MethodData.builder("setImpulseVectorY", (subject, helper) -> setImpulseVectorY_1((FieldDriveBlockEntity)subject, helper)).arguments(NAMES_target, TYPES_b0f77bf0));
    register(MethodData.builder("getImpulseVectorZ", (subject, helper) -> getImpulseVectorZ_0((FieldDriveBlockEntity)subject, helper)).returnType(double.class));
    register(MethodData.builder("setImpulseVectorZ", (subject, helper) -> setImpulseVectorZ_1((FieldDriveBlockEntity)subject, helper)).arguments(NAMES_target, TYPES_b0f77bf0));
    // These cost and mass getters are registered without descriptions; the entity computes them
    // from the current impulse, the sub-level mass and config values.
    register(MethodData.builder("getWarpfuelCost", (subject, helper) -> getWarpfuelCost_0((FieldDriveBlockEntity)subject, helper)).returnType(long.class));
    register(MethodData.builder("getSublevelMass", (subject, helper) -> getSublevelMass_0((FieldDriveBlockEntity)subject, helper)).returnType(double.class));
    register(MethodData.builder("getEnergyCost", (subject, helper) -> getEnergyCost_0((FieldDriveBlockEntity)subject, helper)).returnType(long.class));
  }

  public static Object gasTank$getInputChemical(FieldDriveBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
    // Returns the whole stack held in the antimatter tank, converted for the calling computer.
    return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getStack(subject.gasTank));
  }

  public static Object gasTank$getInputChemicalCapacity(FieldDriveBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
    return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getCapacity(subject.gasTank));
  }

  public static Object gasTank$getInputChemicalNeeded(FieldDriveBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
    // Gives the free space in the tank: with a capacity of 100000 and 25000 stored this is 75000,
    // and getInputChemicalFilledPercentage then reports 0.25.
    return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getNeeded(subject.gasTank));
  }

  public static Object gasTank$getInputChemicalFilledPercentage(FieldDriveBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
    return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getFilledPercentage(subject.gasTank));
  }

  public static Object inputChemicalSlot$getInputChemicalItem(FieldDriveBlockEntity subject,
      BaseComputerHelper helper) throws ComputerException {
    // Returns the item in the slot that feeds chemicals into gasTank.
    return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.inputChemicalSlot));
  }

  public static Object energySlot$getEnergyItem(FieldDriveBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
    return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.energySlot));
  }

  public static Object getRecipeProgress_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    // Rises from 0 toward ticksRequired while a pending impulse charges, then resets to 0 when the
    // impulse is applied.
    return helper.convert(subject.getOperatingTicks());
  }

  public static Object getTicksRequired_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    return helper.convert(subject.getTicksRequired());
  }

  public static Object setGlobal_1(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    // Argument 0 must be a boolean; the entity saves only when the flag actually changes.
    subject.setGlobal(helper.getBoolean(0));
    return helper.voidResult();
  }

  public static Object getImpulseMultiplier_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    return helper.convert(subject.getImpulseMultiplier());
  }

  public static Object setImpulseMultiplier_1(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    // The entity clamps the value to the range from 1 to the configured cap, so a request for 0.5
    // is stored as 1.
    subject.setImpulseMultiplier(helper.getDouble(0));
    return helper.voidResult();
  }

  public static Object getImpulseVectorX_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    return helper.convert(subject.getImpulseVectorX());
  }

  public static Object setImpulseVectorX_1(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    // The entity clamps the value to [-1, 1], so 3.0 is stored as 1.0; the Y and Z setters behave
    // the same way.
    subject.setImpulseVectorX(helper.getDouble(0));
    return helper.voidResult();
  }

  public static Object getImpulseVectorY_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    return helper.convert(subject.getImpulseVectorY());
  }

  public static Object setImpulseVectorY_1(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    subject.setImpulseVectorY(helper.getDouble(0));
    return helper.voidResult();
  }

  public static Object getImpulseVectorZ_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    return helper.convert(subject.getImpulseVectorZ());
  }

  public static Object setImpulseVectorZ_1(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    subject.setImpulseVectorZ(helper.getDouble(0));
    return helper.voidResult();
  }

  public static Object getWarpfuelCost_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    // Returns the impulse length rounded up, multiplied by the configured fuel cost per unit.
    return helper.convert(subject.getWarpfuelCost());
  }

  public static Object getSublevelMass_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    // Reports Double.MAX_VALUE when the entity is not inside a server sub-level.
    return helper.convert(subject.getSublevelMass());
  }

  public static Object getEnergyCost_0(FieldDriveBlockEntity subject, BaseComputerHelper helper)
      throws ComputerException {
    // Returns an energy cost scaled by sub-level mass and impulse length, with a factor of 4 when
    // the global flag is set.
    return helper.convert(subject.getEnergyCost());
  }
}
