// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

// A square of chunks far out in the level that holds the blocks of one sub-level.
public class LevelPlot {
    public static final int GRID_ORIGIN_CHUNK = 1_000_000;
    public static final int SIZE_CHUNKS = 16;
    public static final int CENTER_Y = 64;

    private final Level level;
    private final int index;
    private final Long2ObjectMap<PlotChunkHolder> chunks = new Long2ObjectLinkedOpenHashMap<>();
    private final EmbeddedPlotAccessor accessor = new EmbeddedPlotAccessor(this);
    private @Nullable SubLevel subLevel;

    public LevelPlot(Level level, int index) {
        this.level = level;
        this.index = index;
    }

    public static boolean isInPlotGrid(int blockX, int blockZ) {
        return (blockX >> 4) >= GRID_ORIGIN_CHUNK && (blockZ >> 4) >= GRID_ORIGIN_CHUNK;
    }

    public Level getLevel() {
        return this.level;
    }

    public int getIndex() {
        return this.index;
    }

    public @Nullable SubLevel getSubLevel() {
        return this.subLevel;
    }

    public void setSubLevel(SubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public int getMinChunkX() {
        return GRID_ORIGIN_CHUNK + this.index * SIZE_CHUNKS;
    }

    public int getMinChunkZ() {
        return GRID_ORIGIN_CHUNK;
    }

    public boolean contains(int blockX, int blockZ) {
        int cx = blockX >> 4;
        int cz = blockZ >> 4;
        return cx >= this.getMinChunkX() && cx < this.getMinChunkX() + SIZE_CHUNKS
                && cz >= this.getMinChunkZ() && cz < this.getMinChunkZ() + SIZE_CHUNKS;
    }

    public ChunkPos getCenterChunk() {
        return new ChunkPos(this.getMinChunkX() + SIZE_CHUNKS / 2, this.getMinChunkZ() + SIZE_CHUNKS / 2);
    }

    public BlockPos getCenterBlock() {
        ChunkPos center = this.getCenterChunk();
        return new BlockPos(center.getMinBlockX() + 8, CENTER_Y, center.getMinBlockZ() + 8);
    }

    public PlotChunkHolder newEmptyChunk(ChunkPos pos) {
        return this.chunks.computeIfAbsent(chunkKey(pos.x(), pos.z()), k -> new PlotChunkHolder(pos));
    }

    public @Nullable PlotChunkHolder getChunk(int chunkX, int chunkZ) {
        return this.chunks.get(chunkKey(chunkX, chunkZ));
    }

    public Collection<PlotChunkHolder> getLoadedChunks() {
        return this.chunks.values();
    }

    public EmbeddedPlotAccessor getEmbeddedLevelAccessor() {
        return this.accessor;
    }

    // Plot-space bounds of all blocks, inclusive.
    public BoundingBox3ic getBoundingBox() {
        BoundingBox3i box = null;
        for (PlotChunkHolder chunk : this.chunks.values()) {
            BoundingBox3ic b = chunk.getBoundingBox();
            if (b == BoundingBox3i.EMPTY) continue;
            int ox = chunk.getPos().getMinBlockX();
            int oz = chunk.getPos().getMinBlockZ();
            if (box == null) box = new BoundingBox3i(b.minX() + ox, b.minY(), b.minZ() + oz, b.maxX() + ox, b.maxY(), b.maxZ() + oz);
            else box.expandTo(b.minX() + ox, b.minY(), b.minZ() + oz).expandTo(b.maxX() + ox, b.maxY(), b.maxZ() + oz);
        }
        return box == null ? BoundingBox3i.EMPTY : box;
    }

    public @Nullable BlockState getBlockState(BlockPos pos) {
        PlotChunkHolder chunk = this.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockState(pos);
    }

    private static long chunkKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
