/*
 * Publishes the tether block entity's computer methods through Mekanism's computer integration.
 * The constructor registers each method name with a lambda that casts the subject to
 * FluxTetherBlockEntity and calls one static adapter. Each adapter reads positional arguments from
 * the BaseComputerHelper and calls the block entity. It then returns the result through
 * helper.convert, or helper.voidResult() for setters. The argument names and types used in the
 * registrations come from the small arrays at the end of the class.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether;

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
 * The annotation ties this factory to FluxTetherBlockEntity, the only type its lambdas cast the
 * subject to.
 */
@MethodFactory(target = FluxTetherBlockEntity.class)
public class FluxTetherBlockEntity$ComputerHandler extends ComputerMethodFactory<FluxTetherBlockEntity> {

    /**
     * Instance field initializers run before this constructor body, so the NAMES_ and TYPES_
     * arrays declared further down are already filled when register reads them.
     */
    public FluxTetherBlockEntity$ComputerHandler() {
        register(MethodData.builder("getChargeItem", (subject, helper) -> chargeSlot$getChargeItem((FluxTetherBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the charge slot."));
        register(MethodData.builder("getDischargeItem", (subject, helper) -> dischargeSlot$getDischargeItem((FluxTetherBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the discharge slot."));
        // Returns a Convertable, so the config becomes plain computer values only when the helper
        // converts it.
        register(MethodData.builder("getQuantumLockConfig", (subject, helper) -> getQuantumLockConfig_0((FluxTetherBlockEntity) subject, helper)).returnType(Convertable.class));
        // Both config setters share one argument list: a single Map named "config", read back as
        // argument 0.
        register(MethodData.builder("setQuantumLockConfigFull", (subject, helper) -> setQuantumLockConfigFull_1((FluxTetherBlockEntity) subject, helper)).arguments(NAMES_config, TYPES_ad8bc3bb));
        register(MethodData.builder("setQuantumLockConfigPartial", (subject, helper) -> setQuantumLockConfigPartial_1((FluxTetherBlockEntity) subject, helper)).arguments(NAMES_config, TYPES_ad8bc3bb));
        register(MethodData.builder("getMinExtension", (subject, helper) -> getMinExtension_0((FluxTetherBlockEntity) subject, helper)).returnType(double.class));
        register(MethodData.builder("getMaxExtension", (subject, helper) -> getMaxExtension_0((FluxTetherBlockEntity) subject, helper)).returnType(double.class));
        register(MethodData.builder("getExtensionSpeed", (subject, helper) -> getExtensionSpeed_0((FluxTetherBlockEntity) subject, helper)).returnType(double.class));
        register(MethodData.builder("getBeamIntervalTicks", (subject, helper) -> getBeamIntervalTicks_0((FluxTetherBlockEntity) subject, helper)).returnType(int.class));
        register(MethodData.builder("isDigitalOverride", (subject, helper) -> isDigitalOverride_0((FluxTetherBlockEntity) subject, helper)).returnType(boolean.class));
        register(MethodData.builder("setDigitalOverride", (subject, helper) -> setDigitalOverride_1((FluxTetherBlockEntity) subject, helper)).arguments(NAMES_override, TYPES_3db6c47));
    }

    /**
     * chargeSlot is package-private in the block entity and reachable here only because both
     * classes share a package; the stack is read through Mekanism's slot wrapper rather than the
     * slot directly.
     */
    public static Object chargeSlot$getChargeItem(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.chargeSlot));
    }

    public static Object dischargeSlot$getDischargeItem(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.dischargeSlot));
    }

    public static Object getQuantumLockConfig_0(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getQuantumLockConfig());
    }

    public static Object setQuantumLockConfigFull_1(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // getMap(0) reads the first argument; a ComputerException from the helper or from the
        // decode inside the block entity reaches the caller, and the config is left untouched when
        // decoding fails because the setter only applies after a successful decode.
        subject.setQuantumLockConfigFull(helper.getMap(0));
        return helper.voidResult();
    }

    public static Object setQuantumLockConfigPartial_1(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        subject.setQuantumLockConfigPartial(helper.getMap(0));
        return helper.voidResult();
    }

    public static Object getMinExtension_0(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getMinExtension());
    }

    public static Object getMaxExtension_0(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getMaxExtension());
    }

    public static Object getExtensionSpeed_0(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getExtensionSpeed());
    }

    public static Object getBeamIntervalTicks_0(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getBeamIntervalTicks());
    }

    public static Object isDigitalOverride_0(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.isDigitalOverride());
    }

    public static Object setDigitalOverride_1(FluxTetherBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // getBoolean(0) reads the single "override" argument declared by NAMES_override and
        // TYPES_3db6c47.
        subject.setDigitalOverride(helper.getBoolean(0));
        return helper.voidResult();
    }

    /**
     * Names and types pair up by position: entry 0 of a names array describes the same argument as
     * entry 0 of its types array.
     */
    private final String[] NAMES_override = {"override"};

    private final java.lang.Class[] TYPES_3db6c47 = {boolean.class};

    private final String[] NAMES_config = {"config"};

    private final java.lang.Class[] TYPES_ad8bc3bb = {Map.class};

}
