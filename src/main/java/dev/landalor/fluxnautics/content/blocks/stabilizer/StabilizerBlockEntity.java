/*
 * Drives a stabilizer block that applies corrective torque to the physics sub-level it sits on.
 * Each physics tick reads side redstone and scales a maximum torque by the configured force and
 * the last measured mass. MANUAL mode maps redstone strengths to torque, while AUTO mode with
 * auto-stabilize on asks GyroPrecisionController for torque toward a target orientation, built
 * either from Euler targets or from levelling the down face. Torque is queued as a propulsion
 * impulse, a bounded wheel-momentum vector tracks it for one-way limiting and the client spin
 * animation, and damping then scales local angular velocity. The config object is shared state,
 * read and written through its codec in NBT, data components, sustained data and computer calls.
 */
package dev.landalor.fluxnautics.content.blocks.stabilizer;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JavaOps;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;
import dev.landalor.fluxnautics.api.content.tooltip.IHoverTooltip;
import dev.landalor.fluxnautics.content.blocks.AbstractMassMachineBlockEntity;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.util.NBTHelper;
import dev.landalor.fluxnautics.util.SableUtils;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelReactionWheel;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.Map;

import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.Convertable;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.util.NBTUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Gyroscopic stabilizer actuator with Euler orientation nav targets.
 */
public class StabilizerBlockEntity extends AbstractMassMachineBlockEntity implements BlockEntitySubLevelReactionWheel, BlockEntitySubLevelActor, IHoverTooltip, IRedstoneSideConfigurable {

    public enum GyroMode {
        AUTO,
        MANUAL
    }

    /**
     * Replaced as a whole by every codec read, so other code should not keep a reference to an old
     * instance.
     */
    public StabilizerConfig config = StabilizerConfig.makeDefault();
    private final TileComponentRedstoneControl<StabilizerBlockEntity, StabilizerRedstoneControl> redstoneConfig;

    /**
     * Damping is clamped to this value, and spin retention is 1 minus damping divided by it, so
     * full damping stops an axis in one tick.
     */
    public static final double MAX_DAMPING_PERCENT = 1.0;
    private static final double AUTO_KP = 2.4;
    /**
     * Factor in computeMaxCorrectionTorque that turns base torque, force and mass into the
     * per-tick maximum.
     */
    private static final double STRENGTH_SCALE = 0.1;
    private static final double CORRECTION_RAMP = 1.0e-4;
    /**
     * Below this local angular speed, an axis whose retention is at most 0.05 is snapped to zero
     * instead of scaled.
     */
    private static final double SETTLE_ANG_VEL = 0.05;
    /**
     * Multiplies per-tick spin in the client animation, for example 0.5 × 0.05 × 30 adds 0.75
     * radians per tick.
     */
    private static final double DISPLAY_SCALE = 30.0;

    /**
     * Read once from the FACING property when the entity is built; this local axis is levelled to
     * world down when all Euler targets are zero.
     */
    private final Direction downFace = getBlockState().getValue(StabilizerBlock.FACING);
    private boolean navTargetOverride;
    /**
     * Per-axis momentum in units of one full-cap impulse, kept within length 1 so a component
     * reaches ±1 only when saturated on that axis.
     */
    private final Vector3d wheelMomentum = new Vector3d();
    /**
     * Scratch vector reused by applyRotationalDamping for the world-frame velocity change.
     */
    private final Vector3d delta = new Vector3d();
    private final Vector3d displayAngles = new Vector3d();
    /**
     * On the server this always mirrors wheelMomentum; it is sent to clients and drives the spin
     * animation.
     */
    public final Vector3d angularVelocityTarget = new Vector3d();
    /**
     * The three *Last fields hold values as of the last forced sync, so onUpdateServer can measure
     * drift since then.
     */
    public final Vector3d angularVelocityTargetLast = new Vector3d();
    private final Vector3d angularVelocityImpulse = new Vector3d();
    private final Vector3d angularVelocityImpulseLast = new Vector3d();
    /**
     * Handed to getBodyRotationError each AUTO tick; the tooltip shows its components converted
     * from radians to degrees.
     */
    private final Vector3d angularTarget = new Vector3d();
    private final Vector3d angularTargetLast = new Vector3d();
    private boolean litNorth, litEast, litSouth, litWest;
    /**
     * Redstone strengths 0 to 15, read on neighbour changes and again every physics tick.
     */
    private int signalNorth, signalEast, signalSouth, signalWest;

    /**
     * Keeps state across ticks and is only updated when the acceptance angle is exactly zero; it
     * is reset otherwise.
     */
    private final GyroPrecisionController navPrecisionController = new GyroPrecisionController();

    public StabilizerBlockEntity(BlockPos pos, BlockState blockState) {
        super(FNBlocks.STABILIZER, pos, blockState);
        // The side predicate accepts every side.
        this.redstoneConfig = new TileComponentRedstoneControl<>(this, StabilizerRedstoneControl.class, side -> true);
    }

    @Override
    public TileComponentRedstoneControl<StabilizerBlockEntity, StabilizerRedstoneControl> getRedstoneConfig() {
        return this.redstoneConfig;
    }

    @Override
    public double getEnergyPerMassMultiplier() {
        // The configured multiplier is floored at 1.0.
        return Math.max(FluxnauticsConfig.common.stabilizerPassiveJoulesPerMassMult.getOrDefault(), 1.0);
    }

    @Override
    public long calcEnergyCost() {
        // Mass term plus impulse magnitude, both scaled by the same multiplier and rounded; for
        // example, mass 100, multiplier 2 and impulse length 50 give 300.
        return Math.round(energyContainer.getLastMass() * FluxnauticsConfig.common.stabilizerActiveJoulesPerPnMult.getOrDefault()
                + angularVelocityImpulse.length() * FluxnauticsConfig.common.stabilizerActiveJoulesPerPnMult.getOrDefault());
    }

    @Override
    public boolean countConnected() {
        return false;
    }

    @Override
    public void onSublevelTick(ServerSubLevel serverSubLevel, boolean active) {
    }

    @Override
    protected boolean onUpdateServer() {
        boolean update = super.onUpdateServer();

        // A true result from the redstone component marks the entity dirty and requests a client
        // update.
        if (this.redstoneConfig.tickServer()) {
            this.setChanged();
            update = true;
        }

        // Sync to clients on large changes or periodically
        if (angularTarget.distance(angularTargetLast) > 5
                || angularVelocityTarget.distance(angularVelocityTargetLast) > 5
                || angularVelocityImpulse.distance(angularVelocityImpulseLast) > 100000
                || ticker % 40 == 0) {
            // Snapshots are taken only when a sync is forced, so small drifts accumulate until a
            // threshold trips or the 40-tick period comes round.
            this.angularTargetLast.set(this.angularTarget);
            this.angularVelocityImpulseLast.set(this.angularVelocityImpulse);
            this.angularVelocityTargetLast.set(this.angularVelocityTarget);
            update = true;
        }

        return update;
    }

    @Override
    protected void onUpdateClient() {
        super.onUpdateClient();
        this.tickClientAnimation();
    }

    private void tickClientAnimation() {
        // Fixed 0.05 s per tick; displayAngles are treated as radians by the getDisplayAngle
        // methods.
        final double dt = 0.05;
        this.displayAngles.x += angularVelocityTarget.x * dt * DISPLAY_SCALE;
        this.displayAngles.y += angularVelocityTarget.y * dt * DISPLAY_SCALE;
        this.displayAngles.z += angularVelocityTarget.z * dt * DISPLAY_SCALE;
    }

    public void onNeighborChanged() {
        // Skips the client and an unset level; the signals are also re-read every physics tick, so
        // this keeps the lit state current while the block is inactive.
        if (level == null || level.isClientSide) return;
        readRedstone();
        setChanged();
    }

    private void readRedstone() {
        assert level != null;
        BlockPos p = worldPosition;
        signalNorth = level.getSignal(p.relative(Direction.NORTH), Direction.NORTH);
        signalEast = level.getSignal(p.relative(Direction.EAST), Direction.EAST);
        signalSouth = level.getSignal(p.relative(Direction.SOUTH), Direction.SOUTH);
        signalWest = level.getSignal(p.relative(Direction.WEST), Direction.WEST);
        // The lit flags only feed isLit for the four horizontal sides.
        litNorth = signalNorth > 0;
        litEast = signalEast > 0;
        litSouth = signalSouth > 0;
        litWest = signalWest > 0;
    }

    /**
     * Shared ceiling: MANUAL torque and the AUTO controller output are both scaled by this value,
     * and it is zero when force or mass is zero.
     */
    private double computeMaxCorrectionTorque() {
        // For example, the default base torque 2048 * 0.5 force * 0.1 * 100 mass gives 10240.
        return FluxnauticsConfig.common.stabilizerBaseTorque.get() * config.forcePercent() * STRENGTH_SCALE * energyContainer.getLastMass();
    }

    /**
     * Disabled axes stay zero. For example, north 15 and south 0 gives x = maxTorque, while east
     * 15 alone gives y = maxTorque and z = 15/60 = 0.25 × maxTorque. All four sides at 15 cancel
     * in every axis.
     */
    private Vector3d computeManualTorque(double maxTorque) {
        Vector3d torque = new Vector3d();
        if (config.stabilizePitch()) {
            torque.x += ((signalNorth - signalSouth) / 15.0) * maxTorque;
        }
        if (config.stabilizeYaw()) {
            torque.y += ((signalEast - signalWest) / 15.0) * maxTorque;
        }
        if (config.stabilizeRoll()) {
            torque.z += ((signalEast + signalWest - signalNorth - signalSouth) / 60.0) * maxTorque;
        }
        return torque;
    }

    private void applyTorqueAtGyro(ServerSubLevel subLevel, Vector3d localTorque, double maxTorque, double dt) {
        if (localTorque.lengthSquared() < 1.0e-12) {
            angularVelocityTarget.mul(0.85);
            setChanged();
            return;
        }

        Vector3d torque = new Vector3d(localTorque);
        // In one-way mode, axes whose wheel is already saturated in the torque's direction are
        // dropped before the impulse is built.
        if (!config.bidirectionalTorque()) {
            torque = enforceOneWayTorque(torque, maxTorque);
        }

        // The impulse is torque × dt, capped at maxTorque × dt; for example, maxTorque 10240 and
        // dt 0.05 cap its length at 512.
        angularVelocityImpulse.set(torque).mul(dt);
        clampVector(angularVelocityImpulse, maxTorque * dt);

        // Dividing by the cap makes a full-cap impulse add length 1, and the clamp then saturates
        // the wheel at 1.
        double wheelScale = maxTorque * dt;
        wheelMomentum.add(
                angularVelocityImpulse.x / wheelScale,
                angularVelocityImpulse.y / wheelScale,
                angularVelocityImpulse.z / wheelScale);
        clampVector(wheelMomentum, 1.0);

        // The impulse is queued on the sub-level's PROPULSION force group rather than applied to
        // the body directly.
        subLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get()).getForceTotal()
                .applyTorqueImpulse(angularVelocityImpulse);

        syncDisplayFromWheel();
        setChanged();
    }

    /** Zeroes torque components that would push a saturated wheel further in the same direction. */
    private Vector3d enforceOneWayTorque(Vector3d torque, double maxTorque) {
        Vector3d allowed = new Vector3d(torque);
        // w is wheel momentum scaled by half the max torque, so w reaches cap only when that wheel
        // component is at ±1.
        double cap = maxTorque * 0.5;

        for (int i = 0; i < 3; i++) {
            double t = torque.get(i);
            double w = wheelMomentum.get(i) * cap;
            // Near-zero torque and torque that opposes the wheel are left unchanged. For example,
            // wheel x = 1.0 with positive x torque is zeroed, but negative x torque is kept.
            if (Math.abs(t) < 1.0e-9 || t * w < 0.0) {
                continue;
            }
            if (t > 0.0 && w >= cap) {
                allowed.setComponent(i, 0.0);
            } else if (t < 0.0 && w <= -cap) {
                allowed.setComponent(i, 0.0);
            }
        }
        return allowed;
    }

    private void syncDisplayFromWheel() {
        angularVelocityTarget.set(wheelMomentum);
    }

    /**
     * Scales the vector down to length max while keeping its direction, and leaves vectors of
     * length 1e-6 or less untouched. For example, (3,4,0) with max 1 becomes (0.6,0.8,0).
     */
    private static void clampVector(Vector3d v, double max) {
        double len = v.length();
        if (len > max && len > 1.0e-6) {
            v.mul(max / len);
        }
    }

    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle body, double dt) {
        // Does nothing while inactive, on ticker 0, or without a sub-level, body or pose.
        if (!getActive() || ticker == 0 || subLevel == null || body == null || subLevel.logicalPose() == null) return;
        physicsTickInternal(subLevel, body, dt);
    }

    private void physicsTickInternal(ServerSubLevel subLevel, RigidBodyHandle body, double dt) {
        // Runs on the server only.
        if (level == null || level.isClientSide) return;

        // Signals are re-read every tick so MANUAL torque follows the current redstone.
        readRedstone();
        double maxCorrection = computeMaxCorrectionTorque();
        Quaterniond orientation = subLevel.logicalPose().orientation();
        // Angular velocity is moved from world to body-local frame, so x, y and z line up with the
        // pitch, yaw and roll flags.
        Vector3d localAngVel = orientation.transformInverse(body.getAngularVelocity(new Vector3d()), new Vector3d());

        SableUtils.resolveRootAssembly(subLevel);
        GyroTargetAngles eulerTarget = resolveEulerTarget();
        Quaterniond qTarget = resolveTargetOrientation(orientation, eulerTarget);

        // Starts from the configured damping; an active precision state may override it and the
        // force multiplier.
        double effDamping = config.dampingPercent();
        double forceMult = 1.0;
        Vector3d correctionTorque = null;

        // With zero force no torque is produced and the precision state is reset, but damping
        // below still runs.
        if (config.forcePercent() > 0.0) {
            if (config.mode() == GyroMode.MANUAL) {
                correctionTorque = computeManualTorque(maxCorrection);
            } else if (config.autoStabilize()) {
                var navTorque = GyroPrecisionController.computeTowardOrientation(
                        GyroPrecisionController.getBodyRotationError(orientation, qTarget, angularTarget),
                        localAngVel,
                        config.stabilizePitch(),
                        config.stabilizeYaw(),
                        config.stabilizeRoll(),
                        config.acceptAngleDeg());

                // The precision controller runs only with a zero acceptance angle. It is reset
                // once the heading error leaves PRECISION_ZONE_RAD or the tolerance is nonzero, so
                // re-entering the zone starts from fresh state.
                boolean zeroTolerance = config.acceptAngleDeg() == 0.0;
                var precision = zeroTolerance
                        ? navPrecisionController.update(navTorque.headingErrorRad())
                        : GyroPrecisionController.PrecisionState.inactive();

                if (zeroTolerance && navTorque.headingErrorRad() > GyroPrecisionController.PRECISION_ZONE_RAD) {
                    navPrecisionController.reset();
                } else if (!zeroTolerance) {
                    navPrecisionController.reset();
                }

                if (precision.active()) {
                    effDamping = precision.dampingPercent();
                    forceMult = precision.forceMultiplier();
                }

                // Controller output is scaled by forceMult × maxCorrection, and the same product
                // is passed as the cap so the impulse clamp and wheel scaling stay consistent.
                if (navTorque.localTorque().lengthSquared() > 1.0e-12) {
                    correctionTorque = new Vector3d(navTorque.localTorque()).mul(forceMult * maxCorrection);
                }
            }

            if (correctionTorque != null && correctionTorque.lengthSquared() > 1.0e-12) {
                applyTorqueAtGyro(subLevel, correctionTorque, maxCorrection * forceMult, dt);
            }
        } else {
            navPrecisionController.reset();
        }

        // Damping runs on every active tick in either mode, even when no torque was applied.
        applyRotationalDamping(subLevel, body, orientation, effDamping);
    }

    /**
     * Returns the configured target angles in degrees.
     */
    private GyroTargetAngles resolveEulerTarget() {
        if (this.navTargetOverride) {
            this.navTargetOverride = false;
            setChanged();
        }
        return new GyroTargetAngles(config.targetPitchDeg(), config.targetYawDeg(), config.targetRollDeg());
    }

    private void syncNavTargetsToDisplay(GyroTargetAngles nav) {
        double p = Math.clamp(nav.pitchDeg(), -90.0, 90.0);
        double y = wrapDegrees(nav.yawDeg());
        double r = Math.clamp(nav.rollDeg(), -90.0, 90.0);

        if (p != config.targetPitchDeg() || y != config.targetYawDeg() || r != config.targetRollDeg()) {
            config.setTargetPitchDeg(p);
            config.setTargetYawDeg(y);
            config.setTargetRollDeg(r);
            setChanged();
        }
    }

    /**
     * All-zero targets mean "level the down face and keep the current twist"; any nonzero target
     * gives an absolute attitude from the controller.
     */
    private Quaterniond resolveTargetOrientation(Quaterniond currentOrientation, GyroTargetAngles eulerTarget) {
        if (eulerTarget.pitchDeg() == 0.0 && eulerTarget.yawDeg() == 0.0 && eulerTarget.rollDeg() == 0.0) {
            return levelDownFaceOrientation(currentOrientation);
        }
        return GyroPrecisionController.orientationFromLevelAttitude(eulerTarget);
    }

    /** Points the tracked local-down axis at world -Y while preserving extra roll/yaw twist. */
    private Quaterniond levelDownFaceOrientation(Quaterniond currentOrientation) {
        Vector3d localDown = localDownFaceDirection();
        Vector3d currentDown = currentOrientation.transform(localDown, new Vector3d()).normalize();
        Vector3d worldDown = new Vector3d(0, -1, 0);
        // The correction is the rotation from the current world-space down vector to world -Y.
        // Multiplying it on the left applies it in the world frame after the current orientation.
        Quaterniond qDelta = GyroPrecisionController.rotationBetween(currentDown, worldDown);
        return qDelta.mul(currentOrientation, new Quaterniond());
    }

    private static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360.0;
        if (wrapped > 180.0) {
            wrapped -= 360.0;
        } else if (wrapped < -180.0) {
            wrapped += 360.0;
        }
        return wrapped;
    }

    private Vector3d localDownFaceDirection() {
        // For example, a DOWN facing gives (0, -1, 0) in local space.
        return JOMLConversion.atLowerCornerOf(downFace.getNormal());
    }

    private void applyRotationalDamping(ServerSubLevel subLevel, RigidBodyHandle body, Quaterniond orientation, double dampingOverride) {
        // A negative override falls back to the configured damping, and the result is capped at
        // MAX_DAMPING_PERCENT; at 0 or below nothing is damped.
        double activeDamping = Math.min(dampingOverride >= 0.0 ? dampingOverride : config.dampingPercent(), MAX_DAMPING_PERCENT);
        if (activeDamping <= 0.0) return;

        // For example, damping 0.3 gives retention 0.7, so each enabled axis keeps 70% of its
        // local spin this tick.
        double spinRetention = Math.max(0.0, 1.0 - activeDamping / MAX_DAMPING_PERCENT);

        Vector3d worldOmega = body.getAngularVelocity(new Vector3d());
        Vector3d localOmega = orientation.transformInverse(worldOmega, new Vector3d());
        Vector3d newLocal = new Vector3d(localOmega);

        if (config.stabilizePitch()) newLocal.x = dampAngularSpeed(localOmega.x, spinRetention);
        if (config.stabilizeYaw()) newLocal.y = dampAngularSpeed(localOmega.y, spinRetention);
        if (config.stabilizeRoll()) newLocal.z = dampAngularSpeed(localOmega.z, spinRetention);

        // Changes this small are skipped, leaving the body and wheel untouched.
        if (localOmega.distanceSquared(newLocal) < 1.0e-14) return;

        Vector3d newWorld = orientation.transform(newLocal, new Vector3d());
        // Only the difference is converted back to world frame and added, with zero linear change,
        // so disabled axes keep their velocity.
        newWorld.sub(worldOmega, delta);
        body.addLinearAndAngularVelocity(JOMLConversion.ZERO, delta);

        if (config.stabilizePitch()) {
            // The wheel shrinks by the same ratio as the axis speed, or by the plain retention
            // when that axis was not spinning. For example, local x 2.0 → 1.4 scales wheel x by
            // 0.7.
            wheelMomentum.x *= localOmega.x != 0 ? newLocal.x / localOmega.x : spinRetention;
        }
        if (config.stabilizeYaw()) {
            wheelMomentum.y *= localOmega.y != 0 ? newLocal.y / localOmega.y : spinRetention;
        }
        if (config.stabilizeRoll()) {
            wheelMomentum.z *= localOmega.z != 0 ? newLocal.z / localOmega.z : spinRetention;
        }

        syncDisplayFromWheel();
        setChanged();
    }

    private static double dampAngularSpeed(double omega, double spinRetention) {
        // Once damping is at least 0.95, slow spins under SETTLE_ANG_VEL stop outright. For
        // example, 0.04 with retention 0 gives 0, and 0.04 with retention 0.5 gives 0.02.
        if (Math.abs(omega) < SETTLE_ANG_VEL && spinRetention <= 0.05) {
            return 0.0;
        }
        return omega * spinRetention;
    }

    public void sable$getAngularVelocity(Vector3d dest) {
        // Always writes zero, so this hook never reports wheelMomentum.
        dest.zero();
    }

    @Override
    public void addLines(List<Component> list) {
        list.add(Component.literal("Down Orientation: %s".formatted(downFace.getName())));
        list.add(Component.literal("Angular Velocity:"));
        // Each axis shows its last impulse; for enabled axes the error is added in degrees,
        // otherwise "(inactive)".
        list.add(Component.literal("  X: %+,.3f pN%s".formatted(angularVelocityImpulse.x(),
                config.stabilizePitch() ? " (err = %+.3f°)".formatted(Math.toDegrees(angularTarget.x())) : " (inactive)")).withStyle(ChatFormatting.RED));
        list.add(Component.literal("  Y: %+,.3f pN%s".formatted(angularVelocityImpulse.y(),
                config.stabilizeYaw() ? " (err = %+.3f°)".formatted(Math.toDegrees(angularTarget.y())) : " (inactive)")).withStyle(ChatFormatting.GREEN));
        list.add(Component.literal("  Z: %+,.3f pN%s".formatted(angularVelocityImpulse.z(),
                config.stabilizeRoll() ? " (err = %+.3f°)".formatted(Math.toDegrees(angularTarget.z())) : " (inactive)")).withStyle(ChatFormatting.BLUE));
    }

    public float getDisplayAngleX(float partialTick) {
        // The % keeps the sign, so the result lies strictly within ±360 degrees.
        return (float) Math.toDegrees(displayAngles.x % (2 * Math.PI));
    }

    public float getDisplayAngleY(float partialTick) {
        return (float) Math.toDegrees(displayAngles.y % (2 * Math.PI));
    }

    public float getDisplayAngleZ(float partialTick) {
        return (float) Math.toDegrees(displayAngles.z % (2 * Math.PI));
    }

    public boolean isLit(Direction side) {
        return switch (side) {
            case NORTH -> litNorth;
            case EAST -> litEast;
            case SOUTH -> litSouth;
            case WEST -> litWest;
            // Up and down sides have no lamp and always read false.
            default -> false;
        };
    }

    public GyroMode getMode() {
        return config.mode();
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput componentInput) {
        super.applyImplicitComponents(componentInput);
        // An item without the component gets a fresh default config.
        this.config = componentInput.getOrDefault(FNDataComponents.STABILIZER_CONFIG, StabilizerConfig.makeDefault());
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        components.set(FNDataComponents.STABILIZER_CONFIG, this.config);
    }

    @Override
    public CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player) {
        CompoundTag data = super.getConfigurationData(provider, player);
        // Config is stored under "Config" next to the redstone settings; getOrThrow throws if
        // encoding fails.
        data.put("Config", StabilizerConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow());
        redstoneConfig.write(data, provider);
        return data;
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        super.setConfigurationData(provider, player, data);
        // A missing "Config" key keeps the current config.
        NBTUtils.setCompoundIfPresent(data, "Config",
                config -> this.config = StabilizerConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow());
        redstoneConfig.read(data, provider);
    }

    @Override
    public @NotNull CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        // Carries the impulse, the wheel mirror, the error vector and the config that the client
        // animation and tooltip read.
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        if (angularVelocityImpulse != null)
            updateTag.put("Impulse", NBTHelper.writeVector3d(angularVelocityImpulse));
        if (angularVelocityTarget != null)
            updateTag.put("AVTarget", NBTHelper.writeVector3d(angularVelocityTarget));
        if (angularTarget != null)
            updateTag.put("ATarget", NBTHelper.writeVector3d(angularTarget));
        if (this.config != null) {
            updateTag.put("Config", StabilizerConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow());
        }
        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        // Vectors are read into the existing final instances in place.
        NBTUtils.setListIfPresent(tag, "Impulse", Tag.TAG_DOUBLE, list -> NBTHelper.readVector3dc(list, angularVelocityImpulse));
        NBTUtils.setListIfPresent(tag, "AVTarget", Tag.TAG_DOUBLE, list -> NBTHelper.readVector3dc(list, angularVelocityTarget));
        NBTUtils.setListIfPresent(tag, "ATarget", Tag.TAG_DOUBLE, list -> NBTHelper.readVector3dc(list, angularTarget));
        NBTUtils.setCompoundIfPresent(tag, "Config",
                config -> this.config = StabilizerConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow());
        // Falls back to defaults if no config is set after reading.
        if (config == null) config = StabilizerConfig.makeDefault();
    }

    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.writeSustainedData(provider, dataMap);
        // Written under the same "Config" key that readSustainedData reads back.
        if (config != null) {
            dataMap.put("Config", StabilizerConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow());
        }
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, @NotNull CompoundTag dataMap) {
        super.readSustainedData(provider, dataMap);
        NBTUtils.setCompoundIfPresent(dataMap, "Config",
                config -> this.config = StabilizerConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow());
        if (config == null) {
            config = StabilizerConfig.makeDefault();
        }
    }

    @ComputerMethod
    public Convertable<StabilizerConfig> getStabilizerConfig() throws ComputerException {
        try {
            // Conversion encodes the config through its codec into plain Java values with JavaOps.
            return Convertable.of(this.config, (o, x) -> {
                DataResult<Object> result = StabilizerConfig.CODEC.encode(x, JavaOps.INSTANCE, null);
                return result.getOrThrow();
            });
        } catch (IllegalStateException ex) {
            throw new ComputerException("Invalid config: %s", ex);
        }
    }

    @ComputerMethod
    public void setStabilizerConfigFull(Map<?, ?> config) throws ComputerException {
        try {
            // The map must decode to a complete config that replaces the current one. A decode
            // failure makes getOrThrow throw before assignment, so the old config stays.
            DataResult<Pair<StabilizerConfig, Object>> result = StabilizerConfig.CODEC.decode(JavaOps.INSTANCE, config);
            this.config = result.getOrThrow().getFirst();
            this.setChanged();
        } catch (IllegalStateException ex) {
            throw new ComputerException("Invalid config: %s", ex);
        }
    }

    @ComputerMethod
    public void setStabilizerConfigPartial(Map<?, ?> config) throws ComputerException {
        try {
            // Only fields present in the map are decoded, and they are applied onto the existing
            // config object rather than replacing it.
            DataResult<Pair<StabilizerConfig.PartialUpdate, Object>> result = StabilizerConfig.PartialUpdate.CODEC.decode(JavaOps.INSTANCE, config);
            result.getOrThrow().getFirst().applyTo(this.config);
            this.setChanged();
        } catch (IllegalStateException ex) {
            throw new ComputerException("Invalid config: %s", ex);
        }
    }

    public void setConfig(StabilizerConfig config) {
        // Replaces the config object and marks the entity dirty.
        this.config = config;
        setChanged();
    }
}
