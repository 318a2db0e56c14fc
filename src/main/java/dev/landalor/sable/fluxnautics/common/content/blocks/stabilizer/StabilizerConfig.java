/*
 * Holds the tunable settings of a stabilizer: the gyro mode, force and damping percentages, an
 * accept angle, per-axis enable flags, a torque-direction flag and target pitch, yaw and roll
 * angles. Both the constructor and the clamping setters keep numeric values in fixed ranges, and
 * yaw is wrapped rather than clamped. CODEC saves the settings with a default for each field.
 * STREAM_CODEC sends all twelve fields in a fixed order. PartialUpdate carries only the fields
 * that a change sets and applies them through the same setters, so every way into an instance
 * enforces the same ranges.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class StabilizerConfig {
    /**
     * The mode is stored by its enum constant name, and the match is exact and case-sensitive. An
     * unknown name makes valueOf throw IllegalArgumentException.
     */
    private static final Codec<StabilizerBlockEntity.GyroMode> GYRO_MODE_CODEC = Codec.STRING.xmap(StabilizerBlockEntity.GyroMode::valueOf, Enum::name);

    /**
     * Each missing key takes a default that matches makeDefault. Decoding goes through the
     * constructor, so out-of-range saved values are clamped on load: force_percent 3.5 loads as
     * 2.0, and target_yaw_deg 270 loads as -90.
     */
    public static final Codec<StabilizerConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GYRO_MODE_CODEC.optionalFieldOf("mode", StabilizerBlockEntity.GyroMode.AUTO).forGetter(StabilizerConfig::mode),
            Codec.BOOL.optionalFieldOf("auto_stabilize", true).forGetter(StabilizerConfig::autoStabilize),
            Codec.DOUBLE.optionalFieldOf("force_percent", 0.5D).forGetter(StabilizerConfig::forcePercent),
            Codec.DOUBLE.optionalFieldOf("damping_percent", 0.25D).forGetter(StabilizerConfig::dampingPercent),
            Codec.DOUBLE.optionalFieldOf("accept_angle_deg", 0.0D).forGetter(StabilizerConfig::acceptAngleDeg),
            Codec.BOOL.optionalFieldOf("stabilize_pitch", true).forGetter(StabilizerConfig::stabilizePitch),
            Codec.BOOL.optionalFieldOf("stabilize_yaw", true).forGetter(StabilizerConfig::stabilizeYaw),
            Codec.BOOL.optionalFieldOf("stabilize_roll", true).forGetter(StabilizerConfig::stabilizeRoll),
            Codec.BOOL.optionalFieldOf("bidirectional_torque", true).forGetter(StabilizerConfig::bidirectionalTorque),
            Codec.DOUBLE.optionalFieldOf("target_pitch_deg", 0.0D).forGetter(StabilizerConfig::targetPitchDeg),
            Codec.DOUBLE.optionalFieldOf("target_yaw_deg", 0.0D).forGetter(StabilizerConfig::targetYawDeg),
            Codec.DOUBLE.optionalFieldOf("target_roll_deg", 0.0D).forGetter(StabilizerConfig::targetRollDeg)
    ).apply(instance, StabilizerConfig::new));

    /**
     * Fields are written with no tags, so encoder and decoder must list the twelve fields in the
     * same order. If one side changes alone, every later field is misread. The mode travels as its
     * name string.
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
                // Decoding reads fields in exactly the encoder's order. An unrecognised mode name
                // throws here, just as in GYRO_MODE_CODEC. The final constructor call clamps the
                // received numbers again.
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
                return new StabilizerConfig(mode, autoStabilize, forcePercent, dampingPercent, acceptAngleDeg, stabilizePitch, stabilizeYaw, stabilizeRoll, bidirectionalTorque, targetPitchDeg, targetYawDeg, targetRollDeg);
            }
    );

    /**
     * The fields are mutable, so one instance is changed in place by the setters and
     * PartialUpdate.applyTo rather than being replaced.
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

    /**
     * Ranges enforced: force 0 to 2, damping 0 to 0.99, accept angle 0 to 45, and target pitch and
     * roll -90 to 90. Target yaw is wrapped into [-180, 180). For example, dampingPercent 1.2 is
     * stored as 0.99.
     */
    public StabilizerConfig(StabilizerBlockEntity.GyroMode mode, boolean autoStabilize, double forcePercent, double dampingPercent, double acceptAngleDeg, boolean stabilizePitch, boolean stabilizeYaw, boolean stabilizeRoll, boolean bidirectionalTorque, double targetPitchDeg, double targetYawDeg, double targetRollDeg) {
        this.mode = mode;
        this.autoStabilize = autoStabilize;
        this.forcePercent = Math.clamp(forcePercent, 0.0D, 2.0D);
        this.dampingPercent = Math.clamp(dampingPercent, 0.0D, 0.99D);
        this.acceptAngleDeg = Math.clamp(acceptAngleDeg, 0.0D, 45.0D);
        this.stabilizePitch = stabilizePitch;
        this.stabilizeYaw = stabilizeYaw;
        this.stabilizeRoll = stabilizeRoll;
        this.bidirectionalTorque = bidirectionalTorque;
        this.targetPitchDeg = Math.clamp(targetPitchDeg, -90.0D, 90.0D);
        this.targetYawDeg = wrapYaw(targetYawDeg);
        this.targetRollDeg = Math.clamp(targetRollDeg, -90.0D, 90.0D);
    }

    /**
     * These values are the same as the CODEC field defaults, so a config saved with no keys
     * decodes equal to this one. Change both places together.
     */
    public static StabilizerConfig makeDefault() {
        return new StabilizerConfig(StabilizerBlockEntity.GyroMode.AUTO, true, 0.5D, 0.25D, 0.0D, true, true, true, true, 0.0D, 0.0D, 0.0D);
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

    /**
     * Each numeric setter repeats the constructor's clamp or wrap, so values set after
     * construction stay within the same ranges.
     */
    public void setMode(StabilizerBlockEntity.GyroMode mode) { this.mode = mode; }
    public void setAutoStabilize(boolean autoStabilize) { this.autoStabilize = autoStabilize; }
    public void setForcePercent(double forcePercent) { this.forcePercent = Math.clamp(forcePercent, 0.0D, 2.0D); }
    public void setDampingPercent(double dampingPercent) { this.dampingPercent = Math.clamp(dampingPercent, 0.0D, 0.99D); }
    public void setAcceptAngleDeg(double acceptAngleDeg) { this.acceptAngleDeg = Math.clamp(acceptAngleDeg, 0.0D, 45.0D); }
    public void setStabilizePitch(boolean stabilizePitch) { this.stabilizePitch = stabilizePitch; }
    public void setStabilizeYaw(boolean stabilizeYaw) { this.stabilizeYaw = stabilizeYaw; }
    public void setStabilizeRoll(boolean stabilizeRoll) { this.stabilizeRoll = stabilizeRoll; }
    public void setBidirectionalTorque(boolean bidirectionalTorque) { this.bidirectionalTorque = bidirectionalTorque; }
    public void setTargetPitchDeg(double targetPitchDeg) { this.targetPitchDeg = Math.clamp(targetPitchDeg, -90.0D, 90.0D); }
    public void setTargetYawDeg(double targetYawDeg) { this.targetYawDeg = wrapYaw(targetYawDeg); }
    public void setTargetRollDeg(double targetRollDeg) { this.targetRollDeg = Math.clamp(targetRollDeg, -90.0D, 90.0D); }

    // Wraps a yaw angle into [-180, 180)
    private static double wrapYaw(double yaw) {
        // Java's % keeps the sign of the dividend, so the result lies in (-360, 360), and the two
        // checks below fold it into [-180, 180). Examples: 540 becomes 180 then -180; -190 becomes
        // 170; 180 becomes -180; -540 becomes -180 and stays there.
        yaw %= 360.0D;
        if (yaw >= 180.0D) yaw -= 360.0D;
        if (yaw < -180.0D) yaw += 360.0D;
        return yaw;
    }

    /**
     * An empty Optional means leave that field unchanged. The CODEC here has no defaults, so a key
     * missing from the input stays empty instead of resetting the field. The key names match the
     * full CODEC.
     */
    public record PartialUpdate(Optional<StabilizerBlockEntity.GyroMode> mode, Optional<Boolean> autoStabilize, Optional<Double> forcePercent, Optional<Double> dampingPercent, Optional<Double> acceptAngleDeg, Optional<Boolean> stabilizePitch, Optional<Boolean> stabilizeYaw, Optional<Boolean> stabilizeRoll, Optional<Boolean> bidirectionalTorque, Optional<Double> targetPitchDeg, Optional<Double> targetYawDeg, Optional<Double> targetRollDeg) {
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
         * Present values go through the target's setters, so they are clamped or wrapped as on
         * construction: damping_percent 1.5 becomes 0.99, and target_yaw_deg 370 becomes 10. The
         * fields are independent, so the order of these calls does not change the result.
         */
        public void applyTo(StabilizerConfig target) {
            this.mode.ifPresent(target::setMode);
            this.autoStabilize.ifPresent(target::setAutoStabilize);
            this.forcePercent.ifPresent(target::setForcePercent);
            this.dampingPercent.ifPresent(target::setDampingPercent);
            this.acceptAngleDeg.ifPresent(target::setAcceptAngleDeg);
            this.stabilizePitch.ifPresent(target::setStabilizePitch);
            this.stabilizeYaw.ifPresent(target::setStabilizeYaw);
            this.stabilizeRoll.ifPresent(target::setStabilizeRoll);
            this.bidirectionalTorque.ifPresent(target::setBidirectionalTorque);
            this.targetPitchDeg.ifPresent(target::setTargetPitchDeg);
            this.targetYawDeg.ifPresent(target::setTargetYawDeg);
            this.targetRollDeg.ifPresent(target::setTargetRollDeg);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a StabilizerConfig.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StabilizerConfig that = (StabilizerConfig) o;
        // Double.compare treats NaN as equal to itself and tells 0.0 apart from -0.0. This matches
        // the bit-based hashing of boxed doubles in hashCode.
        return autoStabilize == that.autoStabilize
                && Double.compare(forcePercent, that.forcePercent) == 0
                && Double.compare(dampingPercent, that.dampingPercent) == 0
                && Double.compare(acceptAngleDeg, that.acceptAngleDeg) == 0
                && stabilizePitch == that.stabilizePitch
                && stabilizeYaw == that.stabilizeYaw
                && stabilizeRoll == that.stabilizeRoll
                && bidirectionalTorque == that.bidirectionalTorque
                && Double.compare(targetPitchDeg, that.targetPitchDeg) == 0
                && Double.compare(targetYawDeg, that.targetYawDeg) == 0
                && Double.compare(targetRollDeg, that.targetRollDeg) == 0
                && mode == that.mode;
    }

    @Override
    public int hashCode() {
        // The hash covers the same twelve fields that equals compares, so equal configs always
        // hash alike.
        return Objects.hash(mode, autoStabilize, forcePercent, dampingPercent, acceptAngleDeg, stabilizePitch, stabilizeYaw, stabilizeRoll, bidirectionalTorque, targetPitchDeg, targetYawDeg, targetRollDeg);
    }
}
