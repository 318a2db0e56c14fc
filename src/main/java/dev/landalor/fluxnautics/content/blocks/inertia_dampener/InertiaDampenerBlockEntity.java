/*
 * Runs an inertia dampener as a spatial anchor variant that pushes against a sub-level's motion.
 * On each physics step it reads the rigid body's velocity and expresses it in the sub-level's
 * local frame. It then computes a capped corrective Δv per axis from that axis' mode and strength
 * and applies it as an impulse. The kinetic energy removed by physics steps is summed in
 * accumulatedWork; each game tick, sable$tick moves that sum to lastTickWork and derives
 * energyCost from it, so the charge trails the work by one tick. Changes made through
 * applyConfiguration set configSyncPending, which onUpdateServer turns into a client sync, and the
 * config also travels through saves, item data components, configuration data and update tags.
 */
package dev.landalor.fluxnautics.content.blocks.inertia_dampener;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.JavaOps;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.util.NBTHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import foundry.veil.api.util.CodecUtil;

import mekanism.common.config.value.CachedDoubleValue;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.Convertable;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.slf4j.Logger;

public class InertiaDampenerBlockEntity extends SpatialAnchorBlockEntity implements IRedstoneSideConfigurable {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * This is the NBT key for the config in saves and update tags; getConfigurationData uses the
     * separate key "Config".
     */
    public static final String CONFIG_TAG = "inertiaDampenerConfig";

    /**
     * Default Joules charged per unit of kinetic energy the dampener removes.
     */
    public static final double DEFAULT_JOULES_PER_KINETIC_UNIT = 2.0;

    /**
     * Default calibration bounding the corrective Δv applied per physics step: maxΔv = linearCalibration · dt
     */
    public static final double DEFAULT_LINEAR_CALIBRATION = 100.0;

    /**
     * Both references stay null until setConfigReference runs, and the getters below fall back to
     * the DEFAULT_ constants in the meantime.
     */
    @Nullable
    private static CachedDoubleValue joulesPerKineticReference;
    @Nullable
    private static CachedDoubleValue linearCalibrationReference;

    /**
     * These are static, so one pair of config values is shared by every dampener, and calling this
     * again replaces both references.
     */
    public static void setConfigReference(final CachedDoubleValue joulesPerKineticUnit, final CachedDoubleValue linearCalibration) {
        joulesPerKineticReference = joulesPerKineticUnit;
        linearCalibrationReference = linearCalibration;
    }

    public static double getJoulesPerKineticUnit() {
        // With the default of 2.0, removing 3.5 units of kinetic energy gives a cost of 7.0, which
        // sable$tick truncates to a long.
        return joulesPerKineticReference == null ? DEFAULT_JOULES_PER_KINETIC_UNIT : joulesPerKineticReference.getOrDefault();
    }

    public static double getLinearCalibration() {
        return linearCalibrationReference == null ? DEFAULT_LINEAR_CALIBRATION : linearCalibrationReference.getOrDefault();
    }

    /**
     * The scratch vectors are static and reused by every dampener's physics step, so their
     * contents only mean something within a single call of sable$physicsTick.
     */
    private static final Vector3d SCRATCH_WORLD_LINEAR = new Vector3d();
    private static final Vector3d SCRATCH_WORLD_ANGULAR = new Vector3d();
    private static final Vector3d SCRATCH_LOCAL_LINEAR = new Vector3d();
    /**
     * This is the threshold on the squared impulse length below which applying the impulse does
     * not wake the body.
     */
    private static final double WAKE_EPSILON = 1e-9;

    /**
     * The config is replaced as a whole on each change; applyConfiguration compares the old and
     * new values with equals.
     */
    private InertiaDampenerConfig config = InertiaDampenerConfig.DEFAULT;
    /**
     * This flag is set by applyConfiguration and cleared by the next onUpdateServer, which turns
     * it into a single sync request.
     */
    private boolean configSyncPending;
    private final TileComponentRedstoneControl<InertiaDampenerBlockEntity, InertiaDampenerRedstoneControl> redstoneConfig;

    /**
     * Kinetic energy removed by the physics ticks since the last game tick; lastTickWork holds the previous total,
     * which sets the energy cost.
     */
    private double accumulatedWork;
    private double lastTickWork;

    /**
     * World-frame linear/angular velocity cached from the physics solver each physics tick.
     * The linear velocity is synced to clients.
     */
    private final Vector3d cachedLinearVelocity = new Vector3d();
    private final Vector3d cachedAngularVelocity = new Vector3d();

    public InertiaDampenerBlockEntity(final BlockPos pos, final BlockState state) {
        super(FNBlocks.INERTIA_DAMPENER, pos, state);
        // The side predicate passed here returns true for every side.
        redstoneConfig = new TileComponentRedstoneControl<>(this, InertiaDampenerRedstoneControl.class, side -> true);
    }

    @Override
    public void sable$tick(final ServerSubLevel subLevel) {
        // Runs once per game tick: the work summed by the physics steps since the previous call
        // becomes lastTickWork and the accumulator restarts at zero, so two physics steps removing
        // 1.5 and 2.0 report 3.5.
        lastTickWork = accumulatedWork;
        accumulatedWork = 0;
        // The cast truncates toward zero: 2.0 × 3.5 = 7.0 gives 7, while 2.0 × 0.4 = 0.8 gives 0.
        this.energyCost = (long) (getJoulesPerKineticUnit() * lastTickWork);
        // The energy container's mass constant follows the sub-level's current mass on every tick.
        this.energyContainer.updateMassConstant(subLevel.getMassTracker().getMass());
        // The active state set here is checked at the start of each physics step, so a change in
        // canFunction takes effect from the next step.
        this.setActive(this.canFunction());
    }

    @Override
    protected boolean onUpdateServer() {
        // The result becomes true when the superclass, a redstone change or a pending config
        // change needs a client update.
        boolean toSync = super.onUpdateServer();
        if (redstoneConfig.tickServer()) {
            setChanged();
            toSync = true;
        }
        // The flag is cleared before returning, so several changes made between two server updates
        // produce one sync.
        if (configSyncPending) {
            configSyncPending = false;
            toSync = true;
        }
        return toSync;
    }

    @SuppressWarnings("UnstableApiUsage")
    public void sable$physicsTick(final ServerSubLevel serverSubLevel, final RigidBodyHandle handle, final double timeStep) {
        // An inactive dampener, an invalid body handle or a missing level skips the step entirely
        // and leaves the cached velocity at its last value.
        if (!this.getActive() || !handle.isValid() || this.level == null) return;
        final MassData massTracker = serverSubLevel.getMassTracker();
        if (massTracker.isInvalid()) return;

        // Velocity is cached before the shouldFunction and idle checks, so the reported velocity
        // keeps updating while the dampener is active but applying no force.
        handle.getLinearVelocity(SCRATCH_WORLD_LINEAR);
        handle.getAngularVelocity(SCRATCH_WORLD_ANGULAR);
        this.cachedLinearVelocity.set(SCRATCH_WORLD_LINEAR);
        this.cachedAngularVelocity.set(SCRATCH_WORLD_ANGULAR);

        // When shouldFunction is false or the config is idle, the step ends with no impulse and no
        // added work.
        if (!this.shouldFunction() || this.config.isIdle()) return;

        final Pose3d pose = serverSubLevel.logicalPose();
        final double mass = massTracker.getMass();

        SCRATCH_LOCAL_LINEAR.set(SCRATCH_WORLD_LINEAR);
        // Each axis mode acts along the sub-level's own axes, so the velocity is moved into the
        // local frame before the per-axis deltas are taken.
        pose.transformNormalInverse(SCRATCH_LOCAL_LINEAR);  // world velocity -> block/local frame

        // This caps each axis' correction per step; with the default calibration of 100 and a 0.01
        // s step, no axis changes by more than 1 m/s.
        final double maxDeltaV = getLinearCalibration() * timeStep;

        // The control factor is fixed at 1.0 here, so DAMPEN scales only by strength and BRAKE
        // cancels the full axis speed up to the cap.
        final double dvx = axisDelta(config.linearX(), SCRATCH_LOCAL_LINEAR.x, 1.0, maxDeltaV);
        final double dvy = axisDelta(config.linearY(), SCRATCH_LOCAL_LINEAR.y, 1.0, maxDeltaV);
        final double dvz = axisDelta(config.linearZ(), SCRATCH_LOCAL_LINEAR.z, 1.0, maxDeltaV);

        // Kinetic-energy cost of this tick's corrective impulses: the work the dampener extracts by removing Δv
        // (ΔKE = ½·m·(v² − v′²)). The force is proportional to strength (via Δv), so the cost scales with strength for
        // the same actuation event.
        final double linearWork = 0.5 * mass * (
                SCRATCH_LOCAL_LINEAR.x * SCRATCH_LOCAL_LINEAR.x - (SCRATCH_LOCAL_LINEAR.x + dvx) * (SCRATCH_LOCAL_LINEAR.x + dvx) +
                        SCRATCH_LOCAL_LINEAR.y * SCRATCH_LOCAL_LINEAR.y - (SCRATCH_LOCAL_LINEAR.y + dvy) * (SCRATCH_LOCAL_LINEAR.y + dvy) +
                        SCRATCH_LOCAL_LINEAR.z * SCRATCH_LOCAL_LINEAR.z - (SCRATCH_LOCAL_LINEAR.z + dvz) * (SCRATCH_LOCAL_LINEAR.z + dvz)
        );

        // Δv to impulse; wake up the body only for a nonnegligible correction
        TICK_LINEAR.set(dvx * mass, dvy * mass, dvz * mass);
        // The impulse is Δv × mass; for mass 10 and dvx = -1 it is (-10, 0, 0), with a squared
        // length of 100, which is above WAKE_EPSILON and wakes the body. When every axis is OFF
        // the impulse is zero and a sleeping body stays asleep.
        final boolean wakeUp = TICK_LINEAR.lengthSquared() > WAKE_EPSILON;
        handle.applyLinearAndAngularImpulse(TICK_LINEAR, JOMLConversion.ZERO, wakeUp);

        // Work adds up across physics steps until sable$tick; with mass 10, vx = 4 and dvx = -1 it
        // is 0.5 × 10 × (16 − 9) = 35.
        accumulatedWork += linearWork;
        // matterPos points along the applied impulse with length 0.3; normalize(0.3) rescales
        // TICK_LINEAR itself, after the body has already received the unscaled vector. The 1e-12
        // threshold avoids normalising a near-zero vector.
        if (TICK_LINEAR.lengthSquared() > 1e-12) {
            this.matterPos = JOMLConversion.toMojang(TICK_LINEAR.normalize(0.3));
        } else {
            this.matterPos = Vec3.ZERO;
        }
    }

    /**
     * Brake force on one axis: returns the corrective velocity delta (m/s) the dampener would apply this tick, clamped
     * to {@code ±maxDeltaV}.
     *
     * <ul>
     *   <li>{@code DAMPEN}: {@code Δv = -speed · strength · control} — targets zero speed, the force scales with speed so a slow
     *       drift is gentle and a fast swing gets a proportionally stronger corrective force. Full damping at strength 1.
     *   <li>{@code BRAKE}: {@code Δv = -speed · control} — cancels the full velocity on the axis.
     *   <li>{@code OFF}: no correction ({@code Δv = 0}).
     * </ul>
     */
    private static double axisDelta(final InertiaDampenerConfig.AxisConfig axis, final double speed, final double control, final double maxDeltaV) {
        // The switch covers all three modes with no default, so any added mode needs a case here.
        final double target = switch (axis.mode()) {
            case OFF -> 0.0;
            case DAMPEN -> -speed * axis.strength() * control;
            case BRAKE -> -speed * control;
        };
        // Example: DAMPEN at speed 4 with strength 0.5 gives -2 and BRAKE gives -4, and a cap of 1
        // clamps either one to -1; a negative speed gives a positive delta.
        return Math.clamp(target, -maxDeltaV, maxDeltaV);
    }

    @Override
    public TileComponentRedstoneControl<InertiaDampenerBlockEntity, InertiaDampenerRedstoneControl> getRedstoneConfig() {
        return redstoneConfig;
    }

    @Override
    public long getEnergyPerMassPerTickMultiplier() {
        // With the default 2.0 joules per kinetic unit this is 200, and fractional products
        // truncate.
        return (long) (getJoulesPerKineticUnit() * 100.0);
    }

    @Nullable
    private static InertiaDampenerConfig.DampenerAxis parseAxis(final String axis) {
        final InertiaDampenerConfig.@Nullable DampenerAxis resolved = InertiaDampenerConfig.DampenerAxis.byName(axis);
        if (resolved == null) {
            LOGGER.warn("Unknown inertia dampener axis: {}", axis);
        }
        return resolved;
    }

    public InertiaDampenerConfig getConfiguration() {
        return this.config;
    }

    /**
     * Applies a partial update to the configuration. Marks dirty and queues a sync when the configuration changes.
     */
    public void applyConfiguration(final InertiaDampenerConfig.PartialUpdate update) {
        // applyTo builds the new config from the current one, so fields the update does not set
        // keep their values.
        final InertiaDampenerConfig updated = update.applyTo(this.config);
        // A no-op update, such as giving an axis the mode it already has, neither marks the block
        // dirty nor queues a sync.
        if (!updated.equals(this.config)) {
            this.config = updated;
            setChanged();
            configSyncPending = true;
        }
    }

    /**
     * Apply an update locally for an immediate visual response.
     */
    public void previewConfigurationClient(final InertiaDampenerConfig.PartialUpdate update) {
        // Only the client changes its copy here, with no dirty flag and no sync; the next server
        // update tag replaces it.
        if (this.level != null && this.level.isClientSide) {
            this.config = update.applyTo(this.config);
        }
    }

    public void setLinearMode(final InertiaDampenerConfig.DampenerMode mode) {
        applyConfiguration(InertiaDampenerConfig.PartialUpdate.ofLinearModes(mode));
    }

    public void setLinearStrength(final double strength) {
        applyConfiguration(InertiaDampenerConfig.PartialUpdate.ofLinearStrengths(strength));
    }

    /**
     * Sets every linear axis to the mode following the X axis' current mode.
     */
    public void stepLinearMode() {
        // Only X's mode is read, so mixed axis modes all collapse to the mode that follows X's.
        setLinearMode(nextMode(this.config.linearX().mode()));
    }

    private static InertiaDampenerConfig.DampenerMode nextMode(final InertiaDampenerConfig.DampenerMode mode) {
        final InertiaDampenerConfig.DampenerMode[] values = InertiaDampenerConfig.DampenerMode.values();
        // The modulo wraps the last constant back to ordinal 0; with three modes, ordinal 2 steps
        // to (2 + 1) % 3 = 0.
        return values[(mode.ordinal() + 1) % values.length];
    }

    // Trackers for sync
    @Override
    public void addContainerTrackers(final MekanismContainer container) {
        super.addContainerTrackers(container);
        // Energy cost and last-tick work are tracked so an open container shows the server's
        // values; each setter writes the received value back into the field.
        container.track(SyncableLong.create(this::getEnergyCost, value -> this.energyCost = value));
        container.track(SyncableDouble.create(this::getLastTickWork, value -> this.lastTickWork = value));
    }

    @Override
    public long getEnergyCost() {
        return this.energyCost;
    }

    // Computer methods
    @ComputerMethod(methodDescription = "Take digital control over the inertia dampener")
    public void takeDigitalControl() {
        // Both control methods only toggle the redstone component's digital override, and the
        // behaviour of that override is held in that component.
        this.redstoneConfig.setDigitalOverride(true);
    }

    @ComputerMethod(methodDescription = "Return inertia dampener control to analog")
    public void releaseDigitalControl() {
        this.redstoneConfig.setDigitalOverride(false);
    }

    @ComputerMethod(methodDescription = "Set the mode of an axis: linearX/Y/Z, mode off/dampen/brake. Returns true on success.")
    public boolean setAxisMode(final String axis, final String mode) {
        // For an unknown name, parseAxis logs a warning and the method returns false without
        // touching the config.
        final InertiaDampenerConfig.@Nullable DampenerAxis resolved = parseAxis(axis);
        if (resolved == null) {
            return false;
        }
        // The mode goes through applyConfiguration, so repeating the current mode changes nothing
        // but still returns true.
        applyConfiguration(InertiaDampenerConfig.PartialUpdate.ofMode(resolved, InertiaDampenerConfig.DampenerMode.byName(mode)));
        return true;
    }

    @ComputerMethod(methodDescription = "Get the mode of an axis (off/dampen/brake), or null if the axis is unknown")
    @Nullable
    public String getAxisMode(final String axis) {
        final InertiaDampenerConfig.@Nullable DampenerAxis resolved = InertiaDampenerConfig.DampenerAxis.byName(axis);
        // For a known axis, the answer is the name of the enum constant for that axis' mode.
        return resolved == null ? null : this.config.getAxis(resolved).mode().name();
    }

    @ComputerMethod(methodDescription = "Set the damping strength of an axis, 0.0 to 1.0 (dampen mode only). Returns true on success.")
    public boolean setAxisStrength(final String axis, final double strength) {
        final InertiaDampenerConfig.@Nullable DampenerAxis resolved = parseAxis(axis);
        if (resolved == null) {
            return false;
        }
        // Clamping keeps the strength within 0..1: 1.7 is stored as 1.0 and -0.2 as 0.0.
        applyConfiguration(InertiaDampenerConfig.PartialUpdate.ofStrength(resolved, Math.clamp(strength, 0, 1)));
        return true;
    }

    @ComputerMethod(methodDescription = "Get the damping strength of an axis, or null if the axis is unknown")
    @Nullable
    public Double getAxisStrength(final String axis) {
        final InertiaDampenerConfig.@Nullable DampenerAxis resolved = InertiaDampenerConfig.DampenerAxis.byName(axis);
        // Autoboxes the axis strength, and null marks an unknown axis.
        return resolved == null ? null : this.config.getAxis(resolved).strength();
    }

    @ComputerMethod(methodDescription = "Get the last measured world-frame linear velocity of the sub-level [m/s] as [x, y, z]")
    public Convertable<Vector3d> getLinearVelocity() throws ComputerException {
        try {
            // The vector is handed over with a converter that encodes it through the codec into
            // plain Java values for the computer side.
            return Convertable.of(this.cachedLinearVelocity, (ignored, vector) -> CodecUtil.VECTOR3D_CODEC.encode(vector, JavaOps.INSTANCE, null).getOrThrow());
        } catch (final IllegalStateException e) {
            // Codec failures from getOrThrow arrive as IllegalStateException and are rethrown as a
            // ComputerException.
            throw new ComputerException("Invalid config: %s", e);
        }
    }

    /**
     * Cached world-frame linear velocity (m/s).
     */
    public Vector3d getCachedLinearVelocity() {
        // Returns the live field rather than a copy, so callers see later physics updates.
        return this.cachedLinearVelocity;
    }

    @ComputerMethod(methodDescription = "Get the kinetic energy the dampener removed last tick")
    public double getLastTickWork() {
        return this.lastTickWork;
    }

    // Serialization
    @Override
    public void saveAdditional(final @NotNull CompoundTag tag, final @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // resultOrPartial logs the error but still stores a partial encoding when there is one;
        // with no result, the tag gets no CONFIG_TAG entry.
        InertiaDampenerConfig.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), this.config).resultOrPartial(error ->
                LOGGER.error("Failed to encode inertia dampener config for saving: {}", error)).ifPresent(encoded -> tag.put(CONFIG_TAG, encoded));
    }

    @Override
    public void loadAdditional(final @NotNull CompoundTag tag, final @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        final Tag encoded = tag.get(CONFIG_TAG);
        // A missing tag keeps the current config, and a parse error is logged while any partial
        // result is still applied.
        if (encoded != null) {
            InertiaDampenerConfig.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), encoded).resultOrPartial(error ->
                    LOGGER.error("Failed to parse saved inertia dampener config: {}", error)).ifPresent(parsed -> this.config = parsed);
        }
    }

    @Override
    protected void applyImplicitComponents(final @NotNull BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        // Loading from an item that lacks the config component resets the config to DEFAULT
        // instead of keeping the current one.
        this.config = input.getOrDefault(FNDataComponents.INERTIA_DAMPENER_CONFIG, InertiaDampenerConfig.DEFAULT);
    }

    @Override
    protected void collectImplicitComponents(final @NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // This is the counterpart of applyImplicitComponents: the same component key carries the
        // config out to the item.
        builder.set(FNDataComponents.INERTIA_DAMPENER_CONFIG, this.config);
    }

    @Override
    public CompoundTag getConfigurationData(final HolderLookup.Provider provider, final Player player) {
        final CompoundTag data = super.getConfigurationData(provider, player);
        // Unlike the save path, this uses plain NbtOps and getOrThrow, so an encoding error throws
        // instead of being logged.
        data.put("Config", InertiaDampenerConfig.CODEC.encodeStart(NbtOps.INSTANCE, this.config).getOrThrow());
        this.redstoneConfig.write(data, provider);
        return data;
    }

    @Override
    public void setConfigurationData(final HolderLookup.Provider provider, final Player player, final CompoundTag data) {
        super.setConfigurationData(provider, player, data);
        // The config is assigned directly, bypassing applyConfiguration and its equality check;
        // data without "Config" leaves the current config, and invalid data throws from
        // getOrThrow.
        NBTUtils.setCompoundIfPresent(data, "Config",
                config -> this.config = InertiaDampenerConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow());
        this.redstoneConfig.read(data, provider);
    }

    // Sync
    @Override
    public @NotNull CompoundTag getReducedUpdateTag(final @NotNull HolderLookup.Provider provider) {
        final CompoundTag updateTag = super.getReducedUpdateTag(provider);
        InertiaDampenerConfig.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), this.config)
                .resultOrPartial(error -> LOGGER.error("Failed to encode inertia dampener config for sync: {}", error))
                .ifPresent(encoded -> updateTag.put(CONFIG_TAG, encoded));
        // The velocity is stored under "linear" so that handleUpdateTag can read it back under the
        // same key on the client.
        if (this.cachedLinearVelocity != null) updateTag.put("linear", NBTHelper.writeVector3d(this.cachedLinearVelocity));
        return updateTag;
    }

    @Override
    public void handleUpdateTag(final @NotNull CompoundTag tag, final @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        final Tag encoded = tag.get(CONFIG_TAG);
        if (encoded != null) {
            InertiaDampenerConfig.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), encoded)
                    .resultOrPartial(error -> LOGGER.error("Failed to parse synced inertia dampener config: {}", error))
                    .ifPresent(parsed -> this.config = parsed);
        }
        // The list is read into the existing cachedLinearVelocity in place, keeping the final
        // field's instance, and a missing key leaves the last value.
        NBTUtils.setListIfPresent(tag, "linear", Tag.TAG_DOUBLE, list -> NBTHelper.readVector3dc(list, this.cachedLinearVelocity));
    }
}
