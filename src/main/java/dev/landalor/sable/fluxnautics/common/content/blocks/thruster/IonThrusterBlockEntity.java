/*
 * Drives one booster block of an ion thruster array on the server. Each server tick, its intensity
 * eases toward the thrust modifier that the formed multiblock reports for this block's relative
 * position. Each physics tick while active, the driver configured for the block's group turns that
 * into an impulse, which is applied as a point force on the sub-level. Right-clicking or
 * sneak-right-clicking moves the block to another group, and the group id is kept in sustained
 * data.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import dev.landalor.sable.fluxnautics.FluxnauticsConfig;
import dev.landalor.sable.fluxnautics.common.index.ThrusterDriver;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;
import dev.landalor.sable.fluxnautics.common.math.LerpedFloat;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.registry.FNBlocks;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;
import dev.ryanhcode.sable.api.block.propeller.BlockEntityPropeller;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import mekanism.api.text.EnumColor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

public class IonThrusterBlockEntity extends ThrusterArrayBoosterBlockEntity
    implements BlockEntitySubLevelActor, BlockSubLevelAssemblyListener, BlockEntityPropeller {
    /**
     * Read from the block state when the entity is built; getBlockDirection reports its opposite.
     */
    Direction facing;

    public IonThrusterBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.ION_THRUSTER, pos, state);
        facing = getBlockState().getValue(IonThrusterBlock.FACING);
    }

    /**
     * Eased value used as the thrust scale; getThrust reads it, while isActive checks the raw
     * modifier instead.
     */
    protected LerpedFloat intensity = LerpedFloat.linear();
    /**
     * Index into the multiblock's group list; the physics tick does nothing when it is past the
     * last group.
     */
    public int group;

    @Override
    protected boolean onUpdateServer() {
        // The target is set before tickChaser so this tick's step already moves toward the new
        // modifier, at rate 0.2 with exponential easing.
        intensity.chase(getPowerModifier(), 0.2, LerpedFloat.Chaser.EXP);
        intensity.tickChaser();
        return super.onUpdateServer();
    }

    @Override
    public Direction getBlockDirection() {
        return facing.getOpposite();
    }

    public BlockPos getRelativePos() {
        return getMultiblock().getRelativePos(getBlockPos());
    }

    /**
     * Returns 0 without a level or a formed multiblock, which also makes isActive false and stops
     * the physics tick.
     */
    public double getPowerModifier() {
        if (level == null) return 0;
        ThrusterArrayMultiblockData data = getMultiblock();
        if (data == null || !data.isFormed()) return 0;

        return getMultiblock().thrusters.getThrustModifier(getRelativePos());
    }

    @Override
    public void afterMove(ServerLevel oldLevel, ServerLevel newLevel, BlockState newState, BlockPos oldPos, BlockPos newPos) {
    }

    public InteractionResult onSneakRightClick(Player player) {
        if (!isRemote()) {
            // bumpThrusterGroup is called with false here and true in onRightClick; the returned
            // component supplies the new group id and the chat text, and markForSave persists the
            // change.
            ThrusterArrayMultiblockData.ThrusterGroupComponent component = this.getMultiblock().thrusters.bumpThrusterGroup(this.getRelativePos(), false);
            this.group = component.groupId();
            this.markForSave();
            player.displayClientMessage(FNLang.THRUSTER_GROUP_CHANGED.translateColored(EnumColor.GRAY, component), true);
        }

        return InteractionResult.SUCCESS;
    }

    public InteractionResult onRightClick(Player player) {
        if (!isRemote()) {
            ThrusterArrayMultiblockData.ThrusterGroupComponent component = this.getMultiblock().thrusters.bumpThrusterGroup(this.getRelativePos(), true);
            this.group = component.groupId();
            this.markForSave();
            player.displayClientMessage(FNLang.THRUSTER_GROUP_CHANGED.translateColored(EnumColor.GRAY, component), true);
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.writeSustainedData(provider, dataMap);
        dataMap.putInt("group", group);
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.readSustainedData(provider, dataMap);
        group = dataMap.getInt("group");
    }

    /**
     * Scratch vectors reused every physics tick; copies are passed to the force group so later
     * reuse cannot change a recorded force.
     */
    Vector3d THRUST_VECTOR = new Vector3d();
    Vector3d THRUST_POSITION = new Vector3d();

    @Override
    public double getAirflow() {
        // todo: add airflow to ion thruster boosters?
        return 0;
    }

    @Override
    public double getThrust() {
        var intensity = this.intensity.getValue();
        
        // A NaN intensity gives zero thrust instead of spreading NaN into the force.
        if (Double.isNaN(intensity)) {
            return 0;
        }

        // For example, intensity 0.5 with a configured value of 100 gives thrust 50.
        return intensity * FluxnauticsConfig.common.thrusterArrayThrustValueOne.getAsDouble();
    }

    public boolean isActive() {
        return getPowerModifier() > 0.0;
    }

    /**
     * {@return The current air pressure that the exhaust of this propeller is exposed to}
     */
    @Override
    public double getCurrentAirPressure() {
        // Any chemical in tank 0 reports full pressure 1.0; otherwise pressure is sampled at the
        // block centre, projected out of the sub-level into the level.
        if (getChemicalInTank(0).getAmount() > 0) {
            return 1.0;
        }
        
        final var level = this.getLevel();
        if (level == null) return 0;

        return DimensionPhysicsData.getAirPressure(
                level,
                Sable.HELPER.projectOutOfSubLevel(
                        level,
                        JOMLConversion.toJOML(getBlockPos().getCenter())));
    }

    /**
     * Holds each driver's cache between ticks; weak keys let an unused driver's entry be dropped.
     */
    private final Map<ThrusterDriver, Object> DRIVER_CACHE = new WeakHashMap<>();
    
    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (isActive()) {
            var data = getMultiblock();
            if (data == null || !data.isFormed()) return;
            
            // For example, with 3 groups the last index is 2, so group 3 is skipped.
            if (this.group > data.thrusters.groups.size() - 1) {
                return;
            }

            var groupData = data.thrusters.groups.get(this.group);
            // The driver config value is cast to ThrusterDriver; the cache and store entries for
            // that driver may be absent on the first tick.
            ThrusterDriver driver = (ThrusterDriver) groupData.getConfig("driver").get();
            var rawCache = DRIVER_CACHE.get(driver);
            var rawDriver = groupData.driverStore.get(driver);
            
            var result = driver.drive(this, data, groupData, data.getRelativePos(this.getBlockPos()), rawCache, rawDriver, subLevel);
            // A driver may return a new cache object, which replaces the stored one for the next
            // tick.
            result.right().ifPresent(newCache -> DRIVER_CACHE.put(driver, newCache));
            
            // The impulse fills THRUST_VECTOR, scaled by the group's real thrust level and the
            // time step, and that vector becomes the applied force.
            result.left().impulse(THRUST_VECTOR, this, groupData.realThrustLevel, subLevel, handle, timeStep);

            THRUST_POSITION.set(JOMLConversion.atCenterOf(getBlockPos()));
            // Alignment moves the point of force toward the centre of mass, each axis clamped to
            // the budget: with a budget x of 1.5 and the centre 4 blocks away in x, the point
            // moves 1.5. A zero budget or disabled alignment leaves it at the block centre.
            if (!data.thrusters.alignmentBudget.equals(0.0, 0.0, 0.0) && (Boolean) groupData.getConfig("alignment").get()) {
                var com = subLevel.getMassTracker().getCenterOfMass();
                assert com != null;

                var deltaX = com.x() - THRUST_POSITION.x;
                var deltaY = com.y() - THRUST_POSITION.y;
                var deltaZ = com.z() - THRUST_POSITION.z;

                deltaX = Math.clamp(deltaX, -data.thrusters.alignmentBudget.x(), data.thrusters.alignmentBudget.x());
                deltaY = Math.clamp(deltaY, -data.thrusters.alignmentBudget.y(), data.thrusters.alignmentBudget.y());
                deltaZ = Math.clamp(deltaZ, -data.thrusters.alignmentBudget.z(), data.thrusters.alignmentBudget.z());
                
                THRUST_POSITION.add(deltaX, deltaY, deltaZ);
            }
            
            QueuedForceGroup forceGroup = subLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get());
            
            forceGroup.applyAndRecordPointForce(
                    new Vector3d(THRUST_POSITION), new Vector3d(THRUST_VECTOR)
            );
        }
    }
}
