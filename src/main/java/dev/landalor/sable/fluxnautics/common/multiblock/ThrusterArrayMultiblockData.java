/*
 * Holds the state of a thruster array multiblock: a fuel tank, an energy container, a map of
 * thrusters keyed by position relative to origin, and an ordered list of groups that each carry a
 * thrust level and config. Every tick, each group with nonzero thrust draws energy according to
 * its driver's cost. Its real thrust is scaled down by any shortfall, and it consumes fuel in
 * proportion to its thruster count and real thrust. Scripting methods change group thrust, digital
 * control, driver data, group membership and group config. All group and thruster state lives in
 * SyncableThrusterData, which writes it to NBT, reads it back and merges it from another instance.
 * Each group's thrusters set is a cache, and it has to be rebuilt after group ids change.
 */
package dev.landalor.sable.fluxnautics.common.multiblock;

import dev.landalor.sable.fluxnautics.FluxnauticsConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupBooleanConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupColorConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupEnumConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupStringConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.sable.fluxnautics.common.index.ThrusterDriver;
import dev.landalor.sable.fluxnautics.common.index.ThrusterEffect;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;
import dev.landalor.sable.fluxnautics.common.math.LerpedFloat;
import dev.landalor.sable.fluxnautics.common.registry.FNBlockEntityTypes;
import dev.landalor.sable.fluxnautics.common.util.NBTHelper;
import dev.landalor.sable.fluxnautics.common.util.Pair;
import dev.landalor.sable.fluxnautics.common.util.SFColors;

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
import java.util.concurrent.atomic.AtomicInteger;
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
     * The size of this list fixes the length of trackedErrors, so the two stay in step.
     */
    private static final List<CachedRecipe.OperationTracker.RecipeError> TRACKED_ERROR_TYPES = List.of(CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_INPUT,
            CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_OUTPUT_SPACE,
            CachedRecipe.OperationTracker.RecipeError.INPUT_DOESNT_PRODUCE_OUTPUT);

    /**
     * A chemical counts as fuel when it has an entry in the chemical fuel data map or the legacy
     * Fuel attribute; the tank uses this predicate to decide what it accepts.
     */
    public static final Predicate<ChemicalStack> HAS_FUEL = chemical -> chemical.getData(IMekanismDataMapTypes.INSTANCE.chemicalFuel()) != null || chemical.hasLegacy(ChemicalAttributes.Fuel.class);

    /**
     * The annotation exposes four tank getters to computers without a method of their own in this
     * class.
     */
    @ContainerSync
    @NotNull
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.class, methodNames = {"getInput", "getInputCapacity", "getInputNeeded", "getInputFilledPercentage"}, docPlaceholder = "chemical tank")
    public final IChemicalTank chemicalTank;
    @ContainerSync
    @NotNull
    public final VariableCapacityEnergyContainer energyContainer;
    /**
     * This field is the client-side mirror of getChemicalCapacity; the capacity getter returns it
     * whenever there is no level or the side is remote.
     */
    @ContainerSync(getter = "getChemicalCapacity")
    private long clientMaxChemical = 0;
    @ContainerSync(getter = "getEnergyCapacity")
    private long clientMaxEnergy = 0;
    @ContainerSync(getter = "getEnergyUsed")
    private long clientEnergyUsed = 0;
    /**
     * This holds the server-side energy total drawn during the previous tick; tick compares it
     * with the new total to decide whether to send a packet.
     */
    private long energyUsedLastTick = 0;
    @ContainerSync
    private final boolean[] trackedErrors = new boolean[TRACKED_ERROR_TYPES.size()];
    @ContainerSync
    public BlockPos origin;
    /**
     * Groups, thrusters and thrust budget all live in this object, so it is the part that is saved
     * and synced.
     */
    public final SyncableThrusterData thrusters = new SyncableThrusterData();
    private IShape shape;

    public ThrusterArrayMultiblockData(TileEntityMekanism tile) {
        super(tile);
        // The container and the tank take their capacity from method references, so capacity is
        // worked out again on every query as valves or thrust budget change.
        energyContainers.add(energyContainer = VariableCapacityEnergyContainer.input(this::getEnergyCapacity, this));
        chemicalTanks.add(chemicalTank = VariableCapacityChemicalTank.input(
                this, this::getChemicalCapacity, HAS_FUEL, this));
    }

    @Override
    public void onContentsChanged() {
        super.onContentsChanged();
        // Marking the structure dirty makes any tank or energy change reach saved and synced
        // state.
        this.markDirty();
    }

    public long getEnergyCapacity() {
        // capacity scales with the valve count and the thrust budget
        return getLevel() != null && !isRemote() ? (4000000L * Math.max(1L, this.valves.size() * ((long) thrusters.thrustBudget + 1L))) : clientMaxEnergy;
    }

    public long getChemicalCapacity() {
        // capacity scales with the valve count and the thrust budget
        return getLevel() != null && !isRemote() ? (64000L * Math.max(1L, this.valves.size() * ((long) thrusters.thrustBudget + 1L))) : clientMaxChemical;
    }

    public long getBoosterCount() {
        // This value is fixed at 1, whatever the structure contains.
        return 1;
    }

    @Override
    public boolean tick(Level world) {
        // The base tick result is kept, and each step below can only raise the need for a packet,
        // never clear it.
        boolean needsPacket = super.tick(world);

        long energyUsed = 0;
        long chemicalUsed = 0;

        // The config value is the fuel cost per thruster at thrust level 1.0, and it is read once
        // for all groups.
        long chemicalCost = FluxnauticsConfig.common.thrusterArrayChemicalsPerThrustLevel.get();

        int groupId = 0;
        for (GroupData group : this.thrusters.groups) {
            // An idle group draws nothing; a packet is still requested when it had nonzero real
            // thrust last tick, so clients see it stop.
            if (group.thrustLevel == 0.0d) {
                if (group.thrustLevel != group.realThrustLevel) {
                    needsPacket = true;
                }
                group.realThrustLevel = 0.0d;
                continue;
            }
            // The driver config is read fresh each tick, so changing a group's driver takes effect
            // at once, and its stored data is looked up under that driver.
            ThrusterDriver driver = (ThrusterDriver) group.getConfig("driver").get();
            Object rawDriver = group.driverStore.get(driver);
            long groupEnergyCost = driver.cost(this, group, rawDriver);
            // Energy is taken group by group in list order, so when the container runs low,
            // lower-indexed groups are served first.
            long groupEnergyUsed = this.energyContainer.extract(groupEnergyCost, Action.EXECUTE, AutomationType.INTERNAL);
            if (groupEnergyUsed < groupEnergyCost) {
                // The real thrust is scaled by the fraction of energy obtained: a cost of 100 with
                // 40 extracted and thrustLevel 1.2 gives 1.2 * 0.4 = 0.48. A cost of 0 is not less
                // than 0 extracted, so the group gets its full level.
                group.realThrustLevel = group.thrustLevel * ((double) groupEnergyUsed / groupEnergyCost);
            } else {
                group.realThrustLevel = group.thrustLevel;
            }
            energyUsed += groupEnergyUsed;
            if (groupEnergyUsed > 0L) {
                // Fuel is only used when some energy was drawn: a cost of 10 with 4 thrusters and
                // a real level of 0.48 gives round(40 * 0.48) = 19.
                long groupChemicalCost = chemicalCost * group.thrusters.size();
                long groupChemicalUsed = this.chemicalTank.extract(Math.round(groupChemicalCost * group.realThrustLevel), Action.EXECUTE, AutomationType.INTERNAL).getAmount();
                chemicalUsed += groupChemicalUsed;
            }
            groupId++;
        }

        if (energyUsed != energyUsedLastTick) {
            needsPacket = true;
        }
        energyUsedLastTick = energyUsed;

        // Thruster positions are relative, so the origin offset turns them into world positions.
        // Any change in a thruster's block state is copied in and triggers a packet.
        for (ThrusterData data : thrusters.thrusterMap.values()) {
            BlockPos absolutePos = data.pos.immutable().offset(origin);
            BlockState state = world.getBlockState(absolutePos);
            if (!Objects.equals(data.blockState, state)) {
                data.blockState = state;
                needsPacket = true;
            }
        }

        if (!world.isClientSide()) {
            // Only the server resets per-tick levels and checks the hash of the synced data for
            // changes.
            needsPacket |= this.thrusters.tick();
        }

        if (needsPacket) {
            markDirty();
        }

        return needsPacket;
    }

    @Override
    public void readUpdateTag(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider provider) {
        super.readUpdateTag(tag, provider);
        this.thrusters.read(tag, provider);
        if (tag.contains("position")) {
            // A missing or unreadable position leaves origin null, and getRelativePos then returns
            // positions unchanged.
            this.origin = NbtUtils.readBlockPos(tag, "position").orElse(null);
        } else {
            this.origin = null;
        }
    }

    @Override
    public void writeUpdateTag(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider provider) {
        super.writeUpdateTag(tag, provider);
        this.thrusters.write(tag);

        if (this.origin != null) {
            // Origin is only written when known, which matches the read side treating a missing
            // tag as null.
            tag.put("position", NbtUtils.writeBlockPos(this.origin));
        }
    }

    public BlockPos getRelativePos(BlockPos pos) {
        // Relative position is pos minus origin, so (10, 5, 3) with origin (8, 5, 0) gives (2, 0,
        // 3).
        if (this.origin == null) {
            return pos;
        }
        return pos.subtract(this.origin);
    }

    public boolean setShape(IShape shape) {
        this.shape = shape;
        return true;
    }

    public IShape getShape() {
        return shape;
    }

    public void addThruster(BlockPos location, Direction opposite, int group) {
        // A position already in the map is left untouched, so re-adding a thruster keeps its
        // existing side and group.
        if (!thrusters.thrusterMap.containsKey(location)) {
            thrusters.thrusterMap.put(location, new ThrusterData(location, opposite, group));
            markDirty();
        }
    }

    public double getThrustLevelFromRedstoneLevel(int redstoneLevel) {
        // Redstone 0 is forced to exactly 0. Otherwise the level scales linearly up to 1 +
        // thrustBudget: with a budget of 0.5, level 15 gives 1.5 and level 5 gives 0.5.
        if (redstoneLevel == 0) return 0;
        return Math.clamp((redstoneLevel / 15.0) * (1 + thrusters.thrustBudget), 0, 1 + thrusters.thrustBudget);
    }

    @ComputerMethod
    public long getEnergyUsed() {
        // This follows the same server/client split as the capacity getters.
        return this.getLevel() != null && !isRemote() ? this.energyUsedLastTick : clientEnergyUsed;
    }

    @ComputerMethod
    public double getThrustBudget() {
        return thrusters.thrustBudget;
    }

    @ComputerMethod(methodDescription = "Set thrust level for a group, 0.0 to (1.0 + thrustBudget)", threadSafe = true)
    public void setGroupThrust(int group, double thrust) throws ComputerException {
        // Valid ids run from 0 to groups.size() - 1; anything else is rejected before any state
        // changes.
        if (group < 0 || group > this.thrusters.groups.size() - 1) {
            throw new ComputerException("Thruster group out of bounds");
        }

        GroupData groupData = this.thrusters.groups.get(group);
        // Setting a thrust level also takes digital control, so analog or redstone input stops
        // overriding this group.
        groupData.digitalControl = true;
        // The thrust is clamped to [0, 1 + thrustBudget]: with a budget of 0.5, a request of 2.0
        // stores 1.5 and -1 stores 0.
        groupData.thrustLevel = Math.clamp(thrust, 0, 1 + thrusters.thrustBudget);
    }

    @ComputerMethod
    public void setGroupThrustBulk(Map<?, ?> thrusts) throws ComputerException {
        // Entries are applied as they are read, so an entry that fails part-way through leaves
        // earlier entries already set.
        for (Map.Entry<?, ?> entry : thrusts.entrySet()) {
            // Keys and values must both arrive as Double; the key is truncated to an int group id.
            if (entry.getKey() instanceof Double groupD && entry.getValue() instanceof Double thrust) {
                int group = groupD.intValue();
                if (group < 0 || group > this.thrusters.groups.size() - 1) {
                    throw new ComputerException("Thruster group out of bounds");
                }

                GroupData groupData = this.thrusters.groups.get(group);
                groupData.thrustLevel = Math.clamp(thrust, 0, 1 + thrusters.thrustBudget);
            }
            else {
                throw new ComputerException("Unsupported key (%s) or value (%s) type ", entry.getKey().getClass().getName(), entry.getValue().getClass().getName());
            }
        }
    }

    @ComputerMethod
    public void setGroupDriverData(Map<?, ?> dataPerGroup) throws ComputerException {
        // Each value is parsed by the group's current driver and stored under that driver, so data
        // for one driver stays in place if the group later switches drivers.
        for (Map.Entry<?, ?> entry : dataPerGroup.entrySet()) {
            if (entry.getKey() instanceof Double groupD) {
                int group = groupD.intValue();
                if (group < 0 || group > this.thrusters.groups.size() - 1) {
                    throw new ComputerException("Thruster group out of bounds");
                }
                GroupData groupData = this.thrusters.groups.get(group);
                ThrusterDriver driver = (ThrusterDriver) groupData.getConfig("driver").get();
                try {
                    Object parsed = driver.parseDriver((Map<?, ?>) entry.getValue());
                    groupData.driverStore.put(driver, parsed);
                } catch (IllegalStateException e) {
                    // A parse failure from the driver surfaces to the caller as a
                    // ComputerException carrying the original exception.
                    throw new ComputerException("Invalid driver config: %s", e);
                }
            }
            else {
                throw new ComputerException("Unsupported key (%s) type ", entry.getKey().getClass().getName());
            }
        }
    }

    @ComputerMethod
    public double getGroupThrust(int group) throws ComputerException {
        if (group < 0 || group > this.thrusters.groups.size() - 1) {
            throw new ComputerException("Thruster group out of bounds");
        }

        return this.thrusters.groups.get(group).thrustLevel;
    }

    @ComputerMethod(methodDescription = "Release digital control of the group.")
    public void releaseDigitalControl(int group) throws ComputerException {
        if (group < 0 || group > this.thrusters.groups.size() - 1) {
            throw new ComputerException("Thruster group out of bounds");
        }

        GroupData groupData = this.thrusters.groups.get(group);
        groupData.digitalControl = false;
    }

    @ComputerMethod(methodDescription = "Take digital control of the group, must be re released with releaseDigitalControl to resume analog/redstone control.")
    public void takeDigitalControl(int group) throws ComputerException {
        if (group < 0 || group > this.thrusters.groups.size() - 1) {
            throw new ComputerException("Thruster group out of bounds");
        }
        GroupData groupData = this.thrusters.groups.get(group);
        groupData.digitalControl = true;
    }

    @ComputerMethod(methodDescription = "Get thruster info, table key is the relative position to the thruster array controller.")
    Map<BlockPos, BlockState> getThrusterMap() throws ComputerException {
        Object2ObjectOpenHashMap<BlockPos, BlockState> blocks = new Object2ObjectOpenHashMap<>();
        for (Map.Entry<BlockPos, ThrusterData> entry : this.thrusters.thrusterMap.entrySet()) {
            blocks.put(entry.getKey(), entry.getValue().blockState);
        }
        return blocks;
    }

    @ComputerMethod(methodDescription = "Set thruster's group, consider setThrusterGroupsByPredicates for large operations.")
    public void setThrusterGroup(int posX, int posY, int posZ, int group) throws ComputerException {
        BlockPos pos = new BlockPos(posX, posY, posZ);
        // The group is checked before the thruster lookup, so a bad group id is reported even when
        // the position is also unknown.
        if (group < 0 || group > this.thrusters.groups.size() - 1) {
            throw new ComputerException("Thruster group out of bounds");
        }

        if (this.thrusters.thrusterMap.containsKey(pos)) {
            this.thrusters.thrusterMap.get(pos).groupId = group;
            // The block entity at origin + pos is updated too, so it holds the new group and saves
            // it. A missing or differently typed block entity is skipped.
            Optional<IonThrusterBlockEntity> be = this.getLevel().getBlockEntity(this.origin.immutable().offset(pos), FNBlockEntityTypes.ION_THRUSTER.get());
            be.ifPresent(blockEntity -> {
                blockEntity.group = group;
                blockEntity.markForSave();
            });
            // The per-group thruster sets are rebuilt, so fuel use in tick counts the new
            // membership.
            this.thrusters.rebuildGroupThrusterMapCache();
        } else {
            throw new ComputerException("Thruster not found");
        }
    }

    @ComputerMethod(methodDescription = "Set thruster groups based on predicates, sorted by group, first matching predicate wins.")
    public void setThrusterGroupsByPredicates(Map<?, ?> groupsAndPredicates) throws ComputerException {
        List<Pair<Integer, Predicate<ThrusterContext>>> predicates = new ObjectArrayList<>();
        for (Map.Entry<?, ?> entry : groupsAndPredicates.entrySet()) {
            // Keys are cast to Double, the numeric type the other map methods check for. Only
            // negative ids are rejected here. An id past the last group is still stored on the
            // thruster, and rebuildGroupThrusterMapCache then leaves that thruster out of every
            // group's set.
            int group = ((Double)entry.getKey()).intValue();
            if (group < 0) {
                throw new ComputerException("Thruster group out of bounds");
            }
            if (entry.getValue() instanceof Map<?, ?> rawPredicateMaybe) {
                Predicate<ThrusterContext> predicate = parsePredicate(rawPredicateMaybe);
                predicates.add(Pair.of(group, predicate));
            } else {
                throw new ComputerException("Expected thruster predicate to be a table.");
            }
        }
        // Sorting by group id means lower ids are tried first. With {[1]={facing="up"},
        // [0]={y_min=2}}, a thruster at y=3 facing up goes to group 0.
        predicates.sort(Comparator.comparingInt(Pair::getFirst));
        for (Map.Entry<BlockPos, ThrusterData> entry : this.thrusters.thrusterMap.entrySet()) {
            ThrusterContext ctx = new ThrusterContext(entry.getKey(), entry.getValue().side);
            for (Pair<Integer, Predicate<ThrusterContext>> predicate : predicates) {
                // The first predicate that matches assigns the group and the break stops the
                // search; thrusters that match no predicate keep their current group.
                if (predicate.getSecond().test(ctx)) {
                    this.thrusters.thrusterMap.get(entry.getKey()).groupId = predicate.getFirst();
                    Optional<IonThrusterBlockEntity> be = this.getLevel().getBlockEntity(this.origin.immutable().offset(entry.getKey()), FNBlockEntityTypes.ION_THRUSTER.get());
                    be.ifPresent(blockEntity -> {
                        blockEntity.group = predicate.getFirst();
                        blockEntity.markForSave();
                    });
                    break;
                }
            }
        }
        // The structure is marked dirty once for the whole pass, and the per-group thruster sets
        // are rebuilt after every assignment is done.
        markDirty();
        this.thrusters.rebuildGroupThrusterMapCache();
    }

    private Predicate<ThrusterContext> parsePredicate(Map<?, ?> raw) {
        // The table is read in order AND, OR, NOT. The first of these present with a table value
        // returns straight away, so other keys beside it are ignored; otherwise the field
        // conditions are combined.
        List<Predicate<ThrusterContext>> predicates = new ArrayList<>();

        // AND predicate
        if (raw.containsKey("AND")) {
            Object rawList = raw.get("AND");
            if (rawList instanceof Map<?, ?> list) {
                // The children are the table's values, since a list arrives as a map keyed by
                // index. Each child is parsed again on every test, and any non-table child counts
                // as false. An empty AND matches everything, and an empty OR matches nothing.
                return ctx -> list.values().stream().allMatch(item -> {
                    if (item instanceof Map<?, ?> m) {
                        return parsePredicate(m).test(ctx);
                    }
                    return false;
                });
            }
        }

        // OR predicate
        if (raw.containsKey("OR")) {
            Object rawList = raw.get("OR");
            if (rawList instanceof Map<?, ?> list) {
                return ctx -> list.values().stream().anyMatch(item -> {
                    if (item instanceof Map<?, ?> m) {
                        return parsePredicate(m).test(ctx);
                    }
                    return false;
                });
            }
        }

        // NOT predicate
        if (raw.containsKey("NOT")) {
            Object rawChild = raw.get("NOT");
            if (rawChild instanceof Map<?, ?> childMap) {
                return parsePredicate(childMap).negate();
            }
        }

        // Positional predicates
        if (raw.containsKey("x")) predicates.add(ctx -> ctx.pos().getX() == ((Number) raw.get("x")).intValue());
        if (raw.containsKey("x_min")) predicates.add(ctx -> ctx.pos().getX() >= ((Number) raw.get("x_min")).intValue());
        if (raw.containsKey("x_max")) predicates.add(ctx -> ctx.pos().getX() <= ((Number) raw.get("x_max")).intValue());

        if (raw.containsKey("y")) predicates.add(ctx -> ctx.pos().getY() == ((Number) raw.get("y")).intValue());
        if (raw.containsKey("y_min")) predicates.add(ctx -> ctx.pos().getY() >= ((Number) raw.get("y_min")).intValue());
        if (raw.containsKey("y_max")) predicates.add(ctx -> ctx.pos().getY() <= ((Number) raw.get("y_max")).intValue());

        if (raw.containsKey("z")) predicates.add(ctx -> ctx.pos().getZ() == ((Number) raw.get("z")).intValue());
        if (raw.containsKey("z_min")) predicates.add(ctx -> ctx.pos().getZ() >= ((Number) raw.get("z_min")).intValue());
        if (raw.containsKey("z_max")) predicates.add(ctx -> ctx.pos().getZ() <= ((Number) raw.get("z_max")).intValue());

        // Facing direction
        if (raw.containsKey("facing")) {
            String facing = raw.get("facing").toString();
            // An unknown direction name gives null, and then no facing condition is added at all.
            Direction facingDir = Direction.byName(facing);
            if (facingDir != null) {
                predicates.add(ctx -> Objects.equals(ctx.side(), facingDir));
            }
        }

        // If no predicates were added, match everything
        if (predicates.isEmpty()) {
            // A table with no recognised keys, such as {}, matches every thruster.
            return ctx -> true;
        }

        // Final combined predicate - all specified conditions must match
        return ctx -> {
            for (Predicate<ThrusterContext> p : predicates) {
                if (!p.test(ctx)) return false;
            }
            return true;
        };
    }

    /**
     * This carries what a predicate can test: the thruster's position relative to origin and its
     * side.
     */
    public record ThrusterContext(BlockPos pos, Direction side) {

    }

    @ComputerMethod(methodDescription = "Make sure groups up to specified amount exist. ex. `{[1]={ name = \"Group 2\", color = \"FF00FF\"}}`")
    public void ensureGroupsExist(int upToGroups) throws ComputerException {
        // Groups are created in ascending order from 0, so each getOrCreateGroup call either finds
        // an existing group or appends the next one.
        for (int group = 0; group < upToGroups; group++) {
            this.thrusters.getOrCreateGroup(group);
        }
    }

    @ComputerMethod(methodDescription = "Create groups if they don't exist and/or apply configs to them.")
    public void ensureGroupsExistDetailed(Map<?, ?> details) throws ComputerException {
        // The whole map is parsed before any group is touched, so a bad config key throws before
        // anything changes. A non-table value is skipped without error.
        ArrayList<Pair<Integer, GroupBuilder>> todo = new ArrayList<>(details.size());
        for (Map.Entry<?, ?> e : details.entrySet()) {
            int group = ((Double)e.getKey()).intValue();
            if (e.getValue() instanceof Map<?,?> map) {
                GroupBuilder meta = GroupBuilder.of(map);
                todo.add(Pair.of(group, meta));
            }
        }
        // Sorting lets one call append several groups. With only group 0 present, ids 2 and 1
        // become 1 then 2, and each equals the current size when reached; unsorted, 2 would fail
        // first.
        todo.sort(Comparator.comparingInt(Pair::getFirst));

        for (Pair<Integer, GroupBuilder> p : todo) {
            // An id equal to the current size is allowed and appends a new group; anything larger
            // throws. Groups handled before a failing id stay created and configured.
            if (p.getFirst() < 0 || p.getFirst() > this.thrusters.groups.size()) {
                throw new ComputerException("Thruster group (%d) out of bounds (%d)", p.getFirst(), this.thrusters.groups.size());
            }
            GroupData groupData = this.thrusters.getOrCreateGroup(p.getFirst());
            p.getSecond().apply(groupData);
        }
    }

    /**
     * This pairs a group with its index to build the colored chat text, using the group's display
     * name.
     */
    public record ThrusterGroupComponent(GroupData data, int groupId) implements IHasTextComponent {
        @Override
        public @NonNull Component getTextComponent() {
            return FNLang.THRUSTER_GROUP.translateColored(EnumColor.INDIGO, data.getName(), Integer.toString(groupId));
        }
    }

    /**
     * The mutable state that is synced and saved: thrusters by relative position, groups by index,
     * and the thrust and alignment budgets. Its hash is compared across ticks to spot changes.
     */
    public static class SyncableThrusterData {
        public final Map<BlockPos, ThrusterData> thrusterMap = new Object2ObjectOpenHashMap<>();
        public final ObjectArrayList<GroupData> groups = new ObjectArrayList<>();
        public double thrustBudget = 0.0;

        public Vector3d alignmentBudget = new Vector3d(0,0,0);

        /**
         * This stores the hash from the previous tick; tick compares the current hash with it to
         * report whether anything changed.
         */
        public int prevHash;

        public SyncableThrusterData() {
            // Every instance starts with group 0 named Default, so index 0 is valid before
            // anything is read.
            getOrCreateGroup(0);
            groups.getFirst().nameConfig.set("Default");
        }

        public GroupData getOrCreateGroup(int group) {
            // The group is returned when it exists. Otherwise it is inserted at that index, which
            // only works when the index equals the size, because the list rejects a larger index.
            if (group < this.groups.size()) return this.groups.get(group);
            this.groups.add(group, new GroupData());
            return this.groups.get(group);
        }

        private boolean tick() {
            // Each thruster's level is moved into prevLevel and cleared, and prevLevel is the
            // value that the hash and write use.
            for (ThrusterData data : thrusterMap.values()) {
                data.prevLevel = data.level;
                data.level = 0;
            }

            int newHash = this.hashCode();
            boolean ret = newHash != prevHash;
            prevHash = newHash;
            return ret;
        }

        @Override
        public int hashCode() {
            int result = thrusterMap.hashCode();
            result = 31 * result + groups.hashCode();
            // thrustBudget is added as a double and the sum is truncated to int, so fractional
            // budget changes can leave the hash unchanged.
            result = (int) (31 * result + thrustBudget);
            result = 31 * result + alignmentBudget.hashCode();
            return result;
        }

        public void write(CompoundTag tags) {
            tags.putDouble("thrustBudget", this.thrustBudget);
            tags.put("alignmentBudget", NBTHelper.writeVector3d(this.alignmentBudget));

            ListTag list = new ListTag(thrusterMap.size());
            for (ThrusterData data : thrusterMap.values()) {
                CompoundTag thrusterTag = new CompoundTag();
                thrusterTag.putInt("group", data.groupId);
                thrusterTag.put("position", NbtUtils.writeBlockPos(data.pos));
                NBTUtils.writeEnum(thrusterTag, "side", data.side);
                // The saved "level" is prevLevel, the value from the last completed tick, and
                // "maxDistance" holds throttledThrust.
                thrusterTag.putInt("level", data.prevLevel);
                thrusterTag.putFloat("hitDistance", data.hitDistance);
                thrusterTag.putFloat("maxDistance", data.throttledThrust);
                if (data.blockState != null) {
                    thrusterTag.put("blockState", NbtUtils.writeBlockState(data.blockState));
                }
                list.add(thrusterTag);
            }

            tags.put("Thrusters", list);

            ListTag groupList = new ListTag();
            groups.forEach(group -> {
                CompoundTag entry = new CompoundTag();
                entry.putBoolean("digitalControl", group.digitalControl);
                entry.putDouble("level", group.thrustLevel);
                entry.putDouble("realLevel", group.realThrustLevel);
                // Configs write in the insertion order of configMap, each under its own name.
                for (GroupConfig<?,?> config : group.getConfigs()) {
                    config.write(entry);
                }

                // The drivers tag is only written when there is driver data, and a driver whose
                // serializer returns null is left out.
                if (!group.driverStore.isEmpty()) {
                    CompoundTag driverTag = new CompoundTag();
                    for (Map.Entry<ThrusterDriver, Object> value : group.driverStore.entrySet()) {
                        Tag driverData = value.getKey().serializeDriver(value.getValue());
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
            if (tags.contains("thrustBudget")) {
                this.thrustBudget = tags.getDouble("thrustBudget");
            }

            if (tags.contains("Thrusters", Tag.TAG_LIST)) {
                ListTag list = tags.getList("Thrusters", Tag.TAG_COMPOUND);
                // A thruster count that differs from the current map empties it first, so entries
                // missing from the tag are dropped. With equal counts, existing entries are
                // updated in place by position.
                if (list.size() != thrusterMap.size()) thrusterMap.clear();
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag tag = list.getCompound(i);

                    Optional<BlockPos> pos = NbtUtils.readBlockPos(tag, "position");
                    if (pos.isPresent() && thrusterMap.containsKey(pos.get())) {
                        thrusterMap.get(pos.get()).read(tag, provider);
                    } else {
                        Direction side = Direction.from3DDataValue(tag.getInt("side"));
                        ThrusterData data = new ThrusterData(pos.get(), side, tag.getInt("group"));
                        data.read(tag, provider);
                        thrusterMap.put(data.pos, data);
                    }

                }
            }

            if (tags.contains("groups", Tag.TAG_LIST)) {
                ListTag listGroups = tags.getList("groups", Tag.TAG_COMPOUND);

                // A group count that differs from the current list empties it, and group 0 is
                // re-created at once so the loop below can read into index 0 like any existing
                // group.
                if (listGroups.size() != groups.size()) groups.clear();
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

            // alignmentBudget is only updated when its list tag is present.
            NBTUtils.setListIfPresent(tags, "alignmentBudget", Tag.TAG_DOUBLE, matterPosList -> {
                NBTHelper.readVector3dc(matterPosList, alignmentBudget);
            });

            // Group ids may have changed, so the per-group thruster sets are rebuilt from the map.
            this.rebuildGroupThrusterMapCache();
        }

        public int bumpGroup(int currentGroup, boolean up) {
            // The result is clamped to existing groups: with 3 groups, bumping group 2 up stays at
            // 2, and bumping group 0 down stays at 0.
            return Math.clamp(currentGroup + (up ? 1 : -1), 0, groups.size() - 1);
        }

        public ThrusterGroupComponent bumpThrusterGroup(BlockPos relPos, boolean up) {
            // The position must be in the map. The group id changes here, but the per-group sets
            // are not rebuilt in this method.
            ThrusterData thruster = thrusterMap.get(relPos);
            int newGroup = bumpGroup(thruster.groupId, up);
            thruster.groupId = newGroup;
            GroupData groupData = groups.get(newGroup);
            return new ThrusterGroupComponent(groupData, newGroup);
        }

        public double getThrustModifier(BlockPos relPos) {
            ThrusterData thruster = thrusterMap.get(relPos);
            // An unknown position or an out-of-range group id gives 0, which means no thrust.
            if (thruster != null && thruster.groupId >= 0 && thruster.groupId <= groups.size() - 1) {
                return groups.get(thruster.groupId).realThrustLevel;
            }
            return 0;
        }

        public void apply(SyncableThrusterData data, Predicate<BlockPos> isReal) {
            // Groups are matched by index; the counter gives each incoming group the same index
            // here, creating missing ones in order.
            AtomicInteger i = new AtomicInteger();
            data.groups.forEach(groupData -> {
                GroupData ourData = getOrCreateGroup(i.getAndIncrement());
                ourData.thrustLevel = groupData.thrustLevel;
                ourData.realThrustLevel = groupData.realThrustLevel;
                ourData.digitalControl = groupData.digitalControl;
                // Config values are copied by writing the source configs to a tag and reading that
                // tag into ours, so the config objects themselves stay separate.
                CompoundTag configTag = new CompoundTag();
                for (GroupConfig<?,?> config : groupData.getConfigs()) {
                    config.write(configTag);
                }
                for (GroupConfig<?,?> config : ourData.getConfigs()) {
                    config.read(configTag);
                }
                // Driver data is merged in, so drivers that the source lacks keep their existing
                // entries here.
                ourData.driverStore.putAll(groupData.driverStore);
            });
            data.thrusterMap.forEach((pos, thrusterData) -> {
                // Only positions accepted by isReal are copied. An existing entry keeps its side
                // and group and takes the incoming throttledThrust and block state; a new entry is
                // created from the incoming one.
                if (!isReal.test(pos)) return;
                ThrusterData ourData = thrusterMap.computeIfAbsent(pos, k -> new ThrusterData(thrusterData.pos, thrusterData.side, thrusterData.groupId));
                ourData.throttledThrust = thrusterData.throttledThrust;
                ourData.blockState = thrusterData.blockState;
            });

            rebuildGroupThrusterMapCache();
        }

        public void rebuildGroupThrusterMapCache() {
            // Every set is cleared first, so thrusters that changed group are not left behind in
            // their old set.
            for (GroupData groupData : groups) {
                groupData.thrusters.clear();
            }
            for (ThrusterData thrusterData : thrusterMap.values()) {
                // Thrusters with an out-of-range group id go into no set, so tick charges no fuel
                // for them.
                if (thrusterData.groupId < 0 || thrusterData.groupId > (groups.size() - 1)) continue;
                groups.get(thrusterData.groupId).thrusters.add(thrusterData.pos);
            }
        }

    }

    /**
     * One group's thrust state and config. The thrust levels and configs are synced to containers,
     * while thrusters is a cache rebuilt from the thruster map.
     */
    public static class GroupData {
        public Set<BlockPos> thrusters = new ObjectOpenHashSet<>();
        @ContainerSync
        public double thrustLevel;
        @ContainerSync
        public double realThrustLevel;
        /**
         * This holds parsed data for each driver, keyed by driver; tick and setGroupDriverData
         * look it up with the group's current driver config.
         */
        public Map<ThrusterDriver, Object> driverStore = new Object2ObjectOpenHashMap<>();
        @ContainerSync
        public boolean digitalControl;

        @ContainerSync public final GroupStringConfig nameConfig;

        @ContainerSync public final GroupColorConfig colorConfig = new GroupColorConfig("color", FNLang.GUI_GROUP_NAME, SFColors.MEDIA_OURPLE);

        @ContainerSync public final GroupBooleanConfig rainbowConfig = new GroupBooleanConfig("rainbow", FNLang.GUI_GROUP_RAINBOW, false);

        /**
         * A LinkedHashMap keeps configs in the order they were added, so getConfigs, read and
         * write all walk them in the same order.
         */
        private final Map<String, GroupConfig<?,?>> configMap = new LinkedHashMap<>();

        public LerpedFloat clientIntensity = LerpedFloat.linear();

        private void addConfig(GroupConfig<?,?> config) {
            this.configMap.put(config.getName(), config);
        }

        public Collection<GroupConfig<?,?>> getConfigs() {
            return configMap.values();
        }

        public GroupConfig<?,?> getConfig(String name) {
            return configMap.get(name);
        }

        public GroupData() {
            // Adding configs here fixes the keys that getConfig takes: name, color, rainbow,
            // effect, driver and alignment.
            this.nameConfig = new GroupStringConfig("name", FNLang.GUI_GROUP_NAME, "");
            this.addConfig(nameConfig);
            this.addConfig(colorConfig);
            this.addConfig(rainbowConfig);
            this.addConfig(new GroupEnumConfig<>("effect", FNLang.GUI_GROUP_EFFECT, ThrusterEffect.LIGHTNING));
            this.addConfig(new GroupEnumConfig<>("driver", FNLang.GUI_GROUP_DRIVER, ThrusterDriver.DIRECT));
            this.addConfig(new GroupBooleanConfig("alignment", FNLang.GUI_GROUP_ALIGNMENT, true));
        }

        public String getName() {
            String name = this.nameConfig.get();
            // An empty name is shown as Unnamed.
            if (name.isEmpty()) return "Unnamed";
            return name;
        }

        @Override
        public int hashCode() {
            // The hash covers the thrust levels, configs, control flag and driver data, so
            // SyncableThrusterData's hash changes when any of them change.
            return Objects.hash(thrustLevel, realThrustLevel, configMap, digitalControl, driverStore);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GroupData that = (GroupData) o;
            return thrustLevel == that.thrustLevel &&
                    realThrustLevel == that.realThrustLevel &&
                    Objects.equals(this.configMap, that.configMap) &&
                    Objects.equals(this.digitalControl, that.digitalControl);
        }

        public void read(CompoundTag tag, HolderLookup.Provider provider) {
            // Missing keys read as the tag defaults of 0 and false.
            this.thrustLevel = tag.getDouble("level");
            this.realThrustLevel = tag.getDouble("realLevel");
            this.digitalControl = tag.getBoolean("digitalControl");
            for (GroupConfig<?,?> config : this.getConfigs()) {
                config.read(tag);
            }
            if (tag.contains("drivers")) {
                CompoundTag tags = tag.getCompound("drivers");
                // Only drivers that have an entry under their serialized name are loaded; entries
                // already in driverStore for other drivers are kept.
                for (ThrusterDriver driver : ThrusterDriver.values()) {
                    if (tags.contains(driver.getSerializedName())) {
                        driverStore.put(driver, driver.deserializeDriver(tags.getCompound(driver.getSerializedName())));
                    }
                }
            }
        }

        public void write(CompoundTag tags, HolderLookup.Provider provider) {}
    }

    /**
     * This holds config values parsed from a script table in a CompoundTag; apply then loads them
     * into a group.
     */
    public static class GroupBuilder {
        public CompoundTag configs;

        public GroupBuilder(CompoundTag tag) {
            this.configs = tag;
        }

        public static GroupBuilder of(Map<?, ?> value) throws ComputerException {
            CompoundTag tag = new CompoundTag();
            for (Map.Entry<?, ?> entry : value.entrySet()) {
                // Every key must be a String and one of the names handled below. A value of the
                // wrong type for a known key is skipped without error.
                if (entry.getKey() instanceof String key) {
                    switch (key) {
                        case "name" -> {
                            if (entry.getValue() instanceof String string) {
                                new GroupStringConfig("name", null, string).write(tag);
                            }
                        }
                        case "color" -> {
                            // A six-character hex string is split into three bytes: "FF00FF" gives
                            // r=255, g=0, b=255, packed with full alpha. A numeric value is used
                            // directly as an int color.
                            if (entry.getValue() instanceof String string && string.length() == 6) {
                                int r = HexFormat.fromHexDigits(string, 0, 2);
                                int g = HexFormat.fromHexDigits(string, 2, 4);
                                int b = HexFormat.fromHexDigits(string, 4, 6);
                                new GroupColorConfig("color", null, Color.argbi(255, r, g, b).rgb()).write(tag);
                            } else if (entry.getValue() instanceof Double intColor) {
                                new GroupColorConfig("color", null, intColor.intValue()).write(tag);
                            }
                        }
                        case "rainbow" -> {
                            if (entry.getValue() instanceof Boolean bool) {
                                new GroupBooleanConfig("rainbow", null, bool).write(tag);
                            }
                        }
                        case "effect" -> {
                            if (entry.getValue() instanceof String string) {
                                // Names must match a constant name exactly. Checking first turns
                                // an unknown name into a ComputerException that lists the valid
                                // values.
                                if (Arrays.stream(ThrusterEffect.values()).map(Enum::name).noneMatch(s -> s.equals(string))) {
                                    throw new ComputerException("Unknown ThrusterEffect: " + string + ", only " + Arrays.toString(ThrusterEffect.values()) + " are supported.");
                                }
                                new GroupEnumConfig<>("effect", null, ThrusterEffect.valueOf(string)).write(tag);
                            }
                        }
                        case "driver" -> {
                            if (entry.getValue() instanceof String string) {
                                if (Arrays.stream(ThrusterDriver.values()).map(Enum::name).noneMatch(s -> s.equals(string))) {
                                    throw new ComputerException("Unknown ThrusterDriver: " + string + ", only " + Arrays.toString(ThrusterDriver.values()) + " are supported.");
                                }
                                new GroupEnumConfig<>("driver", null, ThrusterDriver.valueOf(string)).write(tag);
                            }
                        }
                        default -> throw new ComputerException("Unsupported group meta key: " + key);
                    }
                } else throw new ComputerException("Unsupported group meta key type: " + entry.getKey());
            }
            return new GroupBuilder(tag);
        }

        public void apply(GroupData group) {
            // Every config in the group reads from the built tag, so a key written here under a
            // config's name reaches the config with that name.
            for (Map.Entry<String, GroupConfig<?, ?>> entry : group.configMap.entrySet()) {
                entry.getValue().read(this.configs);
            }
        }
    }

    /**
     * One thruster, keyed in the map by its position relative to origin. Position and side are
     * fixed at creation, while group, level and state change.
     */
    public static class ThrusterData {
        public final BlockPos pos;
        public final Direction side;
        public int groupId;
        /**
         * level is cleared by SyncableThrusterData.tick after being copied into prevLevel; only
         * prevLevel is saved and hashed.
         */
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
            // level and side are left out of the hash, so clearing level each tick does not change
            // the data hash.
            int result = 1;
            result = 31 * result + groupId;
            result = 31 * result + pos.hashCode();
            result = 31 * result + prevLevel;
            result = 31 * result + Float.floatToIntBits(hitDistance);
            result = 31 * result + Float.floatToIntBits(throttledThrust);
            result = 31 * result + (blockState != null ? blockState.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this){
                return true;
            }
            if (!(o instanceof ThrusterData other)){
                return false;
            }
            return (this.pos.equals(other.pos) && this.prevLevel == other.prevLevel && this.groupId == other.groupId
                    && Float.compare(other.hitDistance, this.hitDistance) == 0 && Float.compare(other.throttledThrust, this.throttledThrust) == 0
                    && Objects.equals(this.blockState, other.blockState));
        }

        public void read(CompoundTag tag, HolderLookup.Provider provider) {
            // Only mutable fields are taken from the tag; pos and side stay as constructed.
            // blockState is only replaced when the tag has one.
            Direction side = Direction.from3DDataValue(tag.getInt("side"));
            this.groupId = tag.getInt("group");
            this.prevLevel = tag.getInt("level");
            this.hitDistance = tag.getFloat("hitDistance");
            this.throttledThrust = tag.getFloat("maxDistance");
            if (tag.contains("blockState", Tag.TAG_COMPOUND)) {
                this.blockState = NbtUtils.readBlockState(provider.lookupOrThrow(Registries.BLOCK), tag.getCompound("blockState"));
            }
        }

        public void write(CompoundTag tag, HolderLookup.Provider provider) {}
    }
}
