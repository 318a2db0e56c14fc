// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.prefab;

import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.tile.base.TileEntityMekanism;

public class BlockTileGlass<TILE extends TileEntityMekanism, TYPE extends BlockTypeTile<TILE>> extends BlockTile<TILE, TYPE> {

    public BlockTileGlass(TYPE type) {
        super(type, properties -> properties.strength(3.5F, 16F).noOcclusion());
    }
}
