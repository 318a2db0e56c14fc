package dev.landalor.fluxnautics.content.blocks.holomap;

import dev.landalor.fluxnautics.registry.FNBlockTypes;

import java.util.function.UnaryOperator;

import mekanism.common.block.prefab.BlockTile.BlockTileModel;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The holo table: a machine block of the holo type with the given properties.
 */
public class HoloBlock extends BlockTileModel<HoloBlockEntity, Machine<HoloBlockEntity>> {

    public HoloBlock(UnaryOperator<BlockBehaviour.Properties> propertiesModifier) {
        super(FNBlockTypes.HOLO, propertiesModifier);
    }
}
