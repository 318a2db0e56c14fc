// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

// One chunk of a plot. Bounds are chunk-relative in X and Z, absolute in Y.
public class PlotChunkHolder {
    private final ChunkPos pos;
    private final Long2ObjectMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private @Nullable BoundingBox3i bounds;

    public PlotChunkHolder(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return this.pos;
    }

    public BoundingBox3ic getBoundingBox() {
        return this.bounds == null ? BoundingBox3i.EMPTY : this.bounds;
    }

    public @Nullable BlockState getBlockState(BlockPos pos) {
        return this.blocks.get(key(pos));
    }

    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockState old = state.isAir() ? this.blocks.remove(key(pos)) : this.blocks.put(key(pos), state);
        this.recomputeBounds();
        return old;
    }

    public List<BlockPos> getBlockPositions() {
        List<BlockPos> positions = new ArrayList<>();
        for (long k : this.blocks.keySet()) {
            positions.add(new BlockPos(this.pos.getMinBlockX() + ((int) (k >> 40) & 0xF), (int) (k & 0xFFFFFFFFL), this.pos.getMinBlockZ() + ((int) (k >> 32) & 0xF)));
        }
        return positions;
    }

    public int getBlockCount() {
        return this.blocks.size();
    }

    private void recomputeBounds() {
        this.bounds = null;
        for (long k : this.blocks.keySet()) {
            int x = (int) (k >> 40) & 0xF;
            int y = (int) (k & 0xFFFFFFFFL);
            int z = (int) (k >> 32) & 0xF;
            if (this.bounds == null) this.bounds = new BoundingBox3i(x, y, z, x, y, z);
            else this.bounds.expandTo(x, y, z);
        }
    }

    private static long key(BlockPos pos) {
        return ((long) (pos.getX() & 0xF) << 40) | ((long) (pos.getZ() & 0xF) << 32) | (pos.getY() & 0xFFFFFFFFL);
    }
}
