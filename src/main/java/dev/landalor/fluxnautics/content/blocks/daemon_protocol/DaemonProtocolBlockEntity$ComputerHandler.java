/*
 * Registers five computer methods for the daemon protocol dock with Mekanism's computer
 * integration, each bound by name to a static adapter. The constructor does all the registration,
 * and each lambda casts the generic subject to the dock before calling its adapter. Every adapter
 * reads one value from the dock and returns what the helper's convert makes of it. Two adapters
 * read slot stacks through the inventory slot wrapper, and three return the dock's synced energy
 * and deployment fields.
 */
package dev.landalor.fluxnautics.content.blocks.daemon_protocol;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.MethodFactory;

import net.minecraft.world.item.ItemStack;

/**
 * Exposes the dock's computer methods. The slot getter names match the methodNames on the slot
 * fields' @WrappingComputerMethod annotations.
 */
@MethodFactory(target = DaemonProtocolBlockEntity.class)
public class DaemonProtocolBlockEntity$ComputerHandler extends ComputerMethodFactory<DaemonProtocolBlockEntity> {

    /**
     * The two slot getters carry a description text, while the three plain getters register only a
     * name and a return type.
     */
    public DaemonProtocolBlockEntity$ComputerHandler() {
        register(MethodData.builder("getEnergyItem", (subject, helper) -> energySlot$getEnergyItem((DaemonProtocolBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the energy slot."));
        register(MethodData.builder("getDroneItem", (subject, helper) -> droneSlot$getDroneItem((DaemonProtocolBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the drone slot."));
        register(MethodData.builder("getEnergyUsed", (subject, helper) -> getEnergyUsed_0((DaemonProtocolBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("getEnergyCost", (subject, helper) -> getEnergyCost_0((DaemonProtocolBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("isDroneDeployed", (subject, helper) -> isDroneDeployed_0((DaemonProtocolBlockEntity) subject, helper)).returnType(boolean.class));
    }

    /**
     * This reads the package-private energySlot field directly, so this class has to live in the
     * dock's package for it to compile.
     */
    public static Object energySlot$getEnergyItem(DaemonProtocolBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.energySlot));
    }

    public static Object droneSlot$getDroneItem(DaemonProtocolBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.droneSlot));
    }

    /**
     * This returns the stored field, which onUpdateServer sets to the amount moved on the last
     * server tick, rather than computing a fresh value.
     */
    public static Object getEnergyUsed_0(DaemonProtocolBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getEnergyUsed());
    }

    public static Object getEnergyCost_0(DaemonProtocolBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getEnergyCost());
    }

    /**
     * This is true while the dock last found or deployed a drone entity, not merely while a drone
     * item sits in the slot.
     */
    public static Object isDroneDeployed_0(DaemonProtocolBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.isDroneDeployed());
    }
}
