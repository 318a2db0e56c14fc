/*
 * Block side of the stabilizer. The Mekanism block prefab supplies the block-entity type and the
 * block properties from the machine type. This class only passes neighbour updates on to the
 * stabilizer block entity, after the prefab has handled them.
 */
package dev.landalor.fluxnautics.content.blocks.stabilizer;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Faces the side it is placed on; a neighbour change makes the stabilizer read its redstone again.
 */
public class StabilizerBlock extends BlockTile<StabilizerBlockEntity, Machine<StabilizerBlockEntity>> {
    /**
     * Reuses the vanilla six-way facing property, so the block can point up or down as well as to
     * the four horizontal sides.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public StabilizerBlock(Machine<StabilizerBlockEntity> type) {
        // The properties operator returns its input unchanged, so no properties are added beyond
        // the ones the prefab builds.
        super(type, properties -> properties);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // The prefab's handling runs first, so the stabilizer reacts to a block that has already
        // processed the update.
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // The pattern match skips the call when no stabilizer block entity is present at this
        // position.
        if (level.getBlockEntity(pos) instanceof StabilizerBlockEntity stabilizer) {
            stabilizer.onNeighborChanged();
        }
    }
}
