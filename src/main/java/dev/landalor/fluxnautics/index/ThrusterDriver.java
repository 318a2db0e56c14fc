package dev.landalor.fluxnautics.index;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.fluxnautics.index.ThrusterDriverHelper.HoverDriverData;
import dev.landalor.fluxnautics.index.ThrusterDriverHelper.HoverState;
import dev.landalor.fluxnautics.index.ThrusterDriverHelper.VectorDriverData;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.Pair;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import mekanism.api.text.IHasTextComponent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * How a thruster group turns its thrust level into force. The group's shared settings ("raw")
 * live in its driverStore, a thruster's own state ("cache") in that thruster. Without settings
 * every driver pushes like DIRECT.
 */
public enum ThrusterDriver implements StringRepresentable, IHasTextComponent {
    /** Straight thrust along each thruster's own direction. */
    DIRECT(FNLang.GUI_GROUP_DRIVER_DIRECT) {
        @Override
        public Pair<ImpulseGenerator, Optional<Object>> drive(IonThrusterBlockEntity thruster, ThrusterArrayMultiblockData data,
                                                              ThrusterArrayMultiblockData.GroupData group, BlockPos rel,
                                                              @Nullable Object cache, @Nullable Object raw, ServerSubLevel subLevel) {
            return Pair.of(STRAIGHT, Optional.empty());
        }
    },
    /**
     * Tilts the thrust toward a vector: a fixed deflection in the ship's frame (manual), or a
     * world direction followed as the ship turns (auto).
     */
    VECTOR(FNLang.GUI_GROUP_DRIVER_VECTOR) {
        @Override
        public Object parseDriver(Map<?, ?> raw) {
            ThrusterDriverHelper.requireKnownKeys(raw, "auto", "x", "y", "z");
            return new VectorDriverData(ThrusterDriverHelper.getBoolean(raw, "auto", false),
                    ThrusterDriverHelper.getNumber(raw, "x", 0.0),
                    ThrusterDriverHelper.getNumber(raw, "y", 0.0),
                    ThrusterDriverHelper.getNumber(raw, "z", 0.0));
        }

        @Override
        public @Nullable Tag serializeDriver(@Nullable Object raw) {
            return raw instanceof VectorDriverData vector ? vector.write() : null;
        }

        @Override
        public Object deserializeDriver(CompoundTag tag) {
            return VectorDriverData.read(tag);
        }

        @Override
        public Pair<ImpulseGenerator, Optional<Object>> drive(IonThrusterBlockEntity thruster, ThrusterArrayMultiblockData data,
                                                              ThrusterArrayMultiblockData.GroupData group, BlockPos rel,
                                                              @Nullable Object cache, @Nullable Object raw, ServerSubLevel subLevel) {
            if (!(raw instanceof VectorDriverData vector)) return DIRECT.drive(thruster, data, group, rel, cache, raw, subLevel);
            Direction thrustDir = thruster.getBlockDirection();
            Vector3d dir;
            if (vector.auto()) {
                // The world direction is brought into the ship's frame with the current pose.
                Vector3d target = subLevel.logicalPose().transformNormalInverse(new Vector3d(vector.vector()));
                dir = ThrusterDriverHelper.steerToward(thrustDir, target);
            } else {
                Vector3d manual = vector.manualVectoring(thrustDir.getOpposite());
                dir = manual != null ? manual.normalize() : ThrusterDriverHelper.straight(thrustDir);
            }
            return Pair.of((out, t, realThrust, s, handle, dt) -> push(out, dir, realThrust, dt), Optional.empty());
        }

        @Override
        public Map<Integer, BiConsumer<Integer, Object>> redstoneToDriver(@Nullable Object raw) {
            return raw instanceof VectorDriverData ? VECTOR_REDSTONE : Map.of();
        }
    },
    /**
     * Throttles each thruster to hold the ship's centre of mass at a world height; the group's
     * thrust level is the most it may use.
     */
    HOVER(FNLang.GUI_GROUP_DRIVER_HOVER) {
        @Override
        public Object parseDriver(Map<?, ?> raw) {
            ThrusterDriverHelper.requireKnownKeys(raw, "height");
            if (!raw.containsKey("height")) throw new IllegalStateException("The hover driver needs a 'height'");
            return new HoverDriverData(ThrusterDriverHelper.getNumber(raw, "height", 0.0));
        }

        @Override
        public @Nullable Tag serializeDriver(@Nullable Object raw) {
            return raw instanceof HoverDriverData hover ? hover.write() : null;
        }

        @Override
        public Object deserializeDriver(CompoundTag tag) {
            return HoverDriverData.read(tag);
        }

        @Override
        public Pair<ImpulseGenerator, Optional<Object>> drive(IonThrusterBlockEntity thruster, ThrusterArrayMultiblockData data,
                                                              ThrusterArrayMultiblockData.GroupData group, BlockPos rel,
                                                              @Nullable Object cache, @Nullable Object raw, ServerSubLevel subLevel) {
            if (!(raw instanceof HoverDriverData hover)) return DIRECT.drive(thruster, data, group, rel, cache, raw, subLevel);
            HoverState state = cache instanceof HoverState existing ? existing : new HoverState();
            ImpulseGenerator generator = (out, t, realThrust, s, handle, dt) -> {
                Vector3dc com = s.getMassTracker().getCenterOfMass();
                Vector3d height = s.logicalPose().transformPosition(com != null ? new Vector3d(com) : JOMLConversion.atCenterOf(t.getBlockPos()));
                double climb = handle.getLinearVelocity(new Vector3d()).y;
                double error = hover.height() - height.y;
                // PID on the height error; the integral settles on the throttle that carries the ship.
                state.integral = Math.clamp(state.integral + HOVER_KI * error * dt, 0.0, 1.0);
                double throttle = Math.clamp(HOVER_KP * error - HOVER_KD * climb + state.integral, 0.0, 1.0);
                push(out, ThrusterDriverHelper.straight(t.getBlockDirection()), realThrust * throttle, dt);
            };
            return Pair.of(generator, state == cache ? Optional.empty() : Optional.of(state));
        }
    };

    // Hover gains: throttle per block of error, per block/s of climb, per block-second of error.
    private static final double HOVER_KP = 0.2;
    private static final double HOVER_KD = 0.4;
    private static final double HOVER_KI = 0.1;

    private static final ImpulseGenerator STRAIGHT = (out, thruster, realThrust, subLevel, handle, dt) ->
            push(out, ThrusterDriverHelper.straight(thruster.getBlockDirection()), realThrust, dt);

    /**
     * VECTOR redstone options: 0/1 drive +X/-X, 2/3 +Y/-Y, 4/5 +Z/-Z with signal/15. An unpowered
     * option only clears its own sign, so opposite options on one axis don't undo each other.
     */
    private static final Map<Integer, BiConsumer<Integer, Object>> VECTOR_REDSTONE = new LinkedHashMap<>();

    static {
        Direction.Axis[] axes = {Direction.Axis.X, Direction.Axis.Y, Direction.Axis.Z};
        for (int i = 0; i < axes.length; i++) {
            Direction.Axis axis = axes[i];
            VECTOR_REDSTONE.put(2 * i, (signal, raw) -> {
                VectorDriverData vector = (VectorDriverData) raw;
                if (signal > 0 || vector.getAxis(axis) > 0) vector.setAxis(axis, signal / 15.0);
            });
            VECTOR_REDSTONE.put(2 * i + 1, (signal, raw) -> {
                VectorDriverData vector = (VectorDriverData) raw;
                if (signal > 0 || vector.getAxis(axis) < 0) vector.setAxis(axis, -signal / 15.0);
            });
        }
    }

    private final FNLang label;

    ThrusterDriver(FNLang label) {
        this.label = label;
    }

    /** Writes one step's impulse: unit direction × thrust level × base thrust × dt. */
    private static void push(Vector3d out, Vector3dc dir, double realThrust, double dt) {
        out.set(dir).normalize().mul(realThrust * FluxnauticsConfig.common.thrusterArrayThrustValueOne.get() * dt);
    }

    /** Joules per tick: the configured joules per thruster, times the group's size and thrust level. */
    public long cost(ThrusterArrayMultiblockData data, ThrusterArrayMultiblockData.GroupData group, @Nullable Object raw) {
        return Math.round(FluxnauticsConfig.common.thrusterArrayJoulePerThrustLevel.get() * (double) group.thrusters.size() * group.thrustLevel);
    }

    /** Settings from a computer table; throws IllegalStateException when they don't fit the driver. */
    public Object parseDriver(Map<?, ?> raw) {
        throw new IllegalStateException("The " + getSerializedName() + " driver has no settings");
    }

    /** Settings as a tag, or null when there is nothing to store. */
    public @Nullable Tag serializeDriver(@Nullable Object raw) {
        return null;
    }

    public @Nullable Object deserializeDriver(CompoundTag tag) {
        return null;
    }

    /**
     * The impulse generator for one thruster this step, and a new per-thruster cache when it
     * changed (empty keeps the old one).
     */
    public abstract Pair<ImpulseGenerator, Optional<Object>> drive(IonThrusterBlockEntity thruster, ThrusterArrayMultiblockData data,
                                                                   ThrusterArrayMultiblockData.GroupData group, BlockPos rel,
                                                                   @Nullable Object cache, @Nullable Object raw, ServerSubLevel subLevel);

    /** Redstone options by key; each takes a signal strength (0-15) and the group's settings. */
    public Map<Integer, BiConsumer<Integer, Object>> redstoneToDriver(@Nullable Object raw) {
        return Map.of();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public Component getTextComponent() {
        return label.translate();
    }

    /** Writes a thruster's impulse for one physics step, in the ship's frame, into {@code out}. */
    @FunctionalInterface
    public interface ImpulseGenerator {
        void impulse(Vector3d out, IonThrusterBlockEntity thruster, double realThrust, ServerSubLevel subLevel, RigidBodyHandle handle, double dt);
    }
}
