// Stand-in for Create: only what this mod calls.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

public class StructureTransform {
    public final BlockPos offset;

    public StructureTransform(BlockPos offset) {
        this.offset = offset;
    }
}
