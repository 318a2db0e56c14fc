// Stand-in for Simulated: only what this mod calls.
package dev.simulated_team.simulated.content.entities.honey_glue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class HoneyGlueEntity extends Entity {
    // Set when the entity type is registered.
    public static EntityType<HoneyGlueEntity> TYPE;

    public HoneyGlueEntity(EntityType<? extends HoneyGlueEntity> type, Level level) {
        super(type, level);
    }

    public HoneyGlueEntity(Level level, AABB bounds) {
        this(TYPE, level);
        this.setBoundingBox(bounds);
    }

    public void setBoundsAndSync(AABB bounds) {
        this.setBoundingBox(bounds);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // The glue keeps no data of its own beyond what Entity saves.
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
