// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.mixin.sublevel_render;

import java.util.Set;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface RenderSectionAccessor {
    Set<BlockEntity> getGlobalBlockEntities();
}
