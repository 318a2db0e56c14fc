/*
 * Exposes five read-only machine queries to computer integration for
 * AbstractMassMachineBlockEntity, the class named as the MethodFactory target. The constructor
 * registers each query under a fixed name. It pairs each name with a lambda that casts the generic
 * subject to the block entity and forwards it to a static accessor. Each accessor reads one value
 * from the entity and passes it through the helper's convert, so the caller receives it in the
 * helper's format. The names match the ComputerMethod and WrappingComputerMethod annotations on
 * the entity.
 */
package dev.landalor.fluxnautics.content.blocks;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.MethodFactory;

import net.minecraft.world.item.ItemStack;

@MethodFactory(target = AbstractMassMachineBlockEntity.class)
public class AbstractMassMachineBlockEntity$ComputerHandler extends ComputerMethodFactory<AbstractMassMachineBlockEntity> {

    public AbstractMassMachineBlockEntity$ComputerHandler() {
        // Only the two slot queries carry a description; the three registrations below set a
        // return type alone.
        register(MethodData.builder("getChargeItem", (subject, helper) -> chargeSlot$getChargeItem((AbstractMassMachineBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the charge slot."));
        register(MethodData.builder("getDischargeItem", (subject, helper) -> dischargeSlot$getDischargeItem((AbstractMassMachineBlockEntity) subject, helper)).returnType(ItemStack.class).methodDescription("Get the contents of the discharge slot."));
        register(MethodData.builder("getEnergyCost", (subject, helper) -> getEnergyCost_0((AbstractMassMachineBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("getEnergyUsed", (subject, helper) -> getEnergyUsed_0((AbstractMassMachineBlockEntity) subject, helper)).returnType(long.class));
        register(MethodData.builder("canFunction", (subject, helper) -> canFunction_0((AbstractMassMachineBlockEntity) subject, helper)).returnType(boolean.class));
    }

    public static Object chargeSlot$getChargeItem(AbstractMassMachineBlockEntity subject,
                                                  BaseComputerHelper helper) throws ComputerException {
        // The slot is not returned as the slot object; it goes through the slot wrapper named in
        // the field's WrappingComputerMethod annotation, which pulls out its stack.
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.chargeSlot));
    }

    public static Object dischargeSlot$getDischargeItem(AbstractMassMachineBlockEntity subject,
                                                        BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.getStack(subject.dischargeSlot));
    }

    public static Object getEnergyCost_0(AbstractMassMachineBlockEntity subject, BaseComputerHelper helper) throws
                                                                                                                               ComputerException {
        // This goes through the entity's getEnergyCost, so the server recomputes the cost while a
        // client returns its last synced value.
        return helper.convert(subject.getEnergyCost());
    }

    public static Object getEnergyUsed_0(AbstractMassMachineBlockEntity subject, BaseComputerHelper helper) throws
                                                                                                                               ComputerException {
        return helper.convert(subject.getEnergyUsed());
    }

    public static Object canFunction_0(AbstractMassMachineBlockEntity subject, BaseComputerHelper helper) throws
                                                                                                                               ComputerException {
        // Reports whether the base machine conditions hold and the stored energy covers the
        // current cost.
        return helper.convert(subject.canFunction());
    }
}
