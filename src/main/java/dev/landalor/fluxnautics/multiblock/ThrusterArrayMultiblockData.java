/*
 * Holds the state of a thruster array multiblock on both server and client. That state is an
 * energy container and a fuel-only chemical tank whose capacities scale with valve count and
 * thrust budget, plus a SyncableThrusterData of thrusters keyed by relative position and an
 * ordered list of groups. Each tick spends energy and then fuel per group and scales each group's
 * realThrustLevel down by any shortfall. It also refreshes thruster block states and, on the
 * server, lets SyncableThrusterData detect changes by hash to decide whether a packet is needed.
 * State moves through writeUpdateTag and readUpdateTag, while apply and applyGroups merge another
 * copy using edit timestamps; computer setters call markUserEdited and then markDirty.
 */
package dev.landalor.fluxnautics.multiblock;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.config.group.GroupBooleanConfig;
import dev.landalor.fluxnautics.config.group.GroupColorConfig;
import dev.landalor.fluxnautics.config.group.GroupConfig;
import dev.landalor.fluxnautics.config.group.GroupEnumConfig;
import dev.landalor.fluxnautics.config.group.GroupStringConfig;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.fluxnautics.index.ThrusterDriver;
import dev.landalor.fluxnautics.index.ThrusterEffect;
import dev.landalor.fluxnautics.index.ThrusterPlumeEffect;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.math.LerpedFloat;
import dev.landalor.fluxnautics.registry.FNBlockEntityTypes;
import dev.landalor.fluxnautics.util.NBTHelper;
import dev.landalor.fluxnautics.util.Pair;
import dev.landalor.fluxnautics.util.SFColors;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import mekanism.api.datamaps.IMekanismDataMapTypes;
import mekanism.api.recipes.cache.CachedRecipe;
import mekanism.api.text.EnumColor;
import mekanism.api.text.IHasTextComponent;
import mekanism.common.capabilities.chemical.VariableCapacityChemicalTank;
import mekanism.common.capabilities.energy.VariableCapacityEnergyContainer;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.integration.computer.annotation.WrappingComputerMethod;
import mekanism.common.inventory.container.sync.dynamic.ContainerSync;
import mekanism.common.lib.Color;
import mekanism.common.lib.math.voxel.IShape;
import mekanism.common.lib.math.voxel.VoxelCuboid;
import mekanism.common.lib.multiblock.MultiblockData;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3d;
import org.jspecify.annotations.NonNull;

public class ThrusterArrayMultiblockData extends MultiblockData {

    /**
     * The list's size fixes the length of trackedErrors, with each flag sitting at the index of
     * its error type.
     */
    private static final List<CachedRecipe.OperationTracker.RecipeError> TRACKED_ERROR_TYPES = List.of(CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_INPUT,
        CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_OUTPUT_SPACE, CachedRecipe.OperationTracker.RecipeError.INPUT_DOESNT_PRODUCE_OUTPUT);

    /**
     * Used as the tank's validator: a chemical qualifies if it has an entry in Mekanism's chemical
     * fuel data map or carries the legacy Fuel attribute.
     */
    public static final Predicate<ChemicalStack> HAS_FUEL = (chemical) -> chemical.getData(IMekanismDataMapTypes.INSTANCE.chemicalFuel()) != null || chemical.hasLegacy(ChemicalAttributes.Fuel.class);

    @ContainerSync
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.class,
        methodNames = {"getInput", "getInputCapacity", "getInputNeeded", "getInputFilledPercentage"}, docPlaceholder = "chemical tank")
    public final @NotNull IChemicalTank chemicalTank;

    @ContainerSync
    public final @NotNull VariableCapacityEnergyContainer energyContainer;

    /**
     * Client mirrors filled by container sync through the named getters; the capacity getters
     * return these whenever the level is null or remote.
     */
    @ContainerSync(getter = "getChemicalCapacity")
    private long clientMaxChemical = 0L;
    @ContainerSync(getter = "getEnergyCapacity")
    private long clientMaxEnergy = 0L;
    @ContainerSync(getter = "getEnergyUsed")
    private long clientEnergyUsed = 0L;

    /**
     * Total energy extracted by all groups in the most recent tick, compared with the next tick's
     * total to decide whether a packet is needed.
     */
    private long energyUsedLastTick = 0L;

    @ContainerSync
    private final boolean[] trackedErrors = new boolean[TRACKED_ERROR_TYPES.size()];

    @ContainerSync
    public BlockPos origin; //Used for relative thruster positions

    /**
     * Single holder of thruster and group state; it is written, read and merged as a unit.
     */
    public final SyncableThrusterData thrusters = new SyncableThrusterData();

    /**
     * The last shape passed to setShape, kept even when it is not a cuboid.
     */
    private IShape shape;

    public ThrusterArrayMultiblockData(TileEntityMekanism tile) {
        super(tile);

        // Capacities are given as method references, so they are recomputed from valve count and
        // thrust budget on every query instead of being fixed at construction.
        energyContainers.add(energyContainer = VariableCapacityEnergyContainer.input(this::getEnergyCapacity, this));
        chemicalTanks.add(chemicalTank = VariableCapacityChemicalTank.input(this, this::getChemicalCapacity, HAS_FUEL, this));
    }

    @Override
    public void onContentsChanged() {
        super.onContentsChanged();
        // Any tank or energy change also marks the multiblock dirty.
        markDirty();
    }

    public long getEnergyCapacity() {
        // Server side gives 4,000,000 per unit, where units are valves times (whole part of
        // thrustBudget + 1), with a floor of 1. For example, 3 valves and a budget of 0.5 give 3 *
        // (0 + 1) = 3 units, so 12,000,000, while no valves still give 4,000,000.
        return getLevel() != null && !isRemote() ? 4_000_000L * Math.max(1L, valves.size() * ((long) thrusters.thrustBudget + 1L)) : clientMaxEnergy;
    }

    public long getChemicalCapacity() {
        // Uses the same unit count as getEnergyCapacity at 64,000 per unit, so 3 valves with a
        // budget of 0.5 hold 192,000.
        return getLevel() != null && !isRemote() ? 64_000L * Math.max(1L, valves.size() * ((long) thrusters.thrustBudget + 1L)) : clientMaxChemical;
    }

    public long getBoosterCount() {
        return 1;
    }

    @Override
    public boolean tick(Level world) {
        // The superclass result is kept and ORed with each change check that follows.
        boolean needsPacket = super.tick(world);

        long energyUsed = 0;
        long chemicalUsed = 0;
        long chemicalCost = FluxnauticsConfig.common.thrusterArrayChemicalsPerThrustLevel.get();
        int groupId = 0;

        for (GroupData group : thrusters.groups) {
            // A group with zero requested thrust draws nothing; a packet is requested only if its
            // real level was still non-zero, and the real level is then forced to zero.
            if (group.thrustLevel == 0) {
                if (group.thrustLevel != group.realThrustLevel) {
                    needsPacket = true;
                }
                group.realThrustLevel = 0;
                //Idle
                continue;
            }

            // The driver comes from the group's "driver" enum config, and its stored data is
            // looked up per driver in driverStore, which may hold nothing for it.
            ThrusterDriver driver = (ThrusterDriver) group.getConfig("driver").get();
            Object rawDriver = group.driverStore.get(driver);
            long groupEnergyCost = driver.cost(this, group, rawDriver);
            // Energy is drawn before fuel because the energy actually received decides how much
            // fuel is requested below.
            long groupEnergyUsed = energyContainer.extract(groupEnergyCost, Action.EXECUTE, AutomationType.INTERNAL);

            // Example: with thrustLevel 1.5, a cost of 1000 and only 600 extracted, the real level
            // becomes 1.5 * 600 / 1000 = 0.9. A cost of 0 takes the else branch and keeps the full
            // level.
            if (groupEnergyUsed < groupEnergyCost) {
                //Scale thrust linearly by the fraction of energy received
                group.realThrustLevel = group.thrustLevel * (double) groupEnergyUsed / (double) groupEnergyCost;
            } else {
                group.realThrustLevel = group.thrustLevel;
            }

            energyUsed += groupEnergyUsed;

            // Fuel is drawn only when some energy arrived. The request is the configured per-level
            // amount times the group's cached thruster count, scaled by the real level: with 10
            // per level, 4 thrusters and a real level of 0.9 that is round(40 * 0.9) = 36. If the
            // tank yields only 18, the level is halved to 0.45.
            if (groupEnergyUsed > 0) {
                long groupChemicalCost = chemicalCost * group.thrusters.size();
                long groupChemicalRequested = Math.round(groupChemicalCost * group.realThrustLevel);
                long groupChemicalUsed = chemicalTank.extract(groupChemicalRequested, Action.EXECUTE, AutomationType.INTERNAL).getAmount();
                chemicalUsed += groupChemicalUsed;
                if (groupChemicalUsed < groupChemicalRequested) {
                    //Scale thrust linearly by the fraction of fuel received
                    group.realThrustLevel *= (double) groupChemicalUsed / (double) groupChemicalRequested;
                }
            }

            groupId += 1;
        }

        // A change in total energy use must reach clients, because getEnergyUsed is synced from
        // it.
        if (energyUsed != energyUsedLastTick) {
            needsPacket = true;
        }

        energyUsedLastTick = energyUsed;

        //Check if any blockstates changed
        for (ThrusterData data : thrusters.thrusterMap.values()) {
            // The world position is the relative position offset by origin; any change of block
            // state, including the first one while blockState is still null, requests a packet.
            BlockPos absolutePos = data.pos.immutable().offset(origin);
            BlockState state = world.getBlockState(absolutePos);
            if (!Objects.equals(data.blockState, state)) {
                data.blockState = state;
                needsPacket = true;
            }
        }

        //Only tick thruster stuff server side
        if (!world.isClientSide()) {
            // Level bookkeeping and group hash tracking run on the server only, and they request a
            // packet when the structure's hash changed since the last tick.
            needsPacket |= thrusters.tick();
        }

        if (needsPacket) {
            markDirty();
        }

        return needsPacket;
    }

    @Override
    public void readUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        super.readUpdateTag(tag, provider);
        thrusters.read(tag, provider);
        // Without a "position" key, origin becomes null and getRelativePos then returns positions
        // unchanged.
        if (tag.contains("position")) {
            origin = NbtUtils.readBlockPos(tag, "position").orElse(null);
        } else {
            origin = null;
        }
    }

    @Override
    public void writeUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        super.writeUpdateTag(tag, provider);
        // thrusters.write puts its keys into the same compound as the superclass data and the
        // origin.
        thrusters.write(tag);
        if (origin != null) {
            tag.put("position", NbtUtils.writeBlockPos(origin));
        }
    }

    /**
     * Converts a world position to one relative to origin: (10, 64, 5) with origin (8, 60, 5)
     * gives (2, 4, 0).
     */
    public BlockPos getRelativePos(BlockPos pos) {
        if (origin == null) return pos;
        return pos.subtract(origin);
    }

    @Override
    public boolean setShape(IShape shape) {
        // Shapes that are not cuboids are stored and accepted without reaching the superclass.
        this.shape = shape;
        if (shape instanceof VoxelCuboid) {
            return super.setShape(shape);
        }
        return true;
    }

    public IShape getShape() {
        return shape;
    }

    /**
     * Adding an already known relative position is ignored, so the first recorded side and group
     * stay; only a new entry marks the data dirty.
     */
    public void addThruster(BlockPos location, Direction side, int group) {
        if (!thrusters.thrusterMap.containsKey(location)) {
            thrusters.thrusterMap.put(location, new ThrusterData(location, side, group));
            markDirty();
        }
    }

    /**
     * Maps redstone 0..15 linearly onto 0..1+thrustBudget. With a budget of 0.5, signal 15 gives
     * 1.5 and signal 5 gives 5/15 * 1.5 = 0.5; signal 0 returns 0 directly, and results above the
     * top are clamped.
     */
    public double getThrustLevelFromRedstoneLevel(int redstoneLevel) {
        if (redstoneLevel == 0) {
            return 0.0;
        }
        return Math.clamp((redstoneLevel / 15.0D) * (1.0D + thrusters.thrustBudget), 0.0, 1.0 + thrusters.thrustBudget);
    }

    @ComputerMethod
    public long getEnergyUsed() {
        // The server returns last tick's total, and clients return the synced copy.
        if (getLevel() != null && !isRemote()) return energyUsedLastTick;
        return clientEnergyUsed;
    }

    /**
     * Shared bounds check for the computer methods: valid indices run from 0 to groups.size() - 1,
     * and anything else becomes a ComputerException naming that range.
     */
    private GroupData requireGroup(int group) throws ComputerException {
        if (group < 0 || group >= thrusters.groups.size()) throw new ComputerException("Thruster group out of bounds: %d (0..%d)", group, thrusters.groups.size() - 1);
        return thrusters.groups.get(group);
    }

    @ComputerMethod
    public double getThrustBudget() {
        return thrusters.thrustBudget;
    }

    @ComputerMethod(methodDescription = "Set thrust level for a group, 0.0 to (1.0 + thrustBudget)", threadSafe = true)
    public void setGroupThrust(int group, double thrust) throws ComputerException {
        // Setting thrust also sets digitalControl, as takeDigitalControl does. The value is
        // clamped, so with a budget of 0.5 a request of 2.0 stores 1.5 and -1 stores 0.
        // markUserEdited advances both timestamps so applyGroups prefers this edit.
        var groupData = requireGroup(group);
        groupData.digitalControl = true;
        groupData.thrustLevel = Math.clamp(thrust, 0.0, 1.0 + thrusters.thrustBudget);
        groupData.markUserEdited();
        markDirty();
    }

    @ComputerMethod
    public void setGroupThrustBulk(Map<?, ?> thrusts) throws ComputerException {
        // Keys and values must both be Doubles. Entries are applied as they are read, so a bad
        // entry or group throws after earlier entries have already changed, and markDirty is then
        // not reached.
        for (Map.Entry<?, ?> entry : thrusts.entrySet()) {
            if (!(entry.getKey() instanceof Double groupD) || !(entry.getValue() instanceof Double thrust)) {
                throw new ComputerException("Unsupported key (%s) or value (%s) type ", entry.getKey().getClass().getName(), entry.getValue().getClass().getName());
            }

            // Group keys are truncated, so 1.7 addresses group 1.
            int group = groupD.intValue();
            GroupData groupData = requireGroup(group);
            groupData.digitalControl = true;
            groupData.thrustLevel = Math.clamp(thrust, 0.0, 1.0 + thrusters.thrustBudget);
            groupData.markUserEdited();
        }
        markDirty();
    }

    @ComputerMethod
    public void setGroupDriverData(Map<?, ?> dataPerGroup) throws ComputerException {
        for (Map.Entry<?, ?> entry : dataPerGroup.entrySet()) {
            if (!(entry.getKey() instanceof Double groupD)) {
                throw new ComputerException("Unsupported key (%s) type ", entry.getKey().getClass().getName());
            }

            int group = groupD.intValue();
            GroupData groupData = requireGroup(group);
            // The value table is parsed by the group's current driver and stored under that
            // driver. An IllegalStateException from parsing becomes a ComputerException, and
            // groups handled earlier in the loop keep their new data.
            ThrusterDriver driver = (ThrusterDriver) groupData.getConfig("driver").get();
            try {
                Object parsed = driver.parseDriver((Map) entry.getValue());
                groupData.driverStore.put(driver, parsed);
                groupData.markUserEdited();
            } catch (IllegalStateException e) {
                throw new ComputerException("Invalid driver config: %s", e);
            }
        }

        markDirty();
    }

    @ComputerMethod
    public double getGroupThrust(int group) throws ComputerException {
        // Returns the requested level, not the realThrustLevel reached after energy and fuel
        // limits.
        return requireGroup(group).thrustLevel;
    }

    @ComputerMethod(methodDescription = "Release digital control of the group.")
    public void releaseDigitalControl(int group) throws ComputerException {
        GroupData groupData = requireGroup(group);
        // Releasing control leaves thrustLevel as it was.
        groupData.digitalControl = false;
        groupData.markUserEdited();
        markDirty();
    }

    @ComputerMethod(methodDescription = "Take digital control of the group, must be re released with releaseDigitalControl to resume analog/redstone control.")
    public void takeDigitalControl(int group) throws ComputerException {
        GroupData groupData = requireGroup(group);
        groupData.digitalControl = true;
        groupData.markUserEdited();
        markDirty();
    }

    @ComputerMethod(methodDescription = "Get thruster info, table key is the relative position to the thruster array controller.")
    Map<BlockPos, BlockState> getThrusterMap() throws ComputerException {
        Object2ObjectOpenHashMap<BlockPos, BlockState> blocks = new Object2ObjectOpenHashMap<>();
        for (Map.Entry<BlockPos, ThrusterData> entry : thrusters.thrusterMap.entrySet()) {
            blocks.put(entry.getKey(), entry.getValue().blockState);
        }
        return blocks;
    }

    @ComputerMethod(methodDescription = "Set thruster's group, consider setThrusterGroupsByPredicates for large operations.")
    public void setThrusterGroup(int posX, int posY, int posZ, int group) throws ComputerException {
        BlockPos pos = new BlockPos(posX, posY, posZ);
        // The group must already exist and the relative position must be a known thruster; both
        // checks run before anything changes.
        if (group < 0 || group > thrusters.groups.size() - 1) throw new ComputerException("Thruster group out of bounds");
        if (!thrusters.thrusterMap.containsKey(pos)) throw new ComputerException("Thruster not found");
        thrusters.thrusterMap.get(pos).groupId = group;
        // If the block at origin plus the relative position is an ion thruster, its block entity
        // gets the same group and is marked for saving so its stored group matches.
        Optional<IonThrusterBlockEntity> be = getLevel().getBlockEntity(origin.immutable().offset(pos), FNBlockEntityTypes.ION_THRUSTER.get());
        be.ifPresent((blockEntity) -> {
            //Update the block entity's stored group
            blockEntity.group = group;
            blockEntity.markForSave();
        });
        // The rebuild moves the position from the old group's thruster set into the new one.
        thrusters.rebuildGroupThrusterMapCache();
        markDirty();
    }
    @ComputerMethod(methodDescription = "Set thruster groups based on predicates, sorted by group, first matching predicate wins.")
    public void setThrusterGroupsByPredicates(Map<?, ?> groupsAndPredicates) throws ComputerException {
        List<Pair<Integer, Predicate<ThrusterContext>>> predicates = new ObjectArrayList<>();
        for (Map.Entry<?, ?> entry : groupsAndPredicates.entrySet()) {
            // Table keys arrive as Double and are truncated to a group index, checked against the
            // same range as requireGroup; each value must be a predicate table.
            int group = ((Double) entry.getKey()).intValue();
            if (group < 0 || group >= thrusters.groups.size()) throw new ComputerException("Thruster group out of bounds: %d (0..%d)", group, thrusters.groups.size() - 1);
            if (!(entry.getValue() instanceof Map<?, ?> rawPredicateMaybe)) throw new ComputerException("Expected thruster predicate to be a table.");

            Predicate<ThrusterContext> predicate = parsePredicate(rawPredicateMaybe);
            predicates.add(Pair.of(group, predicate));
        }
        // Sorting by group makes the lowest matching group win: a thruster matched by predicates
        // for groups 3 and 1 goes to group 1. Thrusters that match no predicate keep their group.
        predicates.sort(Comparator.comparingInt(Pair::getFirst));

        for (Map.Entry<BlockPos, ThrusterData> entry : thrusters.thrusterMap.entrySet()) {
            // Predicates see only the relative position and the side the thruster faces.
            ThrusterContext ctx = new ThrusterContext(entry.getKey(), entry.getValue().side);
            for (Pair<Integer, Predicate<ThrusterContext>> predicate : predicates) {
                if (predicate.getSecond().test(ctx)) {
                    thrusters.thrusterMap.get(entry.getKey()).groupId = predicate.getFirst();
                    Optional<IonThrusterBlockEntity> be = getLevel().getBlockEntity(origin.immutable().offset(entry.getKey()), FNBlockEntityTypes.ION_THRUSTER.get());
                    be.ifPresent((blockEntity) -> {
                        //Update the block entity's stored group
                        blockEntity.group = predicate.getFirst();
                        blockEntity.markForSave();
                    });
                    break;
                }
            }
        }
        markDirty();
        // The cache is rebuilt once, after all reassignments.
        thrusters.rebuildGroupThrusterMapCache();
    }

    /**
     * Builds a predicate from a table. An "AND" or "OR" key holding a table combines that table's
     * values, each a nested predicate table, with all or any, and items that are not tables count
     * as false. A "NOT" key negates its child. These are checked in that order and the first one
     * present with a table returns at once, ignoring the rest of the table. Otherwise every
     * coordinate key and facing adds a condition and all must hold; for example {x_min=0, x_max=2}
     * matches relative x 0, 1 or 2.
     */
    private Predicate<ThrusterContext> parsePredicate(Map<?, ?> raw) {
        List<Predicate<ThrusterContext>> predicates = new ArrayList<>();
        if (raw.containsKey("AND")) {
            var rawList = raw.get("AND");
            if (rawList instanceof Map<?,?> list) {
                // Nested tables are parsed again on each test because parsing happens inside the
                // lambda; an empty AND table matches every thruster and an empty OR table matches
                // none.
                return (ctx) -> list.values().stream().allMatch(item -> {
                    if (item instanceof Map<?, ?> m) {
                        return parsePredicate(m).test(ctx);
                    }
                    return false;
                });
            }
        }
        if (raw.containsKey("OR")) {
            var rawList = raw.get("OR");
            if (rawList instanceof Map<?,?> list) {
                return (ctx) -> list.values().stream().anyMatch(item -> {
                    if (item instanceof Map<?, ?> m) {
                        return parsePredicate(m).test(ctx);
                    }
                    return false;
                });
            }
        }
        if (raw.containsKey("NOT")) {
            var rawChild = raw.get("NOT");
            if (rawChild instanceof Map<?,?> childMap) {
                return parsePredicate(childMap).negate();
            }
        }
        // Bounds are inclusive and are read from the table when the predicate runs, truncated to
        // int, so a value that is not a number fails at test time, not while parsing.
        if (raw.containsKey("x")) predicates.add((ctx) -> ctx.pos().getX() == ((Number) raw.get("x")).intValue());
        if (raw.containsKey("x_min")) predicates.add((ctx) -> ctx.pos().getX() >= ((Number) raw.get("x_min")).intValue());
        if (raw.containsKey("x_max")) predicates.add((ctx) -> ctx.pos().getX() <= ((Number) raw.get("x_max")).intValue());
        if (raw.containsKey("y")) predicates.add((ctx) -> ctx.pos().getY() == ((Number) raw.get("y")).intValue());
        if (raw.containsKey("y_min")) predicates.add((ctx) -> ctx.pos().getY() >= ((Number) raw.get("y_min")).intValue());
        if (raw.containsKey("y_max")) predicates.add((ctx) -> ctx.pos().getY() <= ((Number) raw.get("y_max")).intValue());
        if (raw.containsKey("z")) predicates.add((ctx) -> ctx.pos().getZ() == ((Number) raw.get("z")).intValue());
        if (raw.containsKey("z_min")) predicates.add((ctx) -> ctx.pos().getZ() >= ((Number) raw.get("z_min")).intValue());
        if (raw.containsKey("z_max")) predicates.add((ctx) -> ctx.pos().getZ() <= ((Number) raw.get("z_max")).intValue());
        if (raw.containsKey("facing")) {
            // A facing name that Direction.byName does not recognise adds no condition, leaving
            // the table valid.
            String facing = raw.get("facing").toString();
            Direction facingDir = Direction.byName(facing);
            if (facingDir != null) predicates.add((ctx) -> Objects.equals(ctx.side(), facingDir));
        }
        // A table with no recognised keys matches every thruster.
        if (predicates.isEmpty()) {
            return (ctx) -> true;
        }
        return (ctx) -> {
            for (Predicate<ThrusterContext> p : predicates) {
                if (!p.test(ctx)) return false;
            }
            return true;
        };
    }

    @ComputerMethod(methodDescription = "Make sure groups up to specified amount exist. ex. `{[1]={ name = \"Group 2\", color = \"FF00FF\"}}`")
    public void ensureGroupsExist(int upToGroups) throws ComputerException {
        // Groups are requested in ascending order, so getOrCreateGroup only ever appends; zero or
        // a negative count creates nothing but still marks dirty.
        for (int group = 0; group < upToGroups; group++) {
            thrusters.getOrCreateGroup(group);
        }
        markDirty();
    }

    @ComputerMethod(methodDescription = "Create groups if they don't exist and/or apply configs to them.")
    public void ensureGroupsExistDetailed(Map<?, ?> details) throws ComputerException {
        ArrayList<Pair<Integer, GroupBuilder>> todo = new ArrayList<>(details.size());

        for (var e : details.entrySet()) {
            int group = ((Double) e.getKey()).intValue();
            // Indices are checked against the group count before anything is created, so only
            // existing groups and index groups.size() are accepted; with 2 groups, key 2 is
            // allowed but key 3 throws even if key 2 is present. Values that are not tables are
            // skipped, and GroupBuilder.of may throw on a bad key before any group changes.
            if (group < 0 || group > thrusters.groups.size()) throw new ComputerException("Thruster group (%d) out of bounds (%d)", group, thrusters.groups.size());
            if (!(e.getValue() instanceof Map<?,?> map)) continue;

            var meta = GroupBuilder.of(map);
            todo.add(Pair.of(group, meta));
        }

        // In ascending order the one new index, being the largest, is created only after all
        // existing groups are updated.
        todo.sort(Comparator.comparingInt(Pair::getFirst));
        for (var p : todo) {
            var groupData = thrusters.getOrCreateGroup(p.getFirst());
            p.getSecond().apply(groupData);
            groupData.markUserEdited();
        }
        markDirty();
    }

    /**
     * What a predicate is tested against: the thruster's relative position and its facing side.
     */
    public record ThrusterContext(BlockPos pos, Direction side) {}

    public record ThrusterGroupComponent(GroupData data, int groupId) implements IHasTextComponent {

        @Override
        public @NonNull Component getTextComponent() {
            // Rendered in indigo with the group's display name and numeric id.
            return FNLang.THRUSTER_GROUP.translateColored(EnumColor.INDIGO, data.getName(), Integer.toString(groupId));
        }
    }

    /**
     * Owns thruster entries and the ordered group list, which holds at least group 0 after
     * construction or readGroups. Each group's thrusters set is a cache derived from thrusterMap
     * and rebuilt when assignments or groups change.
     */
    public static class SyncableThrusterData {
        public final Map<BlockPos, ThrusterData> thrusterMap = new Object2ObjectOpenHashMap<>();
        public final ObjectArrayList<GroupData> groups = new ObjectArrayList<>();

        public double thrustBudget = 0.0; //Extra thrust allowed above 1.0
        /**
         * Included in the hash and written to and read from NBT alongside thrustBudget.
         */
        public Vector3d alignmentBudget = new Vector3d(0.0, 0.0, 0.0);

        /**
         * Hash of the whole structure at the end of the previous server tick, compared against by
         * tick.
         */
        public int prevHash;

        public SyncableThrusterData() {
            getOrCreateGroup(0);
            // Group 0 is named "Default"; later groups start with an empty name and display as
            // "Unnamed".
            groups.getFirst().nameConfig.set("Default");
        }

        public GroupData getOrCreateGroup(int group) {
            // Only appends: an index equal to size creates one group, a lower index returns the
            // existing group, and anything else throws. With 3 groups, 3 creates, 2 returns and 4
            // throws.
            if (group < 0 || group > groups.size()) throw new IllegalArgumentException("Group index out of bounds: " + group + " (0.." + groups.size() + ")");
            if (group < groups.size()) return groups.get(group);
            groups.add(group, new GroupData());
            return groups.get(group);
        }

        /**
         * Per-group hashes from the previous tick, indexed like groups.
         */
        private int[] prevGroupHashes = new int[0];

        /**
         * Copies each thruster's level into prevLevel and zeroes level. When the group count
         * changes, a fresh zeroed array makes every group compare against zero again. A group
         * whose hash changed gets touch(), which advances lastEdited; lastEdited is outside the
         * hash, so touching causes no further change next tick. Returns true when the structure's
         * hash differs from last tick's.
         */
        private boolean tick() {
            for (ThrusterData data : thrusterMap.values()) {
                data.prevLevel = data.level;
                data.level = 0;
            }
            if (prevGroupHashes.length != groups.size()) {
                prevGroupHashes = new int[groups.size()];
            }
            for (int i = 0; i < groups.size(); i++) {
                var group = groups.get(i);
                var hash = group.hashCode();
                if (hash != prevGroupHashes[i]) {
                    prevGroupHashes[i] = hash;
                    group.touch();
                }
            }

            var newHash = hashCode();
            var ret = newHash != prevHash;
            prevHash = newHash;
            return ret;
        }

        @Override
        public int hashCode() {
            // Covers thrusters through ThrusterData.hashCode, which omits level and side, and
            // groups through GroupData.hashCode, which omits timestamps, plus both budgets.
            int result = thrusterMap.hashCode();
            result = 31 * result + groups.hashCode();
            result = 31 * result + Double.hashCode(thrustBudget);
            result = 31 * result + alignmentBudget.hashCode();
            return result;
        }

        public void write(CompoundTag tags) {
            // Each thruster stores prevLevel under "level" and throttledThrust under
            // "maxDistance", the same keys ThrusterData.read expects; blockState is left out when
            // unknown.
            tags.putDouble("thrustBudget", thrustBudget);
            tags.put("alignmentBudget", NBTHelper.writeVector3d(alignmentBudget));

            ListTag list = new ListTag(thrusterMap.size());
            for (ThrusterData data : thrusterMap.values()) {
                CompoundTag tag = new CompoundTag();
                tag.putInt("group", data.groupId);
                tag.put("position", NbtUtils.writeBlockPos(data.pos));
                NBTUtils.writeEnum(tag, "side", data.side);
                tag.putInt("level", data.prevLevel);
                tag.putFloat("hitDistance", data.hitDistance);
                tag.putFloat("maxDistance", data.throttledThrust);
                if (data.blockState != null) {
                    tag.put("blockState", NbtUtils.writeBlockState(data.blockState));
                }
                list.add(tag);
            }
            tags.put("Thrusters", list);

            writeGroups(tags);
        }

        public void writeGroups(CompoundTag tags) {
            // List position is the group index. Each group's configs write into its own compound,
            // drivers whose serializeDriver returns null are left out, and "drivers" is absent
            // when driverStore is empty.
            ListTag groupList = new ListTag();
            groups.forEach((data) -> {
                CompoundTag entry = new CompoundTag();
                entry.putBoolean("digitalControl", data.digitalControl);
                entry.putDouble("level", data.thrustLevel);
                entry.putDouble("realLevel", data.realThrustLevel);
                entry.putLong("lastEdited", data.lastEdited);
                entry.putLong("lastUserEdit", data.lastUserEdit);
                for (var config : data.getConfigs()) {
                    config.write(entry);
                }
                if (!data.driverStore.isEmpty()) {
                    CompoundTag driverTag = new CompoundTag();
                    for (var value : data.driverStore.entrySet()) {
                        var driverData = value.getKey().serializeDriver(value.getValue());
                        if (driverData == null) continue;
                        driverTag.put(value.getKey().getSerializedName(), driverData);
                    }
                    entry.put("drivers", driverTag);
                }

                groupList.add(entry);
            });
            tags.put("groups", groupList);
        }

        public void read(CompoundTag tags, HolderLookup.Provider provider) {
            // Keys missing from the tag leave their fields as they were. A thruster list of a
            // different size clears the map first; otherwise known positions are updated in place,
            // new ones are added, and positions absent from the tag are removed by retainAll.
            // Entries without a readable position are skipped, and the group cache is rebuilt at
            // the end because ids may have changed.
            if (tags.contains("thrustBudget")) {
                thrustBudget = tags.getDouble("thrustBudget");
            }
            if (tags.contains("Thrusters", Tag.TAG_LIST)) {
                ListTag list = tags.getList("Thrusters", Tag.TAG_COMPOUND);
                if (list.size() != thrusterMap.size()) {
                    thrusterMap.clear();
                }
                Set<BlockPos> readPositions = new ObjectOpenHashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag tag = list.getCompound(i);
                    Optional<BlockPos> pos = NbtUtils.readBlockPos(tag, "position");
                    pos.ifPresent(readPositions::add);
                    if (pos.isPresent() && thrusterMap.containsKey(pos.get())) {
                        thrusterMap.get(pos.get()).read(tag, provider);
                    } else if (!pos.isEmpty()) {
                        // New entries decode the side with Direction.from3DDataValue and take
                        // their group from the tag before read fills in the rest.
                        Direction side = Direction.from3DDataValue(tag.getInt("side"));
                        ThrusterData data = new ThrusterData(pos.get(), side, tag.getInt("group"));
                        data.read(tag, provider);
                        thrusterMap.put(data.pos, data);
                    }
                }
                thrusterMap.keySet().retainAll(readPositions);
            }
            if (tags.contains("groups", Tag.TAG_LIST)) {
                readGroups(tags, provider);
            }
            NBTUtils.setListIfPresent(tags, "alignmentBudget", Tag.TAG_DOUBLE, alignmentList -> {
                NBTHelper.readVector3dc(alignmentList, alignmentBudget);
            });
            rebuildGroupThrusterMapCache();
        }

        public void readGroups(CompoundTag tags, HolderLookup.Provider provider) {
            // A different group count clears the list and group 0 is recreated, so even an empty
            // list leaves one group. Entries are then read into existing groups by index or
            // appended. With an equal count, the same GroupData objects are updated in place.
            ListTag listGroups = tags.getList("groups", Tag.TAG_COMPOUND);
            if (listGroups.size() != groups.size()) {
                groups.clear();
            }
            getOrCreateGroup(0);
            for (int i = 0; i < listGroups.size(); i++) {
                CompoundTag tag = listGroups.getCompound(i);
                if (groups.size() > i) {
                    groups.get(i).read(tag, provider);
                } else {
                    GroupData data = new GroupData();
                    data.read(tag, provider);
                    groups.add(i, data);
                }
            }
        }

        public int bumpGroup(int currentGroup, boolean up) {
            // Steps one group up or down, clamped to existing groups: from 0 down stays 0, and
            // from the last group up stays there.
            return Math.clamp(currentGroup + (up ? 1 : -1), 0, groups.size() - 1);
        }

        public ThrusterGroupComponent bumpThrusterGroup(BlockPos relPos, boolean up) {
            // An unknown position changes nothing and reports group 0; otherwise the new group is
            // stored and the cache rebuilt before its component is returned.
            ThrusterData thruster = thrusterMap.get(relPos);
            if (thruster == null) {
                return new ThrusterGroupComponent(getOrCreateGroup(0), 0);
            }
            int newGroup = bumpGroup(thruster.groupId, up);
            thruster.groupId = newGroup;
            rebuildGroupThrusterMapCache();
            var groupData = groups.get(newGroup);
            return new ThrusterGroupComponent(groupData, newGroup);
        }

        public void apply(SyncableThrusterData data, Predicate<BlockPos> isReal) {
            // Merges another copy: groups first via applyGroups, then each thruster position
            // accepted by isReal. Missing thrusters are created with the source's side and group,
            // while existing ones take only throttledThrust and blockState and keep their own
            // group. Thrusters absent from the source stay.
            applyGroups(data);
            data.thrusterMap.forEach((pos, thrusterData) -> {
                if (!isReal.test(pos)) return; //Skip positions rejected by isReal
                ThrusterData ourData = thrusterMap.computeIfAbsent(pos, k -> new ThrusterData(thrusterData.pos, thrusterData.side, thrusterData.groupId));
                ourData.throttledThrust = thrusterData.throttledThrust;
                ourData.blockState = thrusterData.blockState;
            });
            rebuildGroupThrusterMapCache();
        }

        public void applyGroups(SyncableThrusterData source) {
            //Copy groups whose edits are newer than ours
            for (int i = 0; i < source.groups.size(); i++) {
                final var theirs = source.groups.get(i);
                final var ours = getOrCreateGroup(i);

                // A source group wins when its lastUserEdit is newer, or equal with a newer
                // lastEdited. For example, ours at (user 100, edit 105) against theirs at (100,
                // 110) copies, but theirs at (99, 200) does not.
                if (!(theirs.lastUserEdit > ours.lastUserEdit || (theirs.lastUserEdit == ours.lastUserEdit && theirs.lastEdited > ours.lastEdited))) continue;

                ours.thrustLevel = theirs.thrustLevel;
                ours.realThrustLevel = theirs.realThrustLevel;
                ours.digitalControl = theirs.digitalControl;
                ours.lastEdited = theirs.lastEdited;
                ours.lastUserEdit = theirs.lastUserEdit;

                // Configs are matched by name and copied through an NBT round trip, so ours keep
                // their own config objects; names the source lacks are left unchanged.
                for (var e : ours.configMap.entrySet()) {
                    var other = theirs.getConfig(e.getKey());
                    if (other == null) continue;
                    var encoded = new CompoundTag();
                    other.write(encoded);
                    e.getValue().read(encoded);
                }

                // The driver map is replaced wholesale, and its values are taken over as the same
                // objects held by the source.
                ours.driverStore.clear();
                ours.driverStore.putAll(theirs.driverStore);
            }

            //Recalculate group to thruster caches in case something shifted around
            rebuildGroupThrusterMapCache();
        }

        public void rebuildGroupThrusterMapCache() {
            // Clears every group's set and redistributes positions by groupId. Thrusters whose id
            // falls outside 0..size-1 land in no group and so add nothing to any group's fuel cost
            // in tick.
            for (GroupData groupData : groups) {
                groupData.thrusters.clear();
            }
            for (ThrusterData thrusterData : thrusterMap.values()) {
                if (thrusterData.groupId < 0 || thrusterData.groupId > groups.size() - 1) continue;
                groups.get(thrusterData.groupId).thrusters.add(thrusterData.pos);
            }
        }
    }

    /**
     * One thruster group: the requested thrustLevel, the realThrustLevel that tick reached after
     * energy and fuel limits, per-driver data, control mode, named configs, and the edit
     * timestamps that applyGroups compares.
     */
    public static class GroupData {
        //Cache for thrusters in the group for faster lookups
        public Set<BlockPos> thrusters = new ObjectOpenHashSet<>();

        @ContainerSync
        public double thrustLevel;
        @ContainerSync
        public double realThrustLevel;
        //Stored state for the specific thruster drivers
        //Not threadsafe
        public Map<ThrusterDriver, Object> driverStore = new Object2ObjectOpenHashMap<>();

        //When set, thrust is controlled by computers instead of redstone
        @ContainerSync
        public boolean digitalControl;

        @ContainerSync
        public final GroupStringConfig nameConfig;
        @ContainerSync
        public final GroupColorConfig colorConfig = new GroupColorConfig("color", FNLang.GUI_GROUP_COLOR, SFColors.MEDIA_OURPLE);
        @ContainerSync
        public final GroupBooleanConfig rainbowConfig = new GroupBooleanConfig("rainbow", FNLang.GUI_GROUP_RAINBOW, false);
        public final GroupBooleanConfig mergedConfig = new GroupBooleanConfig("merged_forces", FNLang.GUI_GROUP_MERGED_FORCES, true);

        /**
         * Insertion order from the constructor fixes the order in which configs are written and
         * read.
         */
        private final Map<String, GroupConfig<?, ?>> configMap = new LinkedHashMap<>();

        /**
         * Not part of hashCode, equals or NBT.
         */
        public LerpedFloat clientIntensity = LerpedFloat.linear();
        //Update trackers
        public long lastEdited = 0L;
        public long lastUserEdit = 0L; //Last edit from a user

        public void touch() {
            // Keeps lastEdited strictly increasing even for several edits within one millisecond:
            // at time 1000 with lastEdited already 1000, it becomes 1001.
            lastEdited = Math.max(lastEdited + 1, System.currentTimeMillis());
        }

        public void markUserEdited() {
            // Advances both stamps, so applyGroups ranks this edit by lastUserEdit before looking
            // at lastEdited.
            touch();
            lastUserEdit = Math.max(lastUserEdit + 1, System.currentTimeMillis());
        }

        public GroupData() {
            nameConfig = new GroupStringConfig("name", FNLang.GUI_GROUP_NAME, "");
            addConfig(nameConfig);
            addConfig(colorConfig);
            addConfig(rainbowConfig);
            addConfig(mergedConfig);
            addConfig(new GroupEnumConfig<>("effect", FNLang.GUI_GROUP_EFFECT, ThrusterEffect.LIGHTNING));
            addConfig(new GroupEnumConfig<>("plume_effect", FNLang.GUI_GROUP_PLUME_EFFECT, ThrusterPlumeEffect.CLASSIC));
            addConfig(new GroupEnumConfig<>("driver", FNLang.GUI_GROUP_DRIVER, ThrusterDriver.DIRECT));
            addConfig(new GroupBooleanConfig("alignment", FNLang.GUI_GROUP_ALIGNMENT, true));
        }

        private void addConfig(GroupConfig<?, ?> config) {
            configMap.put(config.getName(), config);
        }

        public Collection<GroupConfig<?, ?>> getConfigs() {
            return configMap.values();
        }

        public GroupConfig<?, ?> getConfig(String name) {
            return configMap.get(name);
        }

        public String getName() {
            String name = nameConfig.get();
            // An empty name displays as "Unnamed".
            if (name.isEmpty()) return "Unnamed";
            return name;
        }

        @Override
        public int hashCode() {
            // The timestamps, the thruster cache and clientIntensity are left out, so only state
            // changes alter the hash that SyncableThrusterData.tick tracks; equals compares the
            // same fields.
            return Objects.hash(thrustLevel, realThrustLevel, configMap, digitalControl, driverStore);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GroupData that = (GroupData) o;
            return   thrustLevel == that.thrustLevel
                && realThrustLevel == that.realThrustLevel
                && digitalControl == that.digitalControl
                && Objects.equals(configMap, that.configMap)
                && Objects.equals(driverStore, that.driverStore);
        }

        public void read(CompoundTag tag, HolderLookup.Provider provider) {
            // Missing keys read as zero or false through the CompoundTag getters, so absent
            // timestamps become 0. The driver map is cleared and refilled only when a "drivers"
            // compound is present; otherwise existing driver data stays.
            this.thrustLevel = tag.getDouble("level");
            this.realThrustLevel = tag.getDouble("realLevel");
            this.digitalControl = tag.getBoolean("digitalControl");
            this.lastEdited = tag.getLong("lastEdited");
            this.lastUserEdit = tag.getLong("lastUserEdit");
            for (GroupConfig<?, ?> config : getConfigs()) {
                config.read(tag);
            }
            if (tag.contains("drivers")) {
                CompoundTag tags = tag.getCompound("drivers");
                this.driverStore.clear();
                for (ThrusterDriver driver : ThrusterDriver.values()) {
                    if (tags.contains(driver.getSerializedName())) {
                        driverStore.put(driver, driver.deserializeDriver(tags.getCompound(driver.getSerializedName())));
                    }
                }
            }
        }

        public boolean isMergedThrust() {
            return mergedConfig.get();
        }
    }

    /**
     * Collects config values from a computer table as NBT so the whole table is checked before any
     * group is touched, and apply then writes them in.
     */
    public static class GroupBuilder {
        public CompoundTag configs;

        public GroupBuilder(CompoundTag tag) {
            this.configs = tag;
        }

        /**
         * Only the keys name, color, rainbow, merged_forces, effect and driver are accepted; any
         * other string key throws, including config names such as plume_effect, and so does a key
         * that is not a string. A recognised key whose value has the wrong type is skipped by
         * break, and effect and driver must exactly match an enum constant name.
         */
        public static GroupBuilder of(Map<?,?> value) throws ComputerException {
            var tag = new CompoundTag();
            for (Map.Entry<?, ?> entry : value.entrySet()) {
                if (!(entry.getKey() instanceof String key)) throw new ComputerException("Unsupported group meta key type: " + entry.getKey());
                switch (key) {
                    case "name" -> {
                        if (!(entry.getValue() instanceof String string)) break;
                        new GroupStringConfig("name", null, string).write(tag);
                    }
                    case "color" -> {
                        if (entry.getValue() instanceof String string && string.length() == 6) {
                            //Support hex color strings
                            int r = HexFormat.fromHexDigits(string, 0, 2);
                            int g = HexFormat.fromHexDigits(string, 2, 4);
                            int b = HexFormat.fromHexDigits(string, 4, 6);
                            new GroupColorConfig("color", null, Color.argbi(255, r, g, b).rgb()).write(tag);
                        } else if (entry.getValue() instanceof Double intColor) {
                            //Support good old regular int colors
                            new GroupColorConfig("color", null, intColor.intValue()).write(tag);
                        } else break;
                    }
                    case "rainbow" -> {
                        if (entry.getValue() instanceof Boolean bool) {
                            new GroupBooleanConfig("rainbow", null, bool).write(tag);
                        } else break;
                    }
                    case "merged_forces" -> {
                        if (entry.getValue() instanceof Boolean bool) {
                            new GroupBooleanConfig("merged_forces", null, bool).write(tag);
                        } else break;
                    }
                    case "effect" -> {
                        if (!(entry.getValue() instanceof String string)) break;
                        if (Arrays.stream(ThrusterEffect.values()).map(Enum::name).noneMatch(s -> s.equals(string))) {
                            throw new ComputerException("Unknown ThrusterEffect: " + string + ", only " + Arrays.toString(ThrusterEffect.values()) + " are supported.");
                        }
                        new GroupEnumConfig<>("effect", null, ThrusterEffect.valueOf(string)).write(tag);
                    }
                    case "driver" -> {
                        if (!(entry.getValue() instanceof String string)) break;
                        if (Arrays.stream(ThrusterDriver.values()).map(Enum::name).noneMatch(s -> s.equals(string))) {
                            throw new ComputerException("Unknown ThrusterDriver: " + string + ", only " + Arrays.toString(ThrusterDriver.values()) + " are supported.");
                        }
                        new GroupEnumConfig<>("driver", null, ThrusterDriver.valueOf(string)).write(tag);
                    }
                    default ->
                        throw new ComputerException("Unsupported group meta key: " + key);
                }
            }
            return new GroupBuilder(tag);
        }

        public void apply(GroupData group) {
            // Each config of the group reads the built tag; what a config does with a key the
            // builder did not write is left to its own read method.
            for (var entry : group.configMap.entrySet()) {
                entry.getValue().read(this.configs);
            }
        }
    }

    /**
     * One thruster at a relative position. level is zeroed each server tick with its previous
     * value kept in prevLevel, and prevLevel is what gets written.
     */
    public static class ThrusterData {
        public final BlockPos pos; //Relative position
        public final Direction side;
        public int groupId;
        public int prevLevel;
        private int level;

        public float hitDistance;
        public float throttledThrust;

        public BlockState blockState;

        public ThrusterData(BlockPos pos, Direction side, int groupId) {
            this.pos = pos;
            this.side = side;
            this.groupId = groupId;
        }

        @Override
        public int hashCode() {
            // hashCode and equals omit side and level, so the per-tick reset of level alone does
            // not change SyncableThrusterData's hash.
            int result = 1;
            result = 31 * result + this.groupId;
            result = 31 * result + this.pos.hashCode();
            result = 31 * result + this.prevLevel;
            result = 31 * result + Float.floatToIntBits(this.hitDistance);
            result = 31 * result + Float.floatToIntBits(this.throttledThrust);
            result = 31 * result + (this.blockState != null ? this.blockState.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            } else {
                return o instanceof ThrusterData other && (
                            this.pos.equals(other.pos)
                        &&  this.prevLevel == other.prevLevel
                        && this.groupId == other.groupId
                        && Float.compare(other.hitDistance, this.hitDistance) == 0
                        && Float.compare(other.throttledThrust, this.throttledThrust) == 0
                        && Objects.equals(this.blockState, other.blockState));
            }
        }

        public void read(CompoundTag tag, HolderLookup.Provider provider) {
            // Reads the keys SyncableThrusterData.write produces. blockState is replaced only when
            // present, so an earlier state survives a tag without one.
            this.groupId = tag.getInt("group");
            this.prevLevel = tag.getInt("level");
            this.hitDistance = tag.getFloat("hitDistance");
            this.throttledThrust = tag.getFloat("maxDistance");
            if (tag.contains("blockState", Tag.TAG_COMPOUND)) {
                this.blockState = NbtUtils.readBlockState(provider.lookupOrThrow(Registries.BLOCK), tag.getCompound("blockState"));
            }
        }
    }
}
