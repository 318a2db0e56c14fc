// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;

public abstract class TileEntityUpdateable extends BlockEntity {

    public TileEntityUpdateable(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isRemote() {
        return level != null && level.isClientSide();
    }

    public void markForSave() {
        // Calls setChanged, which in vanilla also updates comparator neighbours; Mekanism's
        // markForSave only marks the chunk as needing a save.
        setChanged();
    }

    // Networking to a real client: nothing to send here.
    public void sendUpdatePacket() {
    }

    // Client model refresh; nothing to redraw here.
    public void updateModelData() {
    }

    @NotNull
    public CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        return new CompoundTag();
    }

    @NotNull
    @Override
    public CompoundTag getUpdateTag(@NotNull HolderLookup.Provider provider) {
        return getReducedUpdateTag(provider);
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
    }
}
