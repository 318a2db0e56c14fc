// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.interfaces;

import mekanism.common.content.blocktype.BlockType;

public interface ITypeBlock {

    BlockType getType();
}
