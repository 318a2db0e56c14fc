/*
 * Holds the tether's mutable motion settings and keeps each value inside its allowed range. The
 * constructor, the setters and both codecs all pass values through the same clamps. CODEC reads
 * and writes named keys and falls back to the makeDefault values for missing ones. STREAM_CODEC
 * writes all nine fields in a fixed order for the network. PartialUpdate carries only the fields
 * that changed and applies them through the setters. equals and hashCode compare all nine fields
 * by value.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The live-settable configuration of a tether constraint: the linear and angular modes and
 * their setpoints.
 */
public class FluxTetherConfig {

    /**
     * Declaration order is significant: FluxTetherRedstoneControl steps modes by ordinal, cycling
     * FREE, STATIC, SERVO. Both codecs store the constant's name, so renaming a constant makes
     * previously stored names fail to decode.
     */
    public enum Mode {FREE, STATIC, SERVO}

    private Mode linearMode;
    private Mode angularMode;
    /** Target extension, in blocks. */
    private double linearTarget;
    /**
     * Stored as given, with no bound in this class.
     */
    private double linearServoRate;
    /**
     * Never below 1.0; lower values are raised to 1.0.
     */
    private double linearServoLoop;
    /**
     * Always within 0.0 to 4.0.
     */
    private double linearForceBoost;

    /**
     * Unlike linearTarget, this has no lower bound and may be negative.
     */
    private double angularTarget;
    private double angularServoRate;
    private double angularForceBoost;



    /**
     * Each key is optional, and its fallback equals the matching makeDefault value. Decoded values
     * go through the constructor, so a stored linear_force_boost of 7.5 loads as 4.0. Mode.valueOf
     * throws IllegalArgumentException for an unknown mode name.
     */
    public static final Codec<FluxTetherConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.STRING.xmap(FluxTetherConfig.Mode::valueOf, FluxTetherConfig.Mode::name).optionalFieldOf("linear_mode", Mode.FREE).forGetter(FluxTetherConfig::linearMode),
        Codec.STRING.xmap(FluxTetherConfig.Mode::valueOf, FluxTetherConfig.Mode::name).optionalFieldOf("angular_mode", Mode.FREE).forGetter(FluxTetherConfig::angularMode),
        Codec.DOUBLE.optionalFieldOf("linear_target", FluxTetherBlockEntity.MIN_EXTENSION_BLOCKS).forGetter(FluxTetherConfig::linearTarget),
        Codec.DOUBLE.optionalFieldOf("linear_servo_rate", 1.0).forGetter(FluxTetherConfig::linearServoRate),
        Codec.DOUBLE.optionalFieldOf("linear_servo_loop", 32.0).forGetter(FluxTetherConfig::linearServoLoop),
        Codec.DOUBLE.optionalFieldOf("linear_force_boost", 1.0).forGetter(FluxTetherConfig::linearForceBoost),
        Codec.DOUBLE.optionalFieldOf("angular_target", 0.0).forGetter(FluxTetherConfig::angularTarget),
        Codec.DOUBLE.optionalFieldOf("angular_servo_rate", 0.0).forGetter(FluxTetherConfig::angularServoRate),
        Codec.DOUBLE.optionalFieldOf("angular_force_boost", 1.0).forGetter(FluxTetherConfig::angularForceBoost)
    ).apply(i, FluxTetherConfig::new));



    @Override
    public boolean equals(Object o) {
        // Only the exact same class matches, so a subclass instance never equals a plain config.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        FluxTetherConfig that = (FluxTetherConfig) o;
        // Double.compare is used instead of ==, so two NaN values count as equal and 0.0 differs
        // from -0.0. This matches the boxed Double hashing used in hashCode.
        return this.linearMode == that.linearMode &&
               this.angularMode == that.angularMode &&
               Double.compare(this.linearTarget, that.linearTarget) == 0 &&
               Double.compare(this.linearServoRate, that.linearServoRate) == 0 &&
               Double.compare(this.linearServoLoop, that.linearServoLoop) == 0 &&
               Double.compare(this.linearForceBoost, that.linearForceBoost) == 0 &&
               Double.compare(this.angularTarget, that.angularTarget) == 0 &&
               Double.compare(this.angularServoRate, that.angularServoRate) == 0 &&
               Double.compare(this.angularForceBoost, that.angularForceBoost) == 0;
    }



    @Override
    public int hashCode() {
        // The fields here must stay identical to those in equals. Because the config is mutable,
        // its hash changes after any setter call, so an instance must not be mutated while it
        // serves as a hash key.
        return Objects.hash(this.linearMode, this.angularMode, this.linearTarget, this.linearServoRate, this.linearServoLoop, this.linearForceBoost, this.angularTarget, this.angularServoRate, this.angularForceBoost);
    }



    /**
     * The encoder and decoder must list the fields in the same order: two mode names as UTF-8
     * strings, then seven doubles. Changing one side without the other shifts every later value.
     */
    public static final StreamCodec<ByteBuf, FluxTetherConfig> STREAM_CODEC = StreamCodec.of(
        (buf, pkt) -> {
            ByteBufCodecs.STRING_UTF8.encode(buf, pkt.linearMode().name());
            ByteBufCodecs.STRING_UTF8.encode(buf, pkt.angularMode().name());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.linearTarget());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.linearServoRate());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.linearServoLoop());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.linearForceBoost());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.angularTarget());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.angularServoRate());
            ByteBufCodecs.DOUBLE.encode(buf, pkt.angularForceBoost());
        },
        buf -> {
            // An unknown mode name throws IllegalArgumentException here. The decoded values are
            // then clamped again by the constructor.
            Mode linearMode = Mode.valueOf(ByteBufCodecs.STRING_UTF8.decode(buf));
            Mode angularMode = Mode.valueOf(ByteBufCodecs.STRING_UTF8.decode(buf));
            double linearTarget = ByteBufCodecs.DOUBLE.decode(buf);
            double linearServoRate = ByteBufCodecs.DOUBLE.decode(buf);
            double linearServoLoop = ByteBufCodecs.DOUBLE.decode(buf);
            double linearForceBoost = ByteBufCodecs.DOUBLE.decode(buf);
            double angularTarget = ByteBufCodecs.DOUBLE.decode(buf);
            double angularServoRate = ByteBufCodecs.DOUBLE.decode(buf);
            double angularForceBoost = ByteBufCodecs.DOUBLE.decode(buf);
            return new FluxTetherConfig(linearMode, angularMode, linearTarget, linearServoRate, linearServoLoop, linearForceBoost, angularTarget, angularServoRate, angularForceBoost);
        }
    );



    /**
     * Applies the same bounds as the setters. linearTarget is floored at 0.0, linearServoLoop at
     * 1.0, and both force boosts are clamped to 0.0..4.0; for example, a loop of 0.5 becomes 1.0
     * and a boost of -2 becomes 0.0. The other values and both modes are stored unchanged.
     */
    public FluxTetherConfig(Mode linearMode, Mode angularMode, double linearTarget, double linearServoRate, double linearServoLoop, double linearForceBoost, double angularTarget, double angularServoRate, double angularForceBoost) {
        this.linearMode = linearMode;
        this.angularMode = angularMode;
        this.linearTarget = Math.max(0.0, linearTarget);
        this.linearServoRate = linearServoRate;
        this.linearServoLoop = Math.max(1.0, linearServoLoop);
        this.linearForceBoost = Math.clamp(linearForceBoost, 0.0, 4.0);
        this.angularTarget = angularTarget;
        this.angularServoRate = angularServoRate;
        this.angularForceBoost = Math.clamp(angularForceBoost, 0.0, 4.0);
    }



    /**
     * Returns a new instance on each call, so the caller may mutate it freely. The float literals
     * widen exactly to the same doubles that CODEC uses as fallbacks.
     */
    public static FluxTetherConfig makeDefault() {
        return new FluxTetherConfig(Mode.FREE, Mode.FREE, FluxTetherBlockEntity.MIN_EXTENSION_BLOCKS, 1.0F, 32.0F, 1.0F, 0.0F, 0.0F, 1.0F);
    }


    
    public Mode linearMode() { return this.linearMode; }
    public Mode angularMode() { return this.angularMode; }
    public double linearTarget() { return this.linearTarget; }
    public double linearServoRate() { return this.linearServoRate; }
    public double linearServoLoop() { return this.linearServoLoop; }
    public double linearForceBoost() { return this.linearForceBoost; }
    public double angularTarget() { return this.angularTarget; }
    public double angularServoRate() { return this.angularServoRate; }
    public double angularForceBoost() { return this.angularForceBoost; }

    /**
     * The numeric setters repeat the constructor's clamps, so values written through PartialUpdate
     * or redstone stay in range.
     */
    public void setLinearMode(Mode m) { this.linearMode = m; }
    public void setAngularMode(Mode m) { this.angularMode = m; }
    public void setLinearTarget(double v) { this.linearTarget = Math.max(0.0, v); }
    public void setLinearServoRate(double v) { this.linearServoRate = v; }
    public void setLinearServoLoop(double v) { this.linearServoLoop = Math.max(1.0, v); }
    public void setLinearForceBoost(double v) { this.linearForceBoost = Math.clamp(v, 0.0, 4.0); }
    public void setAngularTarget(double v) { this.angularTarget = v; }
    public void setAngularServoRate(double v) { this.angularServoRate = v; }
    public void setAngularForceBoost(double v) { this.angularForceBoost = Math.clamp(v, 0.0, 4.0); }

    /**
     * A mode is engaged when it is STATIC or SERVO.
     */
    public boolean linearEngaged() { return this.linearMode != Mode.FREE; }
    public boolean angularEngaged() { return this.angularMode != Mode.FREE; }



    /** A sparse view of the config; only the present fields are applied. */
    public record PartialUpdate(
        Optional<Mode> linearMode,
        Optional<Mode> angularMode,
        Optional<Double> linearTarget,
        Optional<Double> linearServoRate,
        Optional<Double> linearServoLoop,
        Optional<Double> linearForceBoost,
        Optional<Double> angularTarget,
        Optional<Double> angularServoRate,
        Optional<Double> angularForceBoost
    ) {
        /**
         * Uses the same keys as the main CODEC but has no defaults, so an absent key decodes to
         * Optional.empty. Values are not clamped at this stage.
         */
        public static final Codec<PartialUpdate> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.xmap(Mode::valueOf, Mode::name).optionalFieldOf("linear_mode").forGetter(PartialUpdate::linearMode),
            Codec.STRING.xmap(Mode::valueOf, Mode::name).optionalFieldOf("angular_mode").forGetter(PartialUpdate::angularMode),
            Codec.DOUBLE.optionalFieldOf("linear_target").forGetter(PartialUpdate::linearTarget),
            Codec.DOUBLE.optionalFieldOf("linear_servo_rate").forGetter(PartialUpdate::linearServoRate),
            Codec.DOUBLE.optionalFieldOf("linear_servo_loop").forGetter(PartialUpdate::linearServoLoop),
            Codec.DOUBLE.optionalFieldOf("linear_force_boost").forGetter(PartialUpdate::linearForceBoost),
            Codec.DOUBLE.optionalFieldOf("angular_target").forGetter(PartialUpdate::angularTarget),
            Codec.DOUBLE.optionalFieldOf("angular_servo_rate").forGetter(PartialUpdate::angularServoRate),
            Codec.DOUBLE.optionalFieldOf("angular_force_boost").forGetter(PartialUpdate::angularForceBoost)
        ).apply(i, PartialUpdate::new));

        /** Applies every present field onto {@code target}. */
        public void applyTo(FluxTetherConfig target) {
            // Every field goes through its setter, so clamps still apply. For example, an update
            // holding only linear_force_boost = 6 sets the boost to 4.0 and leaves all other
            // fields unchanged. The fields are independent, so the order of these calls does not
            // affect the result.
            this.linearMode.ifPresent(target::setLinearMode);
            this.angularMode.ifPresent(target::setAngularMode);
            this.linearTarget.ifPresent(target::setLinearTarget);
            this.linearServoRate.ifPresent(target::setLinearServoRate);
            this.linearServoLoop.ifPresent(target::setLinearServoLoop);
            this.linearForceBoost.ifPresent(target::setLinearForceBoost);
            this.angularTarget.ifPresent(target::setAngularTarget);
            this.angularServoRate.ifPresent(target::setAngularServoRate);
            this.angularForceBoost.ifPresent(target::setAngularForceBoost);
        }
    }
}
