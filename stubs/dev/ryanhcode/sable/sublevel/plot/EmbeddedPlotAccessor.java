// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

// Writes blocks into a plot: the plot records them, and the parent level receives them too.
public class EmbeddedPlotAccessor {
    private final LevelPlot plot;

    public EmbeddedPlotAccessor(LevelPlot plot) {
        this.plot = plot;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!this.plot.contains(pos.getX(), pos.getZ())) return false;
        PlotChunkHolder chunk = this.plot.newEmptyChunk(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
        BlockState old = chunk.setBlockState(pos, state);
        SubLevel subLevel = this.plot.getSubLevel();
        if (subLevel != null) subLevel.onBlockChanged(pos, old, state);
        this.plot.getLevel().setBlock(pos, state, flags);
        return true;
    }

    public @Nullable BlockState getBlockState(BlockPos pos) {
        return this.plot.getBlockState(pos);
    }
}
