// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.block;

import org.joml.Vector3d;

public interface BlockEntitySubLevelReactionWheel {
    void sable$getAngularVelocity(Vector3d dest);
}
