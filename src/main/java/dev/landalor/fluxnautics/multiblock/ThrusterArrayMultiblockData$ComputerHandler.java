/*
 * Exposes the thruster array's computer API through Mekanism's computer integration. The
 * constructor registers each method name with a static adapter, its argument names and Java types,
 * its return type and any description. Each adapter reads positional arguments from the
 * BaseComputerHelper, forwards them to the matching ThrusterArrayMultiblockData method and
 * converts the result back for the caller. Bounds and type failures surface as ComputerException,
 * thrown by the helper or by the target method. Each name array is paired with a type array index
 * by index, so that order fixes the order in which callers pass values.
 */
package dev.landalor.fluxnautics.multiblock;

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

@MethodFactory(target = ThrusterArrayMultiblockData.class)
public class ThrusterArrayMultiblockData$ComputerHandler extends ComputerMethodFactory<ThrusterArrayMultiblockData> {

    /**
     * Each name array lists argument names in call order; position i here describes the same
     * argument as position i in the type array passed beside it in arguments.
     */
    private final String[] NAMES_dataPerGroup = {"dataPerGroup"};

    private final String[] NAMES_thrusts = {"thrusts"};

    private final String[] NAMES_upToGroups = {"upToGroups"};

    private final String[] NAMES_posX_posY_posZ_group = {"posX", "posY", "posZ", "group"};

    private final String[] NAMES_group_thrust = {"group", "thrust"};

    private final String[] NAMES_details = {"details"};

    private final String[] NAMES_groupsAndPredicates = {"groupsAndPredicates"};

    private final String[] NAMES_group = {"group"};

    /**
     * Table arguments arrive as Map, so the bulk thrust, driver data, predicate and group detail
     * calls all share this single-element type list.
     */
    private final Class<?>[] MAP_TYPES = {Map.class};

    private final Class<?>[] INT_DOUBLE_TYPES = {int.class, double.class};

    private final Class<?>[] FOUR_INT_TYPES = {int.class, int.class, int.class, int.class};

    private final Class<?>[] INT_TYPES = {int.class};

    /**
     * Each builder binds a method name to a static adapter taking the subject and the helper; only
     * calls that set methodDescription publish a description to callers.
     */
    public ThrusterArrayMultiblockData$ComputerHandler() {
        // These four names belong to the wrapped chemical tank field and are served by Mekanism's
        // tank wrapper helpers, not by methods declared on ThrusterArrayMultiblockData.
        register(MethodData.builder("getInput", ThrusterArrayMultiblockData$ComputerHandler::chemicalTank$getInput).returnType(ChemicalStack.class).methodDescription("Get the contents of the chemical tank."));
        register(MethodData.builder("getInputCapacity", ThrusterArrayMultiblockData$ComputerHandler::chemicalTank$getInputCapacity).returnType(long.class).methodDescription("Get the capacity of the chemical tank."));
        register(MethodData.builder("getInputNeeded", ThrusterArrayMultiblockData$ComputerHandler::chemicalTank$getInputNeeded).returnType(long.class).methodDescription("Get the amount needed to fill the chemical tank."));
        register(MethodData.builder("getInputFilledPercentage", ThrusterArrayMultiblockData$ComputerHandler::chemicalTank$getInputFilledPercentage).returnType(double.class).methodDescription("Get the filled percentage of the chemical tank."));
        register(MethodData.builder("getEnergyUsed", ThrusterArrayMultiblockData$ComputerHandler::getEnergyUsed_0).returnType(long.class));
        register(MethodData.builder("getThrustBudget", ThrusterArrayMultiblockData$ComputerHandler::getThrustBudget_0).returnType(double.class));
        // setGroupThrust is the only registration flagged thread-safe, matching the threadSafe
        // attribute on its ComputerMethod annotation.
        register(MethodData.builder("setGroupThrust", ThrusterArrayMultiblockData$ComputerHandler::setGroupThrust_2).threadSafe().methodDescription("Set thrust level for a group, 0.0 to (1.0 + thrustBudget)").arguments(NAMES_group_thrust, INT_DOUBLE_TYPES));
        register(MethodData.builder("setGroupThrustBulk", ThrusterArrayMultiblockData$ComputerHandler::setGroupThrustBulk_1).arguments(NAMES_thrusts, MAP_TYPES));
        register(MethodData.builder("setGroupDriverData", ThrusterArrayMultiblockData$ComputerHandler::setGroupDriverData_1).arguments(NAMES_dataPerGroup, MAP_TYPES));
        register(MethodData.builder("getGroupThrust", ThrusterArrayMultiblockData$ComputerHandler::getGroupThrust_1).returnType(double.class).arguments(NAMES_group, INT_TYPES));
        register(MethodData.builder("releaseDigitalControl", ThrusterArrayMultiblockData$ComputerHandler::releaseDigitalControl_1).methodDescription("Release digital control of the group.").arguments(NAMES_group, INT_TYPES));
        register(MethodData.builder("takeDigitalControl", ThrusterArrayMultiblockData$ComputerHandler::takeDigitalControl_1).methodDescription("Take digital control of the group, must be re released with releaseDigitalControl to resume analog/redstone control.").arguments(NAMES_group, INT_TYPES));
        // returnExtra declares the table's key and value types as BlockPos and BlockState so the
        // integration can describe its shape.
        register(MethodData.builder("getThrusterMap", ThrusterArrayMultiblockData$ComputerHandler::getThrusterMap_0).returnType(Map.class).returnExtra(BlockPos.class, BlockState.class).methodDescription("Get thruster info, table key is the relative position to the thruster array controller."));
        // Four ints in the order x, y, z, group, where the position is relative to the array
        // origin.
        register(MethodData.builder("setThrusterGroup", ThrusterArrayMultiblockData$ComputerHandler::setThrusterGroup_4).methodDescription("Set thruster's group, consider setThrusterGroupsByPredicates for large operations.").arguments(NAMES_posX_posY_posZ_group, FOUR_INT_TYPES));
        register(MethodData.builder("setThrusterGroupsByPredicates", ThrusterArrayMultiblockData$ComputerHandler::setThrusterGroupsByPredicates_1).methodDescription("Set thruster groups based on predicates, sorted by group, first matching predicate wins.").arguments(NAMES_groupsAndPredicates, MAP_TYPES));
        register(MethodData.builder("ensureGroupsExist", ThrusterArrayMultiblockData$ComputerHandler::ensureGroupsExist_1).methodDescription("Make sure groups up to specified amount exist. ex. `{[1]={ name = \"Group 2\", color = \"FF00FF\"}}`").arguments(NAMES_upToGroups, INT_TYPES));
        register(MethodData.builder("ensureGroupsExistDetailed", ThrusterArrayMultiblockData$ComputerHandler::ensureGroupsExistDetailed_1).methodDescription("Create groups if they don't exist and/or apply configs to them.").arguments(NAMES_details, MAP_TYPES));
    }

    /**
     * Every adapter follows one pattern: read arguments by index, call the subject, then return
     * helper.convert of the result, or helper.voidResult for setters.
     */
    public static Object chemicalTank$getInput(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getStack(subject.chemicalTank));
    }

    public static Object chemicalTank$getInputCapacity(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getCapacity(subject.chemicalTank));
    }

    public static Object chemicalTank$getInputNeeded(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getNeeded(subject.chemicalTank));
    }

    public static Object chemicalTank$getInputFilledPercentage(ThrusterArrayMultiblockData subject,
                                                               BaseComputerHelper helper) throws ComputerException {
        return helper.convert(SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.getFilledPercentage(subject.chemicalTank));
    }

    public static Object getEnergyUsed_0(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getEnergyUsed());
    }

    public static Object getThrustBudget_0(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getThrustBudget());
    }

    /**
     * Argument 0 is the group index and argument 1 the thrust, as listed in NAMES_group_thrust;
     * the clamp to 0..1+thrustBudget happens in the subject, not here.
     */
    public static Object setGroupThrust_2(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        subject.setGroupThrust(helper.getInt(0), helper.getDouble(1));
        return helper.voidResult();
    }

    /**
     * getMap passes the raw table through unchanged; setGroupThrustBulk itself checks that keys
     * and values are Doubles.
     */
    public static Object setGroupThrustBulk_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        subject.setGroupThrustBulk(helper.getMap(0));
        return helper.voidResult();
    }

    public static Object setGroupDriverData_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        subject.setGroupDriverData(helper.getMap(0));
        return helper.voidResult();
    }

    /**
     * A bad index fails inside requireGroup with a ComputerException before any conversion is
     * attempted.
     */
    public static Object getGroupThrust_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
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

    /**
     * The map is converted with helper::convert applied separately to each BlockPos key and each
     * BlockState value.
     */
    public static Object getThrusterMap_0(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getThrusterMap(), helper::convert, helper::convert);
    }

    /**
     * Arguments 0 to 2 form the relative position and argument 3 the new group, so swapping any of
     * them moves a different thruster or picks a different group.
     */
    public static Object setThrusterGroup_4(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        subject.setThrusterGroup(helper.getInt(0), helper.getInt(1), helper.getInt(2), helper.getInt(3));
        return helper.voidResult();
    }

    public static Object setThrusterGroupsByPredicates_1(ThrusterArrayMultiblockData subject,
                                                         BaseComputerHelper helper) throws ComputerException {
        subject.setThrusterGroupsByPredicates(helper.getMap(0));
        return helper.voidResult();
    }

    public static Object ensureGroupsExist_1(ThrusterArrayMultiblockData subject, BaseComputerHelper helper) throws ComputerException {
        // upToGroups is a count, not an index: 3 makes groups 0, 1 and 2 exist.
        subject.ensureGroupsExist(helper.getInt(0));
        return helper.voidResult();
    }

    public static Object ensureGroupsExistDetailed_1(ThrusterArrayMultiblockData subject,
                                                     BaseComputerHelper helper) throws ComputerException {
        // The details table is keyed by group index, and the subject applies its own bounds rule
        // before creating anything.
        subject.ensureGroupsExistDetailed(helper.getMap(0));
        return helper.voidResult();
    }
}
