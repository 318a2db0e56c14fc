/*
 * Block entity of the plate end of a tether. It stores where its parent tether block is and which
 * sub-level that tether was in, and saves both to NBT. During physics ticks it drives the parent's
 * servo update, but only when the parent is outside any sub-level. It reports the parent's
 * sub-level as a connection dependency. After an assembly move it points the tether at its new
 * position and reattaches the tether's constraint. When removed outside assembly, it destroys the
 * parent tether block.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether.link_block;

import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlock;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.UUID;

import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class FluxTetherLinkBlockEntity extends TileEntityMekanism implements BlockEntitySubLevelActor {
    /**
     * Position of the owning tether block, looked up in this entity's own level; null until
     * setParent or a load supplies it.
     */
    @Nullable
    public BlockPos parent;

    @Nullable
    public UUID parentSubLevelId;

    /**
     * Set by beforeAssembly and cleared after the move; not saved to NBT.
     */
    public boolean assembling;

    public FluxTetherLinkBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.FLUX_TETHER_LINK, pos, state);
    }

    /**
     * Point three quarters of a block behind the block centre, opposite its facing; facing UP at
     * (0,64,0) gives (0.5,64.5,0.5) − (0,0.75,0) = (0.5,63.75,0.5).
     */
    public Vector3d getCenter() {
        BlockState state = this.getBlockState();
        Direction facing = state.getValue(BlockStateProperties.FACING);

        Vec3i facingVec = facing.getNormal();

        double scale = 0.75;

        return JOMLConversion.atCenterOf(this.worldPosition).sub(facingVec.getX() * scale, facingVec.getY() * scale, facingVec.getZ() * scale);
    }

    public void beforeAssembly() {
        this.assembling = true;
    }

    /**
     * Only acts on the server and only when the removal is not part of an assembly move.
     */
    public void notifyRemovedOutsideAssembly() {
        if (level.isClientSide) return;
        if (assembling) return;
        destroyTether();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
    }

    private void destroyTether() {
        if (parent == null) {
            return;
        }

        // Only a tether block is destroyed, so an unrelated block now at the stored position is
        // left alone; false means no drops.
        if (!(getLevel().getBlockState(parent).getBlock() instanceof FluxTetherBlock)) {
            return;
        }

        getLevel().destroyBlock(parent, false);
    }

    public void setParent(FluxTetherBlockEntity be) {
        SubLevel subLevel = Sable.HELPER.getContaining(be);

        this.parent = be.getBlockPos();
        // Null when the tether is not inside a sub-level; setChanged marks the entity so both
        // fields are saved.
        this.parentSubLevelId = subLevel != null ? subLevel.getUniqueId() : null;

        setChanged();
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (this.parent != null) {
            BlockEntity parentBE = level.getBlockEntity(this.parent);

            if (parentBE instanceof FluxTetherBlockEntity fluxTetherBlockEntity) {
                // The servo is updated from here only while the parent exists, is not removed and
                // sits in no sub-level.
                if (!parentBE.isRemoved() && Sable.HELPER.getContaining(parentBE) == null) {
                    fluxTetherBlockEntity.updateServoCoefficients(timeStep);
                }
            }
        }
    }

    @Nullable
    @Override
    public Iterable<@NotNull SubLevel> sable$getConnectionDependencies() {
        // Null means no dependency: returned when there is no parent, no stored sub-level id, or
        // that sub-level is not in the container.
        if (this.parent == null) {
            return null;
        }

        SubLevelContainer container = SubLevelContainer.getContainer(this.level);

        if (this.parentSubLevelId != null) {
            SubLevel subLevel = container.getSubLevel(this.parentSubLevelId);

            if (subLevel != null) {
                return List.of(subLevel);
            }
        }

        return null;
    }

    @Override
    public void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        if (this.parent != null) {
            tag.put("ParentPos", NbtUtils.writeBlockPos(this.parent));
        }
        if (this.parentSubLevelId != null) {
            tag.putUUID("ParentSubLevelId", this.parentSubLevelId);
        }
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        // Absent keys leave the fields as they were; an unreadable position becomes null.
        if (tag.contains("ParentPos")) {
            this.parent = NbtUtils.readBlockPos(tag, "ParentPos").orElse(null);
        }
        if (tag.hasUUID("ParentSubLevelId")) {
            this.parentSubLevelId = tag.getUUID("ParentSubLevelId");
        }
    }

    /**
     * After a move, the tether is told the plate's new position. If the plate's sub-level differs
     * from the tether's recorded one, including moving out of any sub-level, the tether's id is
     * updated and its constraint reattached.
     */
    public void fixParentLinkingWhenMoved() {
        if (level.isClientSide()) return;
        if (this.parent == null) return;

        BlockEntity be = level.getBlockEntity(this.parent);
        if(be instanceof FluxTetherBlockEntity tether) {
            tether.localPlatePos = this.getBlockPos();

            ServerSubLevel newSublevel = (ServerSubLevel) Sable.HELPER.getContaining(this);

            if (newSublevel != null) {
                UUID subLevelID = tether.getSubLevelID();
                UUID newID = newSublevel.getUniqueId();
                if (!newID.equals(subLevelID)) {
                    tether.setSubLevelID(newSublevel.getUniqueId());
                    tether.reattachConstraint(newSublevel,true);
                }
            } else {
                tether.setSubLevelID(null);
                tether.reattachConstraint(null,true);
            }
        }
    }
}
