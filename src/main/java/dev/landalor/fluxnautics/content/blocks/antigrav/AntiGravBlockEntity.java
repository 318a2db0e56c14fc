/*
 * Cancels gravity on the sub-level (ship) that holds the block and enforces a limit of one such
 * block per sub-level through a static registry keyed by dimension. On the first logic tick that
 * has a level, sable$tick claims the sub-level or destroys the block. On later ticks it samples
 * redstone, prices energy from mass and control value, and sets the active flag. While active,
 * sable$physicsTick applies an impulse opposing gravity, scaled by the same control value. A
 * computer-set digital value overrides redstone, and that value is stored in both the saved NBT
 * and the client sync tag.
 */
package dev.landalor.fluxnautics.content.blocks.antigrav;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;
import java.util.WeakHashMap;

import mekanism.common.config.value.CachedDoubleValue;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3d;

public class AntiGravBlockEntity extends SpatialAnchorBlockEntity {
    /**
     * Outer map is weak on the dimension key; each inner map links a sub-level to the one
     * anti-grav that claimed it. Entries are removed in setRemoved, or dropped lazily when the
     * stored holder is already removed.
     */
    private static final Map<ResourceKey<Level>, Map<ServerSubLevel, AntiGravBlockEntity>> mapOfAntigravs = new WeakHashMap<>();
    public static final double DEFAULT_CALIBRATION = 12;
    private static CachedDoubleValue calibrationReference;

    /**
     * Not saved, so the one-per-sub-level check runs again on the first tick after every load.
     */
    private boolean checkedOtherAntigravs = false;

    protected Vector3d TICK_POINT = new Vector3d();

    protected boolean isDigitalControl;
    protected double digitalControlValue;
    protected int analogControlValue;

    @Override
    public void sable$tick(ServerSubLevel subLevel) {
        if (!checkedOtherAntigravs && level != null) {
            checkedOtherAntigravs = true;
                // A false result means another live anti-grav already owns this sub-level, so this
                // block is broken without drops and the tick stops before any energy or activation
                // work.
                if (!registerAntigravFor(subLevel, this)) {
                // there was another antigrav on the ship. only allow 1
                BlockPos pos = getBlockPos();
                level.destroyBlock(pos, false);
                return;
            }
        }

        // Redstone is read only when ticker is a multiple of 20, so analog changes take effect
        // with up to that delay.
        if (ticker % 20 == 0 && level != null) {
            analogControlValue = level.getBestNeighborSignal(getBlockPos());
        }
        this.energyContainer.updateMassConstant(subLevel.getMassTracker().getMass());

        // Cost is config multiplier × last mass × control value, truncated to long: for example
        // 0.5 × 1000 × 0.5 gives 250.
        this.energyCost = ((Double)(FluxnauticsConfig.common.antiGravJoulesPerMassMult.getOrDefault() * energyContainer.getLastMass() * getControlValue())).longValue();

        setActive(canFunction());
    }

    public void sable$physicsTick(ServerSubLevel serverSubLevel, RigidBodyHandle handle, double timeStep) {
        if (getActive() && handle.isValid() && level != null) {
            final MassData massTracker = serverSubLevel.getMassTracker();
            final Pose3d pose = serverSubLevel.logicalPose();
            // Gravity is sampled at the block centre. It is turned into the sub-level's local
            // frame by the inverse pose, then scaled by mass and timestep into an impulse and
            // negated so that it cancels.
            final Vector3d gravity = DimensionPhysicsData.getGravity(level, JOMLConversion.toJOML(getBlockPos().getCenter()));
            final Vector3d localGravity = pose.transformNormalInverse(gravity).mul(massTracker.getMass()).mul(timeStep);
            TICK_LINEAR.set(localGravity.negate());

            // Calibration correction on top of the gravity cancellation
            TICK_LINEAR.fma(-1.0 / getCalibrationValue() * timeStep, gravity);

            // Scaling the whole impulse means a control value of 0 pushes nothing and 1 gives full
            // cancellation plus the correction.
            TICK_LINEAR.mul(getControlValue());

            handle.applyLinearAndAngularImpulse(TICK_LINEAR, JOMLConversion.ZERO, false);

            // normalize(0.1) changes TICK_LINEAR in place, which is harmless here only because the
            // impulse has already been applied.
            this.matterPos = TICK_LINEAR.lengthSquared() > 0 ? JOMLConversion.toMojang(TICK_LINEAR.normalize(0.1)) : Vec3.ZERO;
        }
    }
    /**
     * Uses 12 until setConfigReference supplies a config value.
     */
    public static double getCalibrationValue() {
        return calibrationReference == null ? DEFAULT_CALIBRATION : calibrationReference.getOrDefault();
    }

    public static void setConfigReference(CachedDoubleValue multiplierConfigReference) {
        AntiGravBlockEntity.calibrationReference = multiplierConfigReference;
    }

    /**
     * Returns true when the entity now holds, or already held, the sub-level. Returns false only
     * when a different entity that is not removed holds it. A removed holder is cleared first, so
     * a replacement block can claim the slot.
     */
    public static boolean registerAntigravFor(ServerSubLevel serverSubLevel, AntiGravBlockEntity antigravBlockEntity) {
        Map<ServerSubLevel, AntiGravBlockEntity> map = mapOfAntigravs.get(serverSubLevel.getLevel().dimension());
        AntiGravBlockEntity holder = map != null ? map.get(serverSubLevel) : null;
        if (holder != null && holder.isRemoved()) {
            map.remove(serverSubLevel);
            holder = null;
        }
        if (holder != null) {
            if (holder != antigravBlockEntity) {
                return false;
            }
        }
        if (holder == null) {
            mapOfAntigravs.computeIfAbsent(serverSubLevel.getLevel().dimension(), x -> new Object2ObjectOpenHashMap<>()).put(serverSubLevel, antigravBlockEntity);
        }

        return true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide) {
            // Removes this entity by value from every dimension's inner map; runs only on the
            // server, where registration happens.
            mapOfAntigravs.values().forEach(m -> m.values().remove(this));
        }
    }

    @Override
    public long getEnergyPerMassPerTickMultiplier() {
        // Config multiplier × 100, truncated: a multiplier of 0.25 yields 25.
        return Double.valueOf(FluxnauticsConfig.common.antiGravJoulesPerMassMult.getOrDefault() * 100.0).longValue();
    }

    public AntiGravBlockEntity(BlockPos pos, BlockState blockState) {
        super(FNBlocks.ANTI_GRAV, pos, blockState);
    }

    /**
     * Digital control wins over redstone. With signal 6, HIGH gives 0.4 and LOW gives 0.6. PULSE
     * gives signal/15 only on the tick where power is on and was off before, otherwise 0.
     */
    public double getControlValue() {
        if (isDigitalControl)
            return this.digitalControlValue;
        return switch (getControlType()) {
            case DISABLED -> 1;
            case HIGH -> analogControlValue / 15.0;
            case LOW -> 1 - (analogControlValue / 15.0);
            case PULSE -> isPowered() && !wasPowered() ? analogControlValue / 15.0 : 0;
        };
    }

    @Override
    public boolean shouldFunction() {
        // A control value of exactly 0 counts as not functioning.
        return this.getControlValue() > 0;
    }

    @ComputerMethod(methodDescription = "Take digital control over antigrav")
    public void takeDigitalControl() {
        this.isDigitalControl = true;
    }

    @ComputerMethod(methodDescription = "Return antigrav control to analog")
    public void releaseDigitalControl() {
        this.isDigitalControl = false;
    }

    @ComputerMethod(methodDescription = "Set how much gravity is negated, 0.0 to 1.0 where 0.0 is full gravity and 1.0 is no gravity.")
    public void setGravity(double value) {
        this.isDigitalControl = true;
        // Values outside 0..1 are clamped, so −2 becomes 0 and 3 becomes 1.
        this.digitalControlValue = Math.clamp(value, 0.0, 1.0);
    }

    @Override
    @NotNull
    public CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        // The sync tag and the saved NBT use the same two keys; the readers leave the current
        // field untouched when a key is absent.
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        updateTag.putBoolean("digitalControlEnabled", isDigitalControl);
        updateTag.putDouble("digitalControlValue", digitalControlValue);
        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        NBTUtils.setBooleanIfPresent(tag, "digitalControlEnabled", v -> this.isDigitalControl = v);
        NBTUtils.setDoubleIfPresent(tag, "digitalControlValue", v -> this.digitalControlValue = v);
    }

    @Override
    public void saveAdditional(@NotNull CompoundTag nbtTags, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(nbtTags, provider);
        nbtTags.putBoolean("digitalControlEnabled", isDigitalControl);
        nbtTags.putDouble("digitalControlValue", digitalControlValue);
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag nbt, @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(nbt, provider);
        NBTUtils.setBooleanIfPresent(nbt, "digitalControlEnabled", v -> this.isDigitalControl = v);
        NBTUtils.setDoubleIfPresent(nbt, "digitalControlValue", v -> this.digitalControlValue = v);
    }
}
