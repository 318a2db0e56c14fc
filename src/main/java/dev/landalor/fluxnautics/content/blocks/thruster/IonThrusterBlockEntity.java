/*
 * Holds the per-thruster state of a thruster array: a group index into the multiblock's thrust
 * groups, an intensity eased toward that group's thrust level, and per-driver caches. Each server
 * tick moves the intensity. Each physics tick applies thrust for an active thruster in a formed
 * array that has a master, unless its group merges thrust. Thrust comes from the group's driver,
 * which fills two scratch vectors; the point may be pulled toward the centre of mass before it is
 * queued as a point force. The group id persists through sustained data, item components and
 * configuration data, and right-clicks change it through the multiblock.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.index.ThrusterDriver;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.math.LerpedFloat;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;
import dev.ryanhcode.sable.api.block.propeller.BlockEntityPropeller;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.Pair;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import mekanism.api.text.EnumColor;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class IonThrusterBlockEntity extends ThrusterArrayBoosterBlockEntity implements BlockEntitySubLevelActor, BlockSubLevelAssemblyListener, BlockEntityPropeller {

    public Direction getFacing() {
        BlockState state = this.getBlockState();
        // Falls back to NORTH when the current state lacks FACING, so callers never get null.
        return state.hasProperty(IonThrusterBlock.FACING) ? state.getValue(IonThrusterBlock.FACING) : Direction.NORTH;
    }

    /**
     * Eased each server tick toward getPowerModifier; getThrust reads it, so thrust ramps instead
     * of jumping.
     */
    protected LerpedFloat intensity = LerpedFloat.linear();
    /**
     * Index into the multiblock's thrust group list. It is 0 by default, and an out-of-range value
     * yields no power and no thrust.
     */
    public int group;
    /**
     * Per-driver cache for this thruster, filled from a driver's optional result in
     * computeThrustFor. The weak keys let an entry go once its driver is no longer referenced
     * elsewhere.
     */
    private final Map<ThrusterDriver, Object> DRIVER_CACHE = new WeakHashMap<>();

    public IonThrusterBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.ION_THRUSTER, pos, state);
    }

    @Override
    protected boolean onUpdateServer() {
        // Exponential chase at speed 0.2, so each tick closes part of the remaining gap to the
        // group's level.
        intensity.chase(getPowerModifier(), 0.2, LerpedFloat.Chaser.EXP);
        intensity.tickChaser();
        return super.onUpdateServer();
    }

    @Override
    public Direction getBlockDirection() {
        // The direction reported for this propeller is opposite the block's facing.
        return this.getFacing().getOpposite();
    }

    public BlockPos getRelativePos() {
        return this.getMultiblock().getRelativePos(this.getBlockPos());
    }

    /**
     * Yields 0 without a level, without a formed multiblock, or with a group outside 0..size-1
     * (for example, group 3 with three groups). Otherwise it returns the group's thrustLevel.
     */
    public double getPowerModifier() {
        if (level == null) return 0;
        ThrusterArrayMultiblockData data = this.getMultiblock();
        if (data == null || !data.isFormed()) {
            return 0;
        }

        if (this.group >= 0 && this.group < data.thrusters.groups.size()) {
            return data.thrusters.groups.get(this.group).thrustLevel;
        }
        return 0.0;
    }

    @Override
    public void afterMove(ServerLevel oldLevel, ServerLevel newLevel, BlockState state, BlockPos oldPos, BlockPos newPos) {
    }

    @Override
    public InteractionResult onSneakRightClick(Player player) {
        if (!isRemote()) {
            // Both click handlers ask the multiblock to bump the group at this relative position,
            // passing false when sneaking and true for a plain click, then adopt the id it
            // returns.
            ThrusterArrayMultiblockData.ThrusterGroupComponent component = this.getMultiblock().thrusters.bumpThrusterGroup(this.getRelativePos(), false);
            this.group = component.groupId();
            markForSave();
            player.displayClientMessage(FNLang.THRUSTER_GROUP_CHANGED.translateColored(EnumColor.GRAY, component), true);
        }
        // SUCCESS is returned on both sides, while the change itself happens only on the server.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult onRightClick(Player player) {
        if (!isRemote()) {
            ThrusterArrayMultiblockData.ThrusterGroupComponent component = this.getMultiblock().thrusters.bumpThrusterGroup(this.getRelativePos(), true);
            this.group = component.groupId();
            markForSave();
            player.displayClientMessage(FNLang.THRUSTER_GROUP_CHANGED.translateColored(EnumColor.GRAY, component), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.writeSustainedData(provider, dataMap);
        // Stored under "group" here but under "Group" in configuration data; the two keys are
        // separate.
        dataMap.putInt("group", this.group);
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.readSustainedData(provider, dataMap);
        // A missing key reads as 0, the default group.
        this.group = dataMap.getInt("group");
    }

    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        // Keeps the current group when the stack has no component.
        this.group = input.getOrDefault(MekanismDataComponents.RADIUS, this.group);
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        if (this.group != 0) { // 0 is the default, so it isn't stored
            // A group-0 stack carries no component, so placing it takes the neighbour-inheritance
            // path in setPlacedBy instead of forcing group 0.
            builder.set(MekanismDataComponents.RADIUS, this.group);
        }
    }

    @Override
    public CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player) {
        CompoundTag data = super.getConfigurationData(provider, player);
        data.putInt("Group", this.group);
        return data;
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        super.setConfigurationData(provider, player, data);
        // Applied only when the tag holds "Group".
        NBTUtils.setIntIfPresent(data, "Group", (g) -> this.group = g);
    }

    /**
     * Scratch vectors reused on every physics tick. computeThrustFor overwrites both, and
     * applyThrustFor copies them before queuing.
     */
    Vector3d THRUST_VECTOR = new Vector3d();
    Vector3d THRUST_POSITION = new Vector3d();

    @Override
    public double getAirflow() {
        return 0;
    }

    @Override
    public double getThrust() {
        double intensity = this.intensity.getValue();
        // A NaN intensity yields no thrust instead of spreading NaN. Otherwise the eased level is
        // scaled by the configured per-thruster thrust value.
        if (!Double.isNaN(intensity))
            return intensity * FluxnauticsConfig.common.thrusterArrayThrustValueOne.getAsDouble();
        return 0;
    }

    @Override
    public boolean isActive() {
        // Active only when the group's level is positive. This also keeps negative group ids away
        // from the list lookup in the physics tick, which checks only the upper bound.
        return getPowerModifier() > 0;
    }

    @Override
    public double getCurrentAirPressure() {
        // Any chemical in tank 0 counts as full pressure of 1. Otherwise the block centre is
        // projected out of its sub-level into world space and the dimension's pressure there is
        // used.
        if (this.getChemicalInTank(0).getAmount() > 0) return 1;
        Level level = this.getLevel();
        if (level == null) return 0;
        else
            return DimensionPhysicsData.getAirPressure(level, Sable.HELPER.projectOutOfSubLevel(level, JOMLConversion.toJOML(this.getBlockPos().getCenter())));
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (!this.isActive()) return;
        ThrusterArrayMultiblockData data = this.getMultiblock();
        if (data != null && data.isFormed()) {
            if (!data.hasMaster) return;
            if (this.group > data.thrusters.groups.size() - 1) return; // If we're for a group that doesn't exist - don't apply any thrust

            ThrusterArrayMultiblockData.GroupData groupData = data.thrusters.groups.get(this.group);
            if (groupData.isMergedThrust()) return; // If we're for a group that has merged thrust - don't apply any thrust individually
            applyThrustFor(this, data, groupData, subLevel, handle, timeStep);
        }
    }

    /**
     * Runs the group's driver for this thruster, writing the thrust into
     * {@code THRUST_VECTOR} and its point of application into {@code THRUST_POSITION}.
     * The driver's per-thruster cache is kept in this thruster's {@code DRIVER_CACHE};
     * the group's shared driver state comes from {@code driverStore}.
     * Returns {@code true} when thrust should be applied.
     */
    static boolean computeThrustFor(IonThrusterBlockEntity thruster, ThrusterArrayMultiblockData data,
                                    ThrusterArrayMultiblockData.GroupData groupData, ServerSubLevel subLevel,
                                    RigidBodyHandle handle, double timeStep) {
        // The group config must hold a ThrusterDriver under "driver".
        ThrusterDriver driver = (ThrusterDriver) groupData.getConfig("driver").get();
        Object rawCache = thruster.DRIVER_CACHE.get(driver);
        // The driver gets two states: this thruster's own cache, which stays null until the driver
        // first returns one, and the group-wide store.
        Object rawDriver = groupData.driverStore.get(driver);

        Pair<ThrusterDriver.ImpulseGenerator, Optional<Object>> result =
                driver.drive(thruster, data, groupData, data.getRelativePos(thruster.getBlockPos()),
                        rawCache, rawDriver, subLevel);

        // The cache is replaced only when the driver returns one; an empty Optional keeps the old
        // entry.
        result.right().ifPresent(newCache -> thruster.DRIVER_CACHE.put(driver, newCache));
        // The impulse generator writes the thrust into THRUST_VECTOR and is handed the group's
        // realThrustLevel, not this thruster's eased intensity.
        result.left().impulse(thruster.THRUST_VECTOR, thruster, groupData.realThrustLevel, subLevel, handle, timeStep);
        thruster.THRUST_POSITION.set(JOMLConversion.atCenterOf(thruster.getBlockPos()));

        // With an alignment budget set and alignment enabled for the group, pull the
        // thrust origin toward the centre of mass, clamped per axis to the budget.
        if (!data.thrusters.alignmentBudget.equals(0, 0, 0)) {
            if (Boolean.TRUE.equals(groupData.getConfig("alignment").get())) {
                Vector3dc com = subLevel.getMassTracker().getCenterOfMass();
                assert com != null;
                double deltaX = com.x() - thruster.THRUST_POSITION.x;
                double deltaY = com.y() - thruster.THRUST_POSITION.y;
                double deltaZ = com.z() - thruster.THRUST_POSITION.z;
                // Example: a budget x of 0.5, centre of mass at x 10.2 and a thruster at 8.5 give
                // a delta of 1.7, which is clamped to 0.5, so the point moves to 9.0. A zero
                // budget component allows no shift on that axis.
                deltaX = Math.clamp(deltaX, -data.thrusters.alignmentBudget.x(), data.thrusters.alignmentBudget.x());
                deltaY = Math.clamp(deltaY, -data.thrusters.alignmentBudget.y(), data.thrusters.alignmentBudget.y());
                deltaZ = Math.clamp(deltaZ, -data.thrusters.alignmentBudget.z(), data.thrusters.alignmentBudget.z());
                thruster.THRUST_POSITION.add(deltaX, deltaY, deltaZ);
            }
        }
        // Always true here, so the check in applyThrustFor never returns early.
        return true;
    }

    /**
     * Standalone (non-merged) per-thruster thrust application: computes this thruster's
     * thrust and queues it as a point force in the propulsion force group.
     */
    static void applyThrustFor(IonThrusterBlockEntity thruster, ThrusterArrayMultiblockData data,
                               ThrusterArrayMultiblockData.GroupData groupData, ServerSubLevel subLevel,
                               RigidBodyHandle handle, double timeStep) {
        if (!computeThrustFor(thruster, data, groupData, subLevel, handle, timeStep)) return;
        QueuedForceGroup forceGroup = subLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get());
        // The force goes into the shared PROPULSION group as copies of both scratch vectors, so
        // later ticks can reuse them without changing the queued force.
        forceGroup.applyAndRecordPointForce(new Vector3d(thruster.THRUST_POSITION), new Vector3d(thruster.THRUST_VECTOR));
    }
}
