// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3i;

public interface BoundingBox3ic {
    int minX();

    int minY();

    int minZ();

    int maxX();

    int maxY();

    int maxZ();

    // Block bounds are inclusive, so a single block has size 1.
    default Vector3i size(Vector3i dest) {
        return dest.set(this.maxX() - this.minX() + 1, this.maxY() - this.minY() + 1, this.maxZ() - this.minZ() + 1);
    }
}
