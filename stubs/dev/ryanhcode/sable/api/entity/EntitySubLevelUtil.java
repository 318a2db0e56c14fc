// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.entity;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.entity.Entity;

import org.joml.Vector3d;

public final class EntitySubLevelUtil {
    private EntitySubLevelUtil() {
    }

    // Moves the entity from the sub-level's plot to the matching world position.
    public static void kickEntity(SubLevel subLevel, Entity entity) {
        Vector3d pos = subLevel.logicalPose().transformPosition(new Vector3d(entity.getX(), entity.getY(), entity.getZ()));
        entity.setPos(pos.x, pos.y, pos.z);
    }
}
