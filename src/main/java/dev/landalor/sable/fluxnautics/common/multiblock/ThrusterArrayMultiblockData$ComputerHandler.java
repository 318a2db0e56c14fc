/*
 * Exposes a thruster array's controls to attached computers by mapping each method name to a
 * static adapter. The constructor records every method's name, return type, description and
 * positional argument names and types. It pairs each NAMES_ array with a TYPES_ array of the same
 * length. When a call arrives, the registered lambda casts the subject to
 * ThrusterArrayMultiblockData and hands it, with the helper, to the matching adapter. The adapter
 * reads arguments by index from the helper, calls the subject's method and returns either the
 * converted result or the helper's void result.
 */
package dev.landalor.sable.fluxnautics.common.multiblock;

import java.util.Map;

import mekanism.api.chemical.ChemicalStack;
import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.MethodFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The factory targets ThrusterArrayMultiblockData, which is why every registered lambda can cast
 * its subject to that class.
 */
@MethodFactory(target = ThrusterArrayMultiblockData.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class ThrusterArrayMultiblockData$ComputerHandler extends ComputerMethodFactory<ThrusterArrayMultiblockData> {

    // Argument-name arrays list names in the order the adapters read them by index, so a name's
    // position must match the getInt/getDouble/getMap index used below.
    private final String[] NAMES_dataPerGroup = new String[]{"dataPerGroup"};
    private final String[] NAMES_thrusts = new String[]{"thrusts"};
    private final String[] NAMES_upToGroups = new String[]{"upToGroups"};
    // The three coordinates are a position relative to the array origin, the same kind of key that
    // getThrusterMap returns.
    private final String[] NAMES_posX_posY_posZ_group = new String[]{"posX", "posY", "posZ", "group"};
    private final String[] NAMES_group_thrust = new String[]{"group", "thrust"};
    private final String[] NAMES_details = new String[]{"details"};
    private final String[] NAMES_groupsAndPredicates = new String[]{"groupsAndPredicates"};
    private final String[] NAMES_group = new String[]{"group"};

    // Map arguments are declared only as Map; the target methods check key and value types
    // themselves and throw ComputerException on anything else.
    private final Class[] TYPES_map = new Class[]{Map.class};
    private final Class[] TYPES_intDouble = new Class[]{int.class, double.class};
    private final Class[] TYPES_fourInts = new Class[]{int.class, int.class, int.class, int.class};
    private final Class[] TYPES_int = new Class[]{int.class};

    // Registration stores only metadata and lambdas; no subject is read until a call is
    // dispatched.
    public ThrusterArrayMultiblockData$ComputerHandler() {
        // The four tank getters have no method of their own on the subject; they pass its
        // chemicalTank field through the chemical tank wrapper named on that field's annotation.
        register(MethodData.builder("getInput", (subject, helper) -> chemicalTank$getInput(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(ChemicalStack.class)
                .methodDescription("Get the contents of the chemical tank."));
        register(MethodData.builder("getInputCapacity", (subject, helper) -> chemicalTank$getInputCapacity(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(long.class)
                .methodDescription("Get the capacity of the chemical tank."));
        register(MethodData.builder("getInputNeeded", (subject, helper) -> chemicalTank$getInputNeeded(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(long.class)
                .methodDescription("Get the amount needed to fill the chemical tank."));
        register(MethodData.builder("getInputFilledPercentage", (subject, helper) -> chemicalTank$getInputFilledPercentage(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(double.class)
                .methodDescription("Get the filled percentage of the chemical tank."));
        register(MethodData.builder("getEnergyUsed", (subject, helper) -> getEnergyUsed_0(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(long.class));
        register(MethodData.builder("getThrustBudget", (subject, helper) -> getThrustBudget_0(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(double.class));
        // This is the only registration marked threadSafe; its target checks the group index and
        // writes two fields of one GroupData.
        register(MethodData.builder("setGroupThrust", (subject, helper) -> setGroupThrust_2(((ThrusterArrayMultiblockData) subject), helper))
                .threadSafe()
                .methodDescription("Set thrust level for a group, 0.0 to (1.0 + thrustBudget)")
                .arguments(NAMES_group_thrust, TYPES_intDouble));
        // Unlike setGroupThrust, the bulk target only sets thrust levels and leaves each group's
        // digitalControl flag unchanged.
        register(MethodData.builder("setGroupThrustBulk", (subject, helper) -> setGroupThrustBulk_1(((ThrusterArrayMultiblockData) subject), helper))
                .arguments(NAMES_thrusts, TYPES_map));
        register(MethodData.builder("setGroupDriverData", (subject, helper) -> setGroupDriverData_1(((ThrusterArrayMultiblockData) subject), helper))
                .arguments(NAMES_dataPerGroup, TYPES_map));
        register(MethodData.builder("getGroupThrust", (subject, helper) -> getGroupThrust_1(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(double.class)
                .arguments(NAMES_group, TYPES_int));
        register(MethodData.builder("releaseDigitalControl", (subject, helper) -> releaseDigitalControl_1(((ThrusterArrayMultiblockData) subject), helper))
                .methodDescription("Release digital control of the group.")
                .arguments(NAMES_group, TYPES_int));
        register(MethodData.builder("takeDigitalControl", (subject, helper) -> takeDigitalControl_1(((ThrusterArrayMultiblockData) subject), helper))
                .methodDescription("Take digital control of the group, must be re released with releaseDigitalControl to resume analog/redstone control.")
                .arguments(NAMES_group, TYPES_int));
        // returnExtra declares the key and value types of the returned map, BlockPos keys to
        // BlockState values.
        register(MethodData.builder("getThrusterMap", (subject, helper) -> getThrusterMap_0(((ThrusterArrayMultiblockData) subject), helper))
                .returnType(Map.class)
                .returnExtra(BlockPos.class, BlockState.class)
                .methodDescription("Get thruster info, table key is the relative position to the thruster array controller."));
        register(MethodData.builder("setThrusterGroup", (subject, helper) -> setThrusterGroup_4(((ThrusterArrayMultiblockData) subject), helper))
                .methodDescription("Set thruster's group, consider setThrusterGroupsByPredicates for large operations.")
                .arguments(NAMES_posX_posY_posZ_group, TYPES_fourInts));
        register(MethodData.builder("setThrusterGroupsByPredicates", (subject, helper) -> setThrusterGroupsByPredicates_1(((ThrusterArrayMultiblockData) subject), helper))
                .methodDescription("Set thruster groups based on predicates, sorted by group, first matching predicate wins.")
                .arguments(NAMES_groupsAndPredicates, TYPES_map));
        register(MethodData.builder("ensureGroupsExist", (subject, helper) -> ensureGroupsExist_1(((ThrusterArrayMultiblockData) subject), helper))
                .methodDescription("Make sure groups up to specified amount exist. ex. `{[1]={ name = \"Group 2\", color = \"FF00FF\"}}`")
                .arguments(NAMES_upToGroups, TYPES_int));
        register(MethodData.builder("ensureGroupsExistDetailed", (subject, helper) -> ensureGroupsExistDetailed_1(((ThrusterArrayMultiblockData) subject), helper))
                .methodDescription("Create groups if they don't exist and/or apply configs to them.")
                .arguments(NAMES_details, TYPES_map));
    }

    public static Object chemicalTank$getInput(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // The wrapper reads the stack from the tank, and the helper converts it into the caller's
        // representation.
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getStack(subject.chemicalTank));
    }


    public static Object chemicalTank$getInputCapacity(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getCapacity(subject.chemicalTank));
    }


    public static Object chemicalTank$getInputNeeded(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getNeeded(subject.chemicalTank));
    }


    public static Object chemicalTank$getInputFilledPercentage(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getFilledPercentage(subject.chemicalTank));
    }


    public static Object getEnergyUsed_0(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // On the server this is the energy drawn during the last tick; on the client it is the
        // synced copy.
        return helper.convert(subject.getEnergyUsed());
    }


    public static Object getThrustBudget_0(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getThrustBudget());
    }


    public static Object setGroupThrust_2(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // Argument 0 is read as the group index and argument 1 as the thrust, in the order of
        // NAMES_group_thrust.
        subject.setGroupThrust(helper.getInt(0), helper.getDouble(1));
        return helper.voidResult();
    }


    public static Object setGroupThrustBulk_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // The raw map is passed unchanged; the subject validates that each key and value is a
        // Double.
        subject.setGroupThrustBulk(helper.getMap(0));
        return helper.voidResult();
    }


    public static Object setGroupDriverData_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // Each value in the map must itself be a map, because the subject casts it before the
        // group's driver parses it.
        subject.setGroupDriverData(helper.getMap(0));
        return helper.voidResult();
    }


    public static Object getGroupThrust_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // This returns the requested thrust level, not the energy-limited real level that tick
        // computes.
        return helper.convert(subject.getGroupThrust(helper.getInt(0)));
    }


    public static Object releaseDigitalControl_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        subject.releaseDigitalControl(helper.getInt(0));
        return helper.voidResult();
    }


    public static Object takeDigitalControl_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        subject.takeDigitalControl(helper.getInt(0));
        return helper.voidResult();
    }


    public static Object getThrusterMap_0(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // The result is converted entry by entry, with the helper's convert applied to each
        // BlockPos key and each BlockState value.
        return helper.convert(subject.getThrusterMap(), helper::convert, helper::convert);
    }


    public static Object setThrusterGroup_4(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // The four ints are read in order as x, y, z and group.
        subject.setThrusterGroup(helper.getInt(0), helper.getInt(1), helper.getInt(2), helper.getInt(3));
        return helper.voidResult();
    }


    public static Object setThrusterGroupsByPredicates_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // Map keys are group ids and values are predicate tables, which the subject parses.
        subject.setThrusterGroupsByPredicates(helper.getMap(0));
        return helper.voidResult();
    }


    public static Object ensureGroupsExist_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // A value of zero or less creates nothing, because the subject's loop never runs.
        subject.ensureGroupsExist(helper.getInt(0));
        return helper.voidResult();
    }


    public static Object ensureGroupsExistDetailed_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // The map keys are group ids and its values are tables of config keys.
        subject.ensureGroupsExistDetailed(helper.getMap(0));
        return helper.voidResult();
    }


}
