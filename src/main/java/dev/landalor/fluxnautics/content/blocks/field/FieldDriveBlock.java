/*
 * Registers the field drive as a Mekanism tile-backed block with destroy time 20 and explosion
 * resistance 10, and creates a fresh FieldDriveBlockEntity for each placed block.
 */
package dev.landalor.fluxnautics.content.blocks.field;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class FieldDriveBlock extends BlockTile<FieldDriveBlockEntity, Machine<FieldDriveBlockEntity>> {
    public FieldDriveBlock(Machine<FieldDriveBlockEntity> type) {
        // The lambda adjusts the block properties Mekanism builds from the machine type, adding
        // only the strength values.
        super(type, properties -> properties.strength(20.0f, 10.0f));
    }

    @Override
    @Nullable
    public FieldDriveBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FieldDriveBlockEntity(pos, state);
    }
}
