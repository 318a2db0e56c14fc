/*
 * A block-attached entity that turns off most of its parent's behavior. The bounding box is never
 * recalculated, breaking it drops no item, and it registers no synced data.
 */
package dev.landalor.sable.fluxnautics.common.content.entities.forcefield;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.BlockAttachedEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ForcefieldEntity extends BlockAttachedEntity {

    protected ForcefieldEntity(EntityType<? extends HangingEntity> entity, Level level, BlockPos pos) {super(entity, level, pos);}

    @Override
    protected void recalculateBoundingBox() {}

    @Override
    public boolean survives() {
        // Always false, so any survival check in the parent reports that this entity cannot stay
        // attached.
        return false;
    }

    @Override
    public void dropItem(@Nullable Entity brokenEntity) {}

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
