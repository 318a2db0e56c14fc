// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.interfaces;

import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IHasTileEntity<TILE extends BlockEntity> extends EntityBlock {

    TileEntityTypeRegistryObject<? extends TILE> getTileType();

    @Override
    default TILE newBlockEntity(BlockPos pos, BlockState state) {
        return getTileType().get().create(pos, state);
    }

    // The ticker the tile type was built with, for this side.
    @Override
    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        TileEntityTypeRegistryObject<? extends TILE> tileType = getTileType();
        return type == tileType.get() ? (BlockEntityTicker<T>) tileType.getTicker(level.isClientSide()) : null;
    }
}
