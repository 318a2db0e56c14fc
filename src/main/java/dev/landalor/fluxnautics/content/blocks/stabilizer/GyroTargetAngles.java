package dev.landalor.fluxnautics.content.blocks.stabilizer;

/**
 * The attitude the stabilizer holds, in degrees relative to the level.
 */
public record GyroTargetAngles(double pitchDeg, double yawDeg, double rollDeg) {
}
