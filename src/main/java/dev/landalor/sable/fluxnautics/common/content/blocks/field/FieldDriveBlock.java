/*
 * Defines the field drive as a Mekanism machine block that creates a FieldDriveBlockEntity for
 * each placed block.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.field;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class FieldDriveBlock extends BlockTile<FieldDriveBlockEntity, Machine<FieldDriveBlockEntity>> {

    public FieldDriveBlock(Machine<FieldDriveBlockEntity> type) {
        // Vanilla strength(destroyTime, explosionResistance): 20 to break, 10 blast resistance.
        super(type, props -> props.strength(20f, 10));
    }
    @Nullable
    @Override
    public FieldDriveBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FieldDriveBlockEntity(pos, state);
    }
}
