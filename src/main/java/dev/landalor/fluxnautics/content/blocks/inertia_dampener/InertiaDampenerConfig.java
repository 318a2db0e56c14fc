/*
 * Holds the inertia dampener's per-axis settings as immutable records and carries them in two
 * formats: Mojang Codecs for keyed data and StreamCodecs for compact network bytes. A full config
 * is three AxisConfig values, each a DampenerMode plus a strength that the AxisConfig constructor
 * forces into 0..1 however it is built. Changes travel as PartialUpdate patches, and applyTo lays
 * their present fields over an existing config through AxisConfig.withPatch. Both stream codecs
 * write enum ordinals as single bytes, so reordering constants changes what an existing byte
 * stream decodes to.
 */
package dev.landalor.fluxnautics.content.blocks.inertia_dampener;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Dampener settings for each of the 3 linear axes independently. Each linear axis is set to one
 * mode of:
 * <ul>
 *   <li>OFF - inactive</li>
 *   <li>DAMPEN</li>
 *   <li>BRAKE</li>
 * </ul>
 * <p>
 * Each mode is coupled with a strength value in the range 0..1.
 */
public record InertiaDampenerConfig(AxisConfig linearX, AxisConfig linearY, AxisConfig linearZ) {

    /**
     * Every axis starts in DAMPEN at full strength 1.0, so the default config is not idle; isIdle
     * only returns true once all three modes are OFF.
     */
    public static final InertiaDampenerConfig DEFAULT = new InertiaDampenerConfig(AxisConfig.DEFAULT, AxisConfig.DEFAULT,
        AxisConfig.DEFAULT);

    // NOTE: these names are the serialized/codec keys
    public static final Codec<InertiaDampenerConfig> CODEC = RecordCodecBuilder.create(instance -> instance
        .group(
            AxisConfig.CODEC.optionalFieldOf("linearX", AxisConfig.DEFAULT).forGetter(InertiaDampenerConfig::linearX),
            AxisConfig.CODEC.optionalFieldOf("linearY", AxisConfig.DEFAULT).forGetter(InertiaDampenerConfig::linearY),
            AxisConfig.CODEC.optionalFieldOf("linearZ", AxisConfig.DEFAULT).forGetter(InertiaDampenerConfig::linearZ))
        .apply(instance, InertiaDampenerConfig::new));

    /**
     * Writes the three axes back to back in X, Y, Z order with no keys, each as a mode byte
     * followed by a double, so decoding depends on that same order.
     */
    public static final StreamCodec<ByteBuf, InertiaDampenerConfig> STREAM_CODEC = StreamCodec.composite(
        AxisConfig.STREAM_CODEC, InertiaDampenerConfig::linearX,
        AxisConfig.STREAM_CODEC, InertiaDampenerConfig::linearY,
        AxisConfig.STREAM_CODEC, InertiaDampenerConfig::linearZ,
        InertiaDampenerConfig::new);

    /** Config for one axis: a dampening mode plus a 0..1 strength. */
    public record AxisConfig(DampenerMode mode, double strength) {

        public static final AxisConfig DEFAULT = new AxisConfig(DampenerMode.DAMPEN, 1.0);

        /**
         * Missing keys fall back per field: an absent mode reads as OFF and an absent strength as
         * 1.0. Codec.doubleRange turns a stored strength outside 0..1 into a decode error rather
         * than clamping it, unlike the stream path.
         */
        public static final Codec<AxisConfig> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                DampenerMode.CODEC.optionalFieldOf("mode", DampenerMode.OFF).forGetter(AxisConfig::mode),
                Codec.doubleRange(0, 1).optionalFieldOf("strength", 1.0).forGetter(AxisConfig::strength))
            .apply(instance, AxisConfig::new));

        /**
         * The raw DOUBLE codec accepts any value from the buffer; range enforcement only happens
         * afterwards, in the compact constructor.
         */
        public static final StreamCodec<ByteBuf, AxisConfig> STREAM_CODEC = StreamCodec.composite(
            DampenerMode.STREAM_CODEC, AxisConfig::mode,
            ByteBufCodecs.DOUBLE, AxisConfig::strength,
            AxisConfig::new);

        public AxisConfig {
            // Normalises every strength whichever way the record is built: 1.7 becomes 1.0, -0.2
            // becomes 0.0, and NaN or an infinity becomes 1.0, since Math.clamp alone would pass
            // NaN through.
            strength = Double.isFinite(strength) ? Math.clamp(strength, 0, 1) : 1.0;
        }

        public AxisConfig withPatch(Optional<DampenerMode> patchedMode, Optional<Double> patchedStrength) {
            // Each present Optional replaces its field and an empty one keeps the current value;
            // the result goes through the constructor again, so a patched strength of 3.0 still
            // lands as 1.0.
            return new AxisConfig(patchedMode.orElse(mode), patchedStrength.orElse(strength));
        }
    }

    /** The three linear dampener axes. */
    public enum DampenerAxis {
        LINEAR_X("linearX"),
        LINEAR_Y("linearY"),
        LINEAR_Z("linearZ");

        /** All axes, ordinal-aligned. */
        public static final DampenerAxis[] ORDER = values();

        /** The serialized key for this axis. */
        public String key() {
            return key;
        }

        private final String key;

        DampenerAxis(final String key) {
            this.key = key;
        }

        /** The local component (0..2) this axis measures: linear X→0, Y→1, Z→2 */
        public int component() {
            // With exactly three constants the modulo leaves the ordinal unchanged, giving X=0,
            // Y=1, Z=2.
            return ordinal() % 3;
        }

        /** Reads an axis's serialized key; unknown names give null. */
        public static DampenerAxis byName(String name) {
            if (name == null) {
                return null;
            }
            // Matching is case-insensitive and accepts the camelCase key, a snake_case form or the
            // bare letter, so "LinearX", "linear_x" and "X" all give LINEAR_X.
            return switch (name.toLowerCase()) {
                case "linearx", "linear_x", "x" -> LINEAR_X;
                case "lineary", "linear_y", "y" -> LINEAR_Y;
                case "linearz", "linear_z", "z" -> LINEAR_Z;
                default -> null;
            };
        }

        /**
         * Encodes with key() and decodes through byName; the round trip holds because each
         * lowercased key is among the accepted spellings, while an unknown string maps to null.
         */
        public static final Codec<DampenerAxis> CODEC = Codec.STRING.xmap(DampenerAxis::byName, DampenerAxis::key);

        /** Writes the axis as a single byte ({@link #ordinal()}). */
        public static final StreamCodec<ByteBuf, DampenerAxis> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public DampenerAxis decode(ByteBuf buffer) {
                // readByte is signed, so a high byte arrives negative; the range check sends it,
                // like any index of 3 or more, to LINEAR_X.
                int i = buffer.readByte();
                return i >= 0 && i < ORDER.length ? ORDER[i] : DampenerAxis.LINEAR_X;
            }

            @Override
            public void encode(ByteBuf buffer, DampenerAxis axis) {
                buffer.writeByte(axis.ordinal());
            }
        };
    }

    /** Per-axis dampening behavior. */
    public enum DampenerMode {
        /**
         * Constant order is part of the byte encoding, because the stream codec writes ordinals:
         * OFF=0, DAMPEN=1, BRAKE=2.
         */
        OFF, DAMPEN, BRAKE;

        public boolean isActive() {
            // Only OFF counts as inactive; a DAMPEN or BRAKE axis is active even with strength 0.
            return this != OFF;
        }

        public static DampenerMode byName(String name) {
            for (DampenerMode mode : values()) {
                // equalsIgnoreCase returns false for null, so a null name falls through to OFF
                // like any unrecognised name.
                if (mode.name().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return OFF;
        }

        /**
         * Writes the upper-case constant name; reading is case-insensitive and never fails, since
         * unknown strings become OFF instead of a decode error.
         */
        public static final Codec<DampenerMode> CODEC = Codec.STRING.xmap(DampenerMode::byName, Enum::name);

        public static final StreamCodec<ByteBuf, DampenerMode> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public DampenerMode decode(ByteBuf buffer) {
                int i = buffer.readByte();
                DampenerMode[] values = DampenerMode.values();
                // A negative or out-of-range byte decodes as OFF, which leaves that axis inactive.
                return i >= 0 && i < values.length ? values[i] : DampenerMode.OFF;
            }

            @Override
            public void encode(ByteBuf buffer, DampenerMode mode) {
                buffer.writeByte(mode.ordinal());
            }
        };
    }

    /**
     * A partial update: each field independently patches its axis and is absent unless this update
     * actually touched it, so two patches that change different fields merge by {@link AxisConfig#withPatch}
     * rather than overwriting one another
     */
    public record PartialUpdate(Optional<DampenerMode> linearXMode, Optional<Double> linearXStrength,
            Optional<DampenerMode> linearYMode, Optional<Double> linearYStrength,
            Optional<DampenerMode> linearZMode, Optional<Double> linearZStrength) {

        /** A patch touching no axis. */
        public static final PartialUpdate EMPTY = new PartialUpdate(
            Optional.empty(), Optional.empty(), Optional.empty(),
            Optional.empty(), Optional.empty(), Optional.empty());

        // NOTE: these names are the serialized/codec keys
        public static final Codec<PartialUpdate> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                DampenerMode.CODEC.optionalFieldOf("linearXMode").forGetter(PartialUpdate::linearXMode),
                Codec.doubleRange(0, 1).optionalFieldOf("linearXStrength").forGetter(PartialUpdate::linearXStrength),
                DampenerMode.CODEC.optionalFieldOf("linearYMode").forGetter(PartialUpdate::linearYMode),
                Codec.doubleRange(0, 1).optionalFieldOf("linearYStrength").forGetter(PartialUpdate::linearYStrength),
                DampenerMode.CODEC.optionalFieldOf("linearZMode").forGetter(PartialUpdate::linearZMode),
                Codec.doubleRange(0, 1).optionalFieldOf("linearZStrength").forGetter(PartialUpdate::linearZStrength))
            .apply(instance, PartialUpdate::new));

        /**
         * Each field is written as a boolean presence flag, followed by its value only when
         * present, in the order X mode, X strength, Y mode, Y strength, Z mode, Z strength. An
         * empty patch is six false bytes; a patch with only the X mode is true, one mode byte,
         * then five false bytes.
         */
        public static final StreamCodec<ByteBuf, PartialUpdate> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public PartialUpdate decode(ByteBuf buffer) {
                // Java evaluates constructor arguments left to right, which keeps these six reads
                // aligned with the write order in encode.
                return new PartialUpdate(
                    decodeOpt(buffer, DampenerMode.STREAM_CODEC), decodeOpt(buffer, ByteBufCodecs.DOUBLE),
                    decodeOpt(buffer, DampenerMode.STREAM_CODEC), decodeOpt(buffer, ByteBufCodecs.DOUBLE),
                    decodeOpt(buffer, DampenerMode.STREAM_CODEC), decodeOpt(buffer, ByteBufCodecs.DOUBLE));
            }

            @Override
            public void encode(ByteBuf buffer, PartialUpdate u) {
                encodeOpt(buffer, DampenerMode.STREAM_CODEC, u.linearXMode());
                encodeOpt(buffer, ByteBufCodecs.DOUBLE, u.linearXStrength());
                encodeOpt(buffer, DampenerMode.STREAM_CODEC, u.linearYMode());
                encodeOpt(buffer, ByteBufCodecs.DOUBLE, u.linearYStrength());
                encodeOpt(buffer, DampenerMode.STREAM_CODEC, u.linearZMode());
                encodeOpt(buffer, ByteBufCodecs.DOUBLE, u.linearZStrength());
            }
        };

        /** A patch that sets the given axis's whole mode and strength. */
        public static PartialUpdate ofAxis(DampenerAxis axis, AxisConfig config) {
            // Both values come from an already constructed AxisConfig, so the strength is already
            // clamped to 0..1.
            Optional<DampenerMode> mode = Optional.of(config.mode());
            Optional<Double> strength = Optional.of(config.strength());
            return switch (axis) {
                case LINEAR_X -> new PartialUpdate(mode, strength, Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
                case LINEAR_Y -> new PartialUpdate(Optional.empty(), Optional.empty(), mode, strength, Optional.empty(), Optional.empty());
                case LINEAR_Z -> new PartialUpdate(Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), mode, strength);
            };
        }

        /**
         * A patch that sets only the given axis's mode, leaving its strength untouched
         */
        public static PartialUpdate ofMode(DampenerAxis axis, DampenerMode mode) {
            // Builds a whole-axis patch with a placeholder strength of 1.0, then strips it so only
            // the mode survives and applyTo keeps the axis's current strength.
            return ofAxis(axis, new AxisConfig(mode, 1.0)).withOnlyMode(axis);
        }

        /**
         * A patch that sets only the given axis's strength, leaving its mode untouched
         */
        public static PartialUpdate ofStrength(DampenerAxis axis, double strength) {
            // The OFF mode is a placeholder that withOnlyStrength drops; going through AxisConfig
            // clamps the strength first, so 1.4 becomes 1.0 and NaN becomes 1.0.
            return ofAxis(axis, new AxisConfig(DampenerMode.OFF, strength)).withOnlyStrength(axis);
        }

        public static PartialUpdate ofLinearModes(DampenerMode mode) {
            Optional<DampenerMode> m = Optional.of(mode);
            // Sets the same mode on all three axes while leaving every strength absent, so each
            // axis keeps its own strength.
            return new PartialUpdate(m, Optional.empty(), m, Optional.empty(), m, Optional.empty());
        }

        public static PartialUpdate ofLinearStrengths(double strength) {
            // Clamps here because no AxisConfig is built yet, and withPatch clamps again on apply;
            // 2.5 patches all three strengths to 1.0 and leaves the modes alone.
            Optional<Double> s = Optional.of(Math.clamp(strength, 0, 1));
            return new PartialUpdate(Optional.empty(), s, Optional.empty(), s, Optional.empty(), s);
        }

        /** Keeps only the named axis's mode; all other fields become absent. */
        private PartialUpdate withOnlyMode(DampenerAxis axis) {
            // Reads only the named axis's mode from this patch; ofMode relies on this to discard
            // its placeholder strength.
            PartialUpdate full = this;
            return switch (axis) {
                case LINEAR_X -> new PartialUpdate(full.linearXMode(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
                case LINEAR_Y -> new PartialUpdate(Optional.empty(), Optional.empty(), full.linearYMode(), Optional.empty(), Optional.empty(), Optional.empty());
                case LINEAR_Z -> new PartialUpdate(Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), full.linearZMode(), Optional.empty());
            };
        }

        /** Keeps only the named axis's strength; all other fields become absent. */
        private PartialUpdate withOnlyStrength(DampenerAxis axis) {
            PartialUpdate full = this;
            return switch (axis) {
                case LINEAR_X -> new PartialUpdate(Optional.empty(), full.linearXStrength(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
                case LINEAR_Y -> new PartialUpdate(Optional.empty(), Optional.empty(), Optional.empty(), full.linearYStrength(), Optional.empty(), Optional.empty());
                case LINEAR_Z -> new PartialUpdate(Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), full.linearZStrength());
            };
        }

        /** Applies this patch over {@code base}: only the fields present override it. */
        public InertiaDampenerConfig applyTo(InertiaDampenerConfig base) {
            // Every axis is rebuilt even when both of its fields are absent, so applying EMPTY
            // yields an equal config. For example, base X = (DAMPEN, 0.8) with linearXStrength =
            // 0.3 gives X = (DAMPEN, 0.3), and Y and Z stay unchanged.
            return new InertiaDampenerConfig(
                base.linearX().withPatch(linearXMode, linearXStrength),
                base.linearY().withPatch(linearYMode, linearYStrength),
                base.linearZ().withPatch(linearZMode, linearZStrength));
        }

        private static <T> void encodeOpt(ByteBuf buffer, StreamCodec<ByteBuf, T> codec, Optional<T> value) {
            if (value.isPresent()) {
                buffer.writeBoolean(true);
                codec.encode(buffer, value.get());
            } else {
                buffer.writeBoolean(false);
            }
        }

        private static <T> Optional<T> decodeOpt(ByteBuf buffer, StreamCodec<ByteBuf, T> codec) {
            // Consumes one boolean byte and, only when it is true, the value bytes; a false flag
            // reads nothing more.
            return buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty();
        }
    }

    /** The config for one of the three axes. */
    public AxisConfig getAxis(DampenerAxis axis) {
        return switch (axis) {
            case LINEAR_X -> linearX;
            case LINEAR_Y -> linearY;
            case LINEAR_Z -> linearZ;
        };
    }

    /** A copy of this config with one axis replaced. */
    public InertiaDampenerConfig withAxis(DampenerAxis axis, AxisConfig config) {
        // For a non-null axis exactly one comparison matches, so the other two axes keep their
        // current configs.
        return new InertiaDampenerConfig(
            axis == DampenerAxis.LINEAR_X ? config : linearX,
            axis == DampenerAxis.LINEAR_Y ? config : linearY,
            axis == DampenerAxis.LINEAR_Z ? config : linearZ);
    }

    /** True when no axis is actively dampening. */
    public boolean isIdle() {
        // Checks modes only, so strength plays no part and DAMPEN at strength 0 still counts as
        // not idle.
        for (DampenerAxis axis : DampenerAxis.ORDER) {
            if (getAxis(axis).mode().isActive()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the three AxisConfig records, whose equality covers both mode and strength, so
        // configs with the same modes but different strengths are unequal.
        if (o != null && getClass() == o.getClass()) {
            InertiaDampenerConfig that = (InertiaDampenerConfig) o;
            return Objects.equals(linearX(), that.linearX()) && Objects.equals(linearY(), that.linearY())
                && Objects.equals(linearZ(), that.linearZ());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the three axis hashes together with the multiply-by-31 scheme in X, Y, Z order,
        // matching the fields equals compares.
        int result = Objects.hashCode(linearX());
        result = 31 * result + Objects.hashCode(linearY());
        result = 31 * result + Objects.hashCode(linearZ());
        return result;
    }
}
