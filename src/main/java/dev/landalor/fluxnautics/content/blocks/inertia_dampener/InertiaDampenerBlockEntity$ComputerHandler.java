/*
 * Exposes the inertia dampener's computer-callable methods to Mekanism's computer integration. The
 * constructor registers each method name with a lambda that casts the subject and forwards it to a
 * static adapter. Each registration also carries a description, a return type and, for methods
 * with arguments, matching name and type arrays. Each adapter reads positional arguments from the
 * helper, calls the matching InertiaDampenerBlockEntity method and wraps the result with
 * helper.convert or helper.voidResult. The numeric suffix on each adapter equals the number of
 * arguments it reads.
 */
package dev.landalor.fluxnautics.content.blocks.inertia_dampener;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.Convertable;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.annotation.MethodFactory;

@MethodFactory(target = InertiaDampenerBlockEntity.class)
public class InertiaDampenerBlockEntity$ComputerHandler extends ComputerMethodFactory<InertiaDampenerBlockEntity> {

    /**
     * Argument name arrays are positional and must line up index by index with the matching TYPES_
     * array; for setAxisMode, index 0 "axis" pairs with String and index 1 "mode" pairs with
     * String.
     */
    private final String[] NAMES_axis_mode = {"axis", "mode"};
    private final String[] NAMES_axis_strength = {"axis", "strength"};
    private final String[] NAMES_axis = {"axis"};

    /**
     * Raw Class arrays give the Java type of each argument in the same order the adapters read
     * them with getString or getDouble.
     */
    private final Class[] TYPES_axis_mode = {String.class, String.class};
    private final Class[] TYPES_axis = {String.class};
    private final Class[] TYPES_axis_strength = {String.class, double.class};

    public InertiaDampenerBlockEntity$ComputerHandler() {
        // The two control methods declare no return type, and their adapters answer with
        // helper.voidResult.
        register(MethodData.builder("takeDigitalControl", (subject, helper) -> takeDigitalControl_0((InertiaDampenerBlockEntity) subject, helper)).methodDescription("Take digital control over the inertia dampener"));
        register(MethodData.builder("releaseDigitalControl", (subject, helper) -> releaseDigitalControl_0((InertiaDampenerBlockEntity) subject, helper)).methodDescription("Return inertia dampener control to analog"));
        register(MethodData.builder("setAxisMode", (subject, helper) -> setAxisMode_2((InertiaDampenerBlockEntity) subject, helper)).returnType(boolean.class).methodDescription("Set the mode of an axis: linearX/Y/Z, mode off/dampen/brake. Returns true on success.").arguments(NAMES_axis_mode, TYPES_axis_mode));
        register(MethodData.builder("getAxisMode", (subject, helper) -> getAxisMode_1((InertiaDampenerBlockEntity) subject, helper)).returnType(String.class).methodDescription("Get the mode of an axis (off/dampen/brake), or null if the axis is unknown").arguments(NAMES_axis, TYPES_axis));
        register(MethodData.builder("setAxisStrength", (subject, helper) -> setAxisStrength_2((InertiaDampenerBlockEntity) subject, helper)).returnType(boolean.class).methodDescription("Set the damping strength of an axis, 0.0 to 1.0 (dampen mode only). Returns true on success.").arguments(NAMES_axis_strength, TYPES_axis_strength));
        // The return type is the boxed Double because the adapter can answer with a null result
        // for an unknown axis.
        register(MethodData.builder("getAxisStrength", (subject, helper) -> getAxisStrength_1((InertiaDampenerBlockEntity) subject, helper)).returnType(Double.class).methodDescription("Get the damping strength of an axis, or null if the axis is unknown").arguments(NAMES_axis, TYPES_axis));
        // A Convertable return lets the block entity supply its own encoding of the velocity
        // vector.
        register(MethodData.builder("getLinearVelocity", (subject, helper) -> getLinearVelocity_0((InertiaDampenerBlockEntity) subject, helper)).returnType(Convertable.class).methodDescription("Get the last measured world-frame linear velocity of the sub-level [m/s] as [x, y, z]"));
        register(MethodData.builder("getLastTickWork", (subject, helper) -> getLastTickWork_0((InertiaDampenerBlockEntity) subject, helper)).returnType(double.class).methodDescription("Get the kinetic energy the dampener removed last tick"));
    }

    public static Object takeDigitalControl_0(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        subject.takeDigitalControl();
        return helper.voidResult();
    }

    public static Object releaseDigitalControl_0(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        subject.releaseDigitalControl();
        return helper.voidResult();
    }

    public static Object setAxisMode_2(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // Argument 0 is the axis name and argument 1 the mode name, in the order of
        // NAMES_axis_mode; the boolean is false when the block entity does not recognise the axis
        // name.
        return helper.convert(subject.setAxisMode(helper.getString(0), helper.getString(1)));
    }

    public static Object getAxisMode_1(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getAxisMode(helper.getString(0)));
    }

    public static Object setAxisStrength_2(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // Strength is read as a double at index 1; the block entity clamps it to 0..1, so 1.7 is
        // stored as 1.0 and the call still returns true.
        return helper.convert(subject.setAxisStrength(helper.getString(0), helper.getDouble(1)));
    }

    public static Object getAxisStrength_1(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // The block entity returns null for an unknown axis name, so the value stays boxed until
        // it is checked.
        Double strength = subject.getAxisStrength(helper.getString(0));
        // A null is passed through convert as a String, so an unknown axis answers the same way
        // getAxisMode does; otherwise the unboxed double is converted.
        return strength == null ? helper.convert((String) null) : helper.convert(strength.doubleValue());
    }

    public static Object getLinearVelocity_0(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getLinearVelocity());
    }

    public static Object getLastTickWork_0(InertiaDampenerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getLastTickWork());
    }
}
