/*
 * Exposes three computer methods on the anti-grav block entity to Mekanism's computer integration,
 * each a static adapter that casts the subject and forwards to the entity. The constructor
 * registers each method by name with its description; only setGravity declares an argument. Every
 * adapter returns the helper's void result, so callers get no value back.
 */
package dev.landalor.fluxnautics.content.blocks.antigrav;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.annotation.MethodFactory;

@MethodFactory(target = AntiGravBlockEntity.class)
public class AntiGravBlockEntity$ComputerHandler extends ComputerMethodFactory<AntiGravBlockEntity> {

    /**
     * NAMES and TYPES are paired by index: setGravity's single argument is a double called value,
     * which setGravity_1 reads back as argument 0.
     */
    private final String[] NAMES = new String[]{"value"};
    private final Class[] TYPES = new Class[]{double.class};

    /**
     * Registration happens once per handler instance; the lambdas receive an untyped subject and
     * cast it to AntiGravBlockEntity before delegating.
     */
    public AntiGravBlockEntity$ComputerHandler() {
        this.register(
            MethodData.builder("takeDigitalControl", (subject, helper) -> takeDigitalControl_0((AntiGravBlockEntity) subject, helper))
                .methodDescription("Take digital control over antigrav")
        );
        this.register(
            MethodData.builder("releaseDigitalControl", (subject, helper) -> releaseDigitalControl_0((AntiGravBlockEntity) subject, helper))
                .methodDescription("Return antigrav control to analog")
        );
        this.register(
            MethodData.builder("setGravity", (subject, helper) -> setGravity_1((AntiGravBlockEntity) subject, helper))
                .methodDescription("Set how much gravity is negated, 0.0 to 1.0 where 0.0 is full gravity and 1.0 is no gravity.")
                .arguments(this.NAMES, this.TYPES)
        );
    }

    public static Object takeDigitalControl_0(AntiGravBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        subject.takeDigitalControl();
        return helper.voidResult();
    }

    public static Object releaseDigitalControl_0(AntiGravBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        subject.releaseDigitalControl();
        return helper.voidResult();
    }

    /**
     * The double at index 0 goes straight to setGravity, which does the clamping to 0..1 and also
     * switches the entity to digital control.
     */
    public static Object setGravity_1(AntiGravBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        subject.setGravity(helper.getDouble(0));
        return helper.voidResult();
    }
}
