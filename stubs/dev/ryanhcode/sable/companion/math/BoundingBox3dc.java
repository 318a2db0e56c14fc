// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

public interface BoundingBox3dc {
    double minX();

    double minY();

    double minZ();

    double maxX();

    double maxY();

    double maxZ();

    default double volume() {
        return Math.max(0.0, this.maxX() - this.minX()) * Math.max(0.0, this.maxY() - this.minY()) * Math.max(0.0, this.maxZ() - this.minZ());
    }

    default boolean contains(double x, double y, double z) {
        return x >= this.minX() && x <= this.maxX() && y >= this.minY() && y <= this.maxY() && z >= this.minZ() && z <= this.maxZ();
    }

    default AABB toMojang() {
        return new AABB(this.minX(), this.minY(), this.minZ(), this.maxX(), this.maxY(), this.maxZ());
    }

    default boolean intersects(BoundingBox3dc other) {
        return this.minX() <= other.maxX() && this.maxX() >= other.minX()
                && this.minY() <= other.maxY() && this.maxY() >= other.minY()
                && this.minZ() <= other.maxZ() && this.maxZ() >= other.minZ();
    }
}
