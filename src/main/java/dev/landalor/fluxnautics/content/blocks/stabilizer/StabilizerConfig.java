/*
 * Holds the Stabilizer's gyroscope settings as a mutable object whose numeric fields are kept
 * inside fixed ranges. It has two serialized forms: CODEC, a keyed form where missing keys fall
 * back to defaults, and STREAM_CODEC, a fixed-order binary form. Both decoders build instances
 * through the constructor, and the setters apply the same clamps, so decoding, makeDefault and
 * later edits all leave values in range. PartialUpdate decodes only the keys that are present and
 * applies them through the setters, so its values are clamped and wrapped the same way.
 */
package dev.landalor.fluxnautics.content.blocks.stabilizer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The Stabilizer's gyroscope settings.
 */
public class StabilizerConfig {

    /**
     * Stores the mode as its enum constant name. On decode, parseGyroMode turns an unknown name
     * into a DataResult error, so the enclosing codec reports a failure instead of throwing.
     */
    private final static Codec<StabilizerBlockEntity.GyroMode> GYRO_MODE_CODEC =
            Codec.STRING.comapFlatMap(StabilizerConfig::parseGyroMode, Enum::name);

    /**
     * Enum.valueOf needs an exact, case-sensitive match with a constant name, so "auto" fails
     * where "AUTO" succeeds.
     */
    private static DataResult<StabilizerBlockEntity.GyroMode> parseGyroMode(String name) {
        try {
            return DataResult.success(StabilizerBlockEntity.GyroMode.valueOf(name));
        } catch (IllegalArgumentException e) {
            // The message is built by a supplier, so the string is only assembled if the error is
            // actually read.
            return DataResult.error(() -> "Unknown gyro mode: " + name);
        }
    }

    /** Serialized form; missing fields take their default values. */
    public static final Codec<StabilizerConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GYRO_MODE_CODEC.optionalFieldOf("mode", StabilizerBlockEntity.GyroMode.AUTO).forGetter(StabilizerConfig::mode),
            Codec.BOOL.optionalFieldOf("auto_stabilize", true).forGetter(StabilizerConfig::autoStabilize),
            Codec.DOUBLE.optionalFieldOf("force_percent", 0.5).forGetter(StabilizerConfig::forcePercent),
            Codec.DOUBLE.optionalFieldOf("damping_percent", 0.25).forGetter(StabilizerConfig::dampingPercent),
            Codec.DOUBLE.optionalFieldOf("accept_angle_deg", 0.0).forGetter(StabilizerConfig::acceptAngleDeg),
            Codec.BOOL.optionalFieldOf("stabilize_pitch", true).forGetter(StabilizerConfig::stabilizePitch),
            Codec.BOOL.optionalFieldOf("stabilize_yaw", true).forGetter(StabilizerConfig::stabilizeYaw),
            Codec.BOOL.optionalFieldOf("stabilize_roll", true).forGetter(StabilizerConfig::stabilizeRoll),
            Codec.BOOL.optionalFieldOf("bidirectional_torque", true).forGetter(StabilizerConfig::bidirectionalTorque),
            Codec.DOUBLE.optionalFieldOf("target_pitch_deg", 0.0).forGetter(StabilizerConfig::targetPitchDeg),
            Codec.DOUBLE.optionalFieldOf("target_yaw_deg", 0.0).forGetter(StabilizerConfig::targetYawDeg),
            Codec.DOUBLE.optionalFieldOf("target_roll_deg", 0.0).forGetter(StabilizerConfig::targetRollDeg)
    ).apply(instance, StabilizerConfig::new));

    /**
     * The encoder and decoder must handle the twelve fields in the same order, because the bytes
     * carry no keys. Adding or reordering a field means changing both lambdas and the constructor
     * call together. Decoding goes through the constructor, so out-of-range numbers received here
     * are clamped or wrapped on arrival.
     */
    public static final StreamCodec<ByteBuf, StabilizerConfig> STREAM_CODEC = StreamCodec.of(
            (buf, config) -> {
                ByteBufCodecs.STRING_UTF8.encode(buf, config.mode().name());
                ByteBufCodecs.BOOL.encode(buf, config.autoStabilize());
                ByteBufCodecs.DOUBLE.encode(buf, config.forcePercent());
                ByteBufCodecs.DOUBLE.encode(buf, config.dampingPercent());
                ByteBufCodecs.DOUBLE.encode(buf, config.acceptAngleDeg());
                ByteBufCodecs.BOOL.encode(buf, config.stabilizePitch());
                ByteBufCodecs.BOOL.encode(buf, config.stabilizeYaw());
                ByteBufCodecs.BOOL.encode(buf, config.stabilizeRoll());
                ByteBufCodecs.BOOL.encode(buf, config.bidirectionalTorque());
                ByteBufCodecs.DOUBLE.encode(buf, config.targetPitchDeg());
                ByteBufCodecs.DOUBLE.encode(buf, config.targetYawDeg());
                ByteBufCodecs.DOUBLE.encode(buf, config.targetRollDeg());
            },
            buf -> {
                // Unlike GYRO_MODE_CODEC, this calls valueOf directly, so an unrecognised name
                // throws IllegalArgumentException from the decoder instead of returning an error
                // result.
                StabilizerBlockEntity.GyroMode mode = StabilizerBlockEntity.GyroMode.valueOf(ByteBufCodecs.STRING_UTF8.decode(buf));
                boolean autoStabilize = ByteBufCodecs.BOOL.decode(buf);
                double forcePercent = ByteBufCodecs.DOUBLE.decode(buf);
                double dampingPercent = ByteBufCodecs.DOUBLE.decode(buf);
                double acceptAngleDeg = ByteBufCodecs.DOUBLE.decode(buf);
                boolean stabilizePitch = ByteBufCodecs.BOOL.decode(buf);
                boolean stabilizeYaw = ByteBufCodecs.BOOL.decode(buf);
                boolean stabilizeRoll = ByteBufCodecs.BOOL.decode(buf);
                boolean bidirectionalTorque = ByteBufCodecs.BOOL.decode(buf);
                double targetPitchDeg = ByteBufCodecs.DOUBLE.decode(buf);
                double targetYawDeg = ByteBufCodecs.DOUBLE.decode(buf);
                double targetRollDeg = ByteBufCodecs.DOUBLE.decode(buf);
                return new StabilizerConfig(mode, autoStabilize, forcePercent, dampingPercent, acceptAngleDeg,
                        stabilizePitch, stabilizeYaw, stabilizeRoll, bidirectionalTorque,
                        targetPitchDeg, targetYawDeg, targetRollDeg);
            }
    );

    /**
     * Ranges kept by the constructor and setters: forcePercent [0, 2], dampingPercent [0, 0.99],
     * acceptAngleDeg [0, 45], targetPitchDeg and targetRollDeg [-90, 90], targetYawDeg [-180,
     * 180). The mode and the booleans are stored unchecked.
     */
    private StabilizerBlockEntity.GyroMode mode;
    private boolean autoStabilize;
    private double forcePercent;
    private double dampingPercent;
    private double acceptAngleDeg;
    private boolean stabilizePitch;
    private boolean stabilizeYaw;
    private boolean stabilizeRoll;
    private boolean bidirectionalTorque;
    private double targetPitchDeg;
    private double targetYawDeg;
    private double targetRollDeg;

    @Override
    public boolean equals(Object o) {
        // The getClass test means an instance of a subclass never equals a StabilizerConfig.
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how the boxed Doubles hash in hashCode.
        if (o != null && getClass() == o.getClass()) {
            StabilizerConfig that = (StabilizerConfig) o;
            return autoStabilize == that.autoStabilize && Double.compare(forcePercent, that.forcePercent) == 0
                    && Double.compare(dampingPercent, that.dampingPercent) == 0
                    && Double.compare(acceptAngleDeg, that.acceptAngleDeg) == 0 && stabilizePitch == that.stabilizePitch
                    && stabilizeYaw == that.stabilizeYaw && stabilizeRoll == that.stabilizeRoll
                    && bidirectionalTorque == that.bidirectionalTorque
                    && Double.compare(targetPitchDeg, that.targetPitchDeg) == 0
                    && Double.compare(targetYawDeg, that.targetYawDeg) == 0
                    && Double.compare(targetRollDeg, that.targetRollDeg) == 0 && mode == that.mode;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal configs always share a hash
        // code.
        return Objects.hash(mode, autoStabilize, forcePercent, dampingPercent, acceptAngleDeg, stabilizePitch,
                stabilizeYaw, stabilizeRoll, bidirectionalTorque, targetPitchDeg, targetYawDeg, targetRollDeg);
    }

    /**
     * Each range-limited value goes through the same clamp or wrap as its setter. For example,
     * forcePercent 3.0 is stored as 2.0, dampingPercent 1.0 as 0.99, and targetYawDeg 270 as -90.
     */
    public StabilizerConfig(StabilizerBlockEntity.GyroMode mode, boolean autoStabilize, double forcePercent,
                            double dampingPercent, double acceptAngleDeg,
                            boolean stabilizePitch, boolean stabilizeYaw, boolean stabilizeRoll,
                            boolean bidirectionalTorque,
                            double targetPitchDeg, double targetYawDeg, double targetRollDeg) {
        this.mode = mode;
        this.autoStabilize = autoStabilize;
        this.forcePercent = Math.clamp(forcePercent, 0.0, 2.0);
        this.dampingPercent = Math.clamp(dampingPercent, 0.0, 0.99);
        this.acceptAngleDeg = Math.clamp(acceptAngleDeg, 0.0, 45.0);
        this.stabilizePitch = stabilizePitch;
        this.stabilizeYaw = stabilizeYaw;
        this.stabilizeRoll = stabilizeRoll;
        this.bidirectionalTorque = bidirectionalTorque;
        // pitch and roll are clamped to [-90, 90]; yaw is wrapped to [-180, 180)
        this.targetPitchDeg = Math.clamp(targetPitchDeg, -90.0, 90.0);
        this.targetYawDeg = wrapYaw(targetYawDeg);
        this.targetRollDeg = Math.clamp(targetRollDeg, -90.0, 90.0);
    }

    /**
     * Uses the same values as the defaults in CODEC, all of which are already in range. Decoding
     * an empty map with CODEC therefore gives a config equal to this one.
     */
    public static StabilizerConfig makeDefault() {
        return new StabilizerConfig(StabilizerBlockEntity.GyroMode.AUTO, true, 0.5, 0.25, 0.0, true, true, true, true, 0.0, 0.0, 0.0);
    }

    public StabilizerBlockEntity.GyroMode mode() { return mode; }

    public boolean autoStabilize() { return autoStabilize; }

    public double forcePercent() { return forcePercent; }

    public double dampingPercent() { return dampingPercent; }

    public double acceptAngleDeg() { return acceptAngleDeg; }

    public boolean stabilizePitch() { return stabilizePitch; }

    public boolean stabilizeYaw() { return stabilizeYaw; }

    public boolean stabilizeRoll() { return stabilizeRoll; }

    public boolean bidirectionalTorque() { return bidirectionalTorque; }

    public double targetPitchDeg() { return targetPitchDeg; }

    public double targetYawDeg() { return targetYawDeg; }

    public double targetRollDeg() { return targetRollDeg; }

    public void setMode(StabilizerBlockEntity.GyroMode mode) { this.mode = mode; }

    public void setAutoStabilize(boolean autoStabilize) { this.autoStabilize = autoStabilize; }

    /**
     * The bounds in these setters repeat the constructor's bounds and must be changed together
     * with them.
     */
    public void setForcePercent(double forcePercent) { this.forcePercent = Math.clamp(forcePercent, 0.0, 2.0); }

    public void setDampingPercent(double dampingPercent) { this.dampingPercent = Math.clamp(dampingPercent, 0.0, 0.99); }

    public void setAcceptAngleDeg(double acceptAngleDeg) { this.acceptAngleDeg = Math.clamp(acceptAngleDeg, 0.0, 45.0); }

    public void setStabilizePitch(boolean stabilizePitch) { this.stabilizePitch = stabilizePitch; }

    public void setStabilizeYaw(boolean stabilizeYaw) { this.stabilizeYaw = stabilizeYaw; }

    public void setStabilizeRoll(boolean stabilizeRoll) { this.stabilizeRoll = stabilizeRoll; }

    public void setBidirectionalTorque(boolean bidirectionalTorque) { this.bidirectionalTorque = bidirectionalTorque; }

    public void setTargetPitchDeg(double targetPitchDeg) { this.targetPitchDeg = Math.clamp(targetPitchDeg, -90.0, 90.0); }

    /**
     * Yaw is wrapped rather than clamped, so a target of 190 becomes -170 instead of stopping at
     * 180.
     */
    public void setTargetYawDeg(double targetYawDeg) { this.targetYawDeg = wrapYaw(targetYawDeg); }

    public void setTargetRollDeg(double targetRollDeg) { this.targetRollDeg = Math.clamp(targetRollDeg, -90.0, 90.0); }

    /** Wraps a degree value into [-180, 180). */
    private static double wrapYaw(double deg) {
        // Java's % keeps the sign of the dividend, so after this step the value lies in (-360,
        // 360). Traces: 540 becomes 180, then -180; -190 becomes +170; 360 becomes 0; -180 stays
        // -180 because neither test matches.
        deg %= 360.0;
        if (deg >= 180.0) {
            deg -= 360.0;
        }
        if (deg < -180.0) {
            deg += 360.0;
        }
        return deg;
    }

    /**
     * A partial update of the settings. Absent fields leave the current value untouched.
     */
    public record PartialUpdate(
            Optional<StabilizerBlockEntity.GyroMode> mode,
            Optional<Boolean> autoStabilize,
            Optional<Double> forcePercent,
            Optional<Double> dampingPercent,
            Optional<Double> acceptAngleDeg,
            Optional<Boolean> stabilizePitch,
            Optional<Boolean> stabilizeYaw,
            Optional<Boolean> stabilizeRoll,
            Optional<Boolean> bidirectionalTorque,
            Optional<Double> targetPitchDeg,
            Optional<Double> targetYawDeg,
            Optional<Double> targetRollDeg
    ) {

        /**
         * Uses the same keys as CODEC but has no defaults, so an absent key decodes as
         * Optional.empty. An unknown mode name makes the whole update fail to decode.
         */
        public static final Codec<PartialUpdate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                GYRO_MODE_CODEC.optionalFieldOf("mode").forGetter(PartialUpdate::mode),
                Codec.BOOL.optionalFieldOf("auto_stabilize").forGetter(PartialUpdate::autoStabilize),
                Codec.DOUBLE.optionalFieldOf("force_percent").forGetter(PartialUpdate::forcePercent),
                Codec.DOUBLE.optionalFieldOf("damping_percent").forGetter(PartialUpdate::dampingPercent),
                Codec.DOUBLE.optionalFieldOf("accept_angle_deg").forGetter(PartialUpdate::acceptAngleDeg),
                Codec.BOOL.optionalFieldOf("stabilize_pitch").forGetter(PartialUpdate::stabilizePitch),
                Codec.BOOL.optionalFieldOf("stabilize_yaw").forGetter(PartialUpdate::stabilizeYaw),
                Codec.BOOL.optionalFieldOf("stabilize_roll").forGetter(PartialUpdate::stabilizeRoll),
                Codec.BOOL.optionalFieldOf("bidirectional_torque").forGetter(PartialUpdate::bidirectionalTorque),
                Codec.DOUBLE.optionalFieldOf("target_pitch_deg").forGetter(PartialUpdate::targetPitchDeg),
                Codec.DOUBLE.optionalFieldOf("target_yaw_deg").forGetter(PartialUpdate::targetYawDeg),
                Codec.DOUBLE.optionalFieldOf("target_roll_deg").forGetter(PartialUpdate::targetRollDeg)
        ).apply(instance, PartialUpdate::new));

        /**
         * Mutates target in place, one field per present value. Because each value goes through a
         * setter, it gets the same clamp or wrap as the constructor. The fields are independent,
         * so the order of calls does not change the result, and an update with every field empty
         * leaves target unchanged.
         */
        public void applyTo(StabilizerConfig target) {
            mode.ifPresent(target::setMode);
            autoStabilize.ifPresent(target::setAutoStabilize);
            forcePercent.ifPresent(target::setForcePercent);
            dampingPercent.ifPresent(target::setDampingPercent);
            acceptAngleDeg.ifPresent(target::setAcceptAngleDeg);
            stabilizePitch.ifPresent(target::setStabilizePitch);
            stabilizeYaw.ifPresent(target::setStabilizeYaw);
            stabilizeRoll.ifPresent(target::setStabilizeRoll);
            bidirectionalTorque.ifPresent(target::setBidirectionalTorque);
            targetPitchDeg.ifPresent(target::setTargetPitchDeg);
            targetYawDeg.ifPresent(target::setTargetYawDeg);
            targetRollDeg.ifPresent(target::setTargetRollDeg);
        }
    }
}
