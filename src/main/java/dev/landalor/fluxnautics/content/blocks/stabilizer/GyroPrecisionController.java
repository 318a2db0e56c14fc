package dev.landalor.fluxnautics.content.blocks.stabilizer;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Attitude maths for the stabilizer, and the precision mode that settles a zero-tolerance target
 * without chattering around it.
 * <p>
 * All error and angular velocity vectors are body-local: x is pitch, y is yaw, z is roll.
 */
public class GyroPrecisionController {

    /** Heading error below which precision mode takes over, about 5 degrees. */
    public static final double PRECISION_ZONE_RAD = Math.toRadians(5.0);

    /** Torque fraction per radian of error; errors above about 24 degrees get full torque. */
    private static final double NAV_KP = 2.4;
    /** Torque fraction taken off per rad/s of spin, so the body eases in instead of overshooting. */
    private static final double NAV_KD = 0.1;
    /** Force fraction right at the target; it rises linearly to 1 at the zone edge. */
    private static final double MIN_FORCE_MULTIPLIER = 0.5;
    /** Damping when entering the zone, ramping to the settle damping over RAMP_TICKS updates. */
    private static final double ENTRY_DAMPING = 0.5;
    /**
     * At 95% damping or more the block entity snaps slow spin to zero, so the body can come to
     * rest. 1 - 0.95 is a hair above 0.05 in doubles, so the settle value sits just past it.
     */
    private static final double SETTLE_DAMPING = 0.96;
    private static final int RAMP_TICKS = 20;

    private int ticksInZone;

    /**
     * Advances precision mode by one physics tick. Outside the zone it is inactive and leaves the
     * ramp untouched; the caller resets it.
     */
    public PrecisionState update(double headingErrorRad) {
        if (!(headingErrorRad <= PRECISION_ZONE_RAD)) {
            return PrecisionState.inactive();
        }
        ticksInZone++;
        double ramp = Math.min(1.0, ticksInZone / (double) RAMP_TICKS);
        double damping = ENTRY_DAMPING + (SETTLE_DAMPING - ENTRY_DAMPING) * ramp;
        // Full force at the zone edge easing to half at the target, so entering the zone gives no
        // jump in torque.
        double force = MIN_FORCE_MULTIPLIER + (1.0 - MIN_FORCE_MULTIPLIER) * headingErrorRad / PRECISION_ZONE_RAD;
        return new PrecisionState(true, damping, force);
    }

    public void reset() {
        ticksInZone = 0;
    }

    /**
     * The torque toward the target, as a fraction of full torque: proportional to the error, less
     * a little of the current spin, and at most unit length. Disabled axes are ignored. Within the
     * accept angle no torque is given.
     *
     * @param err    body-local rotation vector from the current to the target attitude
     * @param angVel body-local angular velocity
     */
    public static NavTorque computeTowardOrientation(Vector3d err, Vector3d angVel,
                                                     boolean pitch, boolean yaw, boolean roll,
                                                     double acceptDeg) {
        Vector3d maskedErr = mask(new Vector3d(err), pitch, yaw, roll);
        double heading = maskedErr.length();

        Vector3d torque = new Vector3d();
        if (heading > Math.toRadians(acceptDeg)) {
            // Proportional to the error with a little rate damping, saturating at full torque.
            maskedErr.mul(NAV_KP, torque).sub(mask(new Vector3d(angVel), pitch, yaw, roll).mul(NAV_KD));
            double len = torque.length();
            if (len > 1.0) {
                torque.div(len);
            }
        }
        return new NavTorque(torque, heading);
    }

    /**
     * The rotation that turns current into target, as a body-local rotation vector (axis times
     * angle, shortest way round), written to outErr and returned.
     */
    public static Vector3d getBodyRotationError(Quaterniond current, Quaterniond target, Vector3d outErr) {
        // target = current * q, so q is the correction in the body's own frame.
        Quaterniond q = new Quaterniond(current).conjugate().mul(target).normalize();
        if (q.w < 0.0) {
            q.set(-q.x, -q.y, -q.z, -q.w);
        }
        double sinHalf = Math.sqrt(q.x * q.x + q.y * q.y + q.z * q.z);
        if (sinHalf < 1.0e-12) {
            // Small-angle limit: angle / sin(angle / 2) tends to 2.
            return outErr.set(q.x * 2.0, q.y * 2.0, q.z * 2.0);
        }
        double angle = 2.0 * Math.atan2(sinHalf, q.w);
        return outErr.set(q.x, q.y, q.z).mul(angle / sinHalf);
    }

    /**
     * Orientation for an attitude given relative to the level: yaw about world Y, then pitch about
     * the turned X axis, then roll about the resulting Z axis. Angles in degrees, right-handed.
     */
    public static Quaterniond orientationFromLevelAttitude(GyroTargetAngles angles) {
        return new Quaterniond()
                .rotateY(Math.toRadians(angles.yawDeg()))
                .rotateX(Math.toRadians(angles.pitchDeg()))
                .rotateZ(Math.toRadians(angles.rollDeg()));
    }

    /** Shortest rotation taking the direction of from onto the direction of to. */
    public static Quaterniond rotationBetween(Vector3d from, Vector3d to) {
        Vector3d a = new Vector3d(from).normalize();
        Vector3d b = new Vector3d(to).normalize();
        return new Quaterniond().rotationTo(a, b);
    }

    private static Vector3d mask(Vector3d v, boolean pitch, boolean yaw, boolean roll) {
        if (!pitch) v.x = 0.0;
        if (!yaw) v.y = 0.0;
        if (!roll) v.z = 0.0;
        return v;
    }

    /**
     * @param localTorque     torque in body axes as a fraction of full torque, length at most 1
     * @param headingErrorRad size of the error over the enabled axes
     */
    public record NavTorque(Vector3d localTorque, double headingErrorRad) {
    }

    /**
     * Overrides for one physics tick. A negative damping means "use the configured damping".
     */
    public record PrecisionState(boolean active, double dampingPercent, double forceMultiplier) {
        private static final PrecisionState INACTIVE = new PrecisionState(false, -1.0, 1.0);

        public static PrecisionState inactive() {
            return INACTIVE;
        }
    }
}
