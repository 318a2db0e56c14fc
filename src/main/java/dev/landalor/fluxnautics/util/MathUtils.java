package dev.landalor.fluxnautics.util;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

public class MathUtils {

    /**
     * Minecraft's yaw (rotation about Y) of the given orientation, snapped to the nearest quarter
     * turn, in radians. The yaw is read from where the orientation turns +Z in the horizontal plane.
     */
    public static double getClosestYaw(Quaterniondc orientation) {
        Vector3d forward = orientation.transform(new Vector3d(0, 0, 1));
        double yaw = Math.atan2(-forward.x, forward.z);
        return Math.round(yaw / (Math.PI / 2)) * (Math.PI / 2);
    }
}
