/*
 * Exposes the forcefield emitter's readings and settings to Mekanism's computer integration. The
 * constructor registers one MethodData entry per callable name, and each entry pairs a lambda that
 * casts the subject to the emitter with a static adapter below. Getters pass the emitter's value
 * through helper.convert. Setters read argument 0 from the helper as an ItemStack or Map, call the
 * emitter, then return helper.voidResult(). The three slot getters read the emitter's
 * package-private slot fields, so they depend on getInitialInventory having assigned those slots.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import java.util.Map;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.Convertable;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.MethodFactory;

import net.minecraft.world.item.ItemStack;

/**
 * The factory targets ForcefieldEmitterBlockEntity, and every registration lambda casts its
 * subject to that type before delegating.
 */
@MethodFactory(target = ForcefieldEmitterBlockEntity.class)
public class ForcefieldEmitterBlockEntity$ComputerHandler extends ComputerMethodFactory<ForcefieldEmitterBlockEntity> {

    /**
     * Argument names and types are parallel arrays: the name at index 0 describes the value that
     * the setter reads with index 0 from the helper.
     */
    private final String[] NAMES_stack = new String[]{"stack"};
    private final String[] NAMES_config = new String[]{"config"};
    /**
     * TYPES_MAP is shared by both config setters, so the full and partial updates accept the same
     * single Map argument named "config".
     */
    private final Class[] TYPES_MAP = new Class[]{Map.class};
    private final Class[] TYPES_ITEM_STACK = new Class[]{ItemStack.class};

    public ForcefieldEmitterBlockEntity$ComputerHandler() {
        // The three slot getters carry method descriptions and report ItemStack results; the other
        // entries declare only a return type.
        register(MethodData.builder("getChargeItem", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.chargeSlot$getChargeItem((ForcefieldEmitterBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the charge slot."));
        register(MethodData.builder("getDischargeItem", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.dischargeSlot$getDischargeItem((ForcefieldEmitterBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the discharge slot."));
        register(MethodData.builder("getFrequencySlotItem", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.frequencySlot$getFrequencySlotItem((ForcefieldEmitterBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the frequency slot."));
        // The energy, cost, threshold and cooldown getters all report long, matching the emitter's
        // long fields.
        register(MethodData.builder("getEnergyCost", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getEnergyCost_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("getEnergyUsed", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getEnergyUsed_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("getRollingImpactCost", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getRollingImpactCost_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("getRollingImpactCooldownThreshold", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getRollingImpactCooldownThreshold_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("getFieldVolume", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getFieldVolume_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(double.class));
        register(MethodData.builder("getFrequencyItemStack", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getFrequencyItemStack_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(ItemStack.class));
        // This entry declares arguments but no return type, because the adapter returns
        // helper.voidResult().
        register(MethodData.builder("setFrequencyItemStack", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.setFrequencyItemStack_1((ForcefieldEmitterBlockEntity) subject, helper)).arguments(NAMES_stack, TYPES_ITEM_STACK));
        register(MethodData.builder("getCooldownTicks", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getCooldownTicks_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("getMaxCooldownTicks", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getMaxCooldownTicks_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("canFunction", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.canFunction_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(boolean.class));
        register(MethodData.builder("getEmitterConfig", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.getEmitterConfig_0((ForcefieldEmitterBlockEntity) subject, helper)).returnType(Convertable.class));
        // The full and partial config setters share the same argument spec; they differ only in
        // which emitter method receives the decoded map.
        register(MethodData.builder("setEmitterConfigFull", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.setEmitterConfigFull_1((ForcefieldEmitterBlockEntity) subject, helper)).arguments(NAMES_config, TYPES_MAP));
        register(MethodData.builder("setEmitterConfigPartial", (subject, helper) -> ForcefieldEmitterBlockEntity$ComputerHandler.setEmitterConfigPartial_1((ForcefieldEmitterBlockEntity) subject, helper)).arguments(NAMES_config, TYPES_MAP));
    }

    /**
     * Reads whatever is in the charge slot at call time; ComputerIInventorySlotWrapper.getStack
     * extracts the stack before conversion.
     */
    public static Object chargeSlot$getChargeItem(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.chargeSlot));
    }

    public static Object dischargeSlot$getDischargeItem(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.dischargeSlot));
    }

    public static Object frequencySlot$getFrequencySlotItem(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.frequencySlot));
    }

    public static Object getEnergyCost_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getEnergyCost());
    }

    public static Object getEnergyUsed_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getEnergyUsed());
    }

    public static Object getRollingImpactCost_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getRollingImpactCost());
    }

    public static Object getRollingImpactCooldownThreshold_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getRollingImpactCooldownThreshold());
    }

    public static Object getFieldVolume_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getFieldVolume());
    }

    public static Object getFrequencyItemStack_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getFrequencyItemStack());
    }

    public static Object setFrequencyItemStack_1(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // Index 0 is the "stack" argument declared by NAMES_stack, converted to an ItemStack by
        // the helper before the emitter stores it as its frequency item.
        subject.setFrequencyItemStack(helper.getItemStack(0));
        return helper.voidResult();
    }

    public static Object getCooldownTicks_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getCooldownTicks());
    }

    public static Object getMaxCooldownTicks_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getMaxCooldownTicks());
    }

    public static Object canFunction_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.canFunction());
    }

    public static Object getEmitterConfig_0(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // getEmitterConfig already returns a Convertable, so helper.convert receives a value that
        // knows how to encode the config itself.
        return helper.convert(subject.getEmitterConfig());
    }

    public static Object setEmitterConfigFull_1(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // The emitter raises ComputerException when the map fails to decode, and that exception
        // propagates to the caller through this adapter's throws clause.
        subject.setEmitterConfigFull(helper.getMap(0));
        return helper.voidResult();
    }

    public static Object setEmitterConfigPartial_1(ForcefieldEmitterBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // Passes the same single map argument to the partial update, which changes only the fields
        // present in the map.
        subject.setEmitterConfigPartial(helper.getMap(0));
        return helper.voidResult();
    }
}
