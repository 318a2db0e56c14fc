/*
 * Forms a Mekanism multiblock of free shape by flood-filling outward from the controller rather
 * than checking a fixed box. init must run first, because validate reads the level, manager and
 * structure it stores. validate runs explore with a checker that accepts a block only when the
 * subclass's getComponentType does not call it INVALID and its block entity belongs to this
 * manager. Each accepted block is recorded into the formation protocol as the walk goes. precheck
 * and postcheck succeed unconditionally and getShape is null, leaving extra checks and shape to
 * subclasses.
 */
package dev.landalor.sable.fluxnautics.common.multiblock;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.lib.math.voxel.IShape;
import mekanism.common.lib.multiblock.FormationProtocol;
import mekanism.common.lib.multiblock.IMultiblock;
import mekanism.common.lib.multiblock.IStructureValidator;
import mekanism.common.lib.multiblock.IValveHandler;
import mekanism.common.lib.multiblock.MultiblockCache;
import mekanism.common.lib.multiblock.MultiblockData;
import mekanism.common.lib.multiblock.MultiblockManager;
import mekanism.common.lib.multiblock.Structure;
import mekanism.common.util.EnumUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DynamicStructureValidator<T extends MultiblockData> implements IStructureValidator<T> {
    /**
     * Set by init and read by validate, so these fields are null until init has run.
     */
    protected Level world;
    protected MultiblockManager<T> manager;
    protected Structure structure;

    @Override
    public void init(Level world, MultiblockManager<T> manager, Structure structure) {
        this.world = world;
        this.manager = manager;
        this.structure = structure;
    }

    @Override
    public boolean precheck() {
        return true;
    }

    /**
     * Breadth-first walk over face-adjacent positions from start that counts every position the
     * checker accepts, start included, and returns 0 if start itself is rejected. The cap is
     * tested only when a position is dequeued, after which up to six more neighbours can still be
     * accepted. With maxCount 3, for example, polling start at size 1 can accept six neighbours,
     * and the next poll returns 7.
     */
    public static <NODE> int explore(@NotNull Level level, Long2ObjectMap<ChunkAccess> chunkMap, @NotNull BlockPos start, @NotNull NODE node, @NotNull FormationProtocol.FormationChecker<NODE> checker, @NotNull FormationLinker<NODE> linker, int maxCount) {
        if (!checker.check(level, chunkMap, start, node, start)) {
            return 0;
        }
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        Queue<BlockPos> openSet = new LinkedList<>();
        // Holds immutable copies; BlockPos compares by coordinates, so contains works with the
        // mutable cursor.
        Set<BlockPos> traversed = new ObjectOpenHashSet<>();
        openSet.add(start);
        traversed.add(start);
        while (!openSet.isEmpty()) {
            //Get the next entry in the list
            BlockPos ptr = openSet.poll();
            int traversedSize = traversed.size();
            // Stops as soon as the accepted count reaches the cap, leaving queued positions
            // unexplored.
            if (traversedSize >= maxCount) {
                return traversedSize;
            }
            //Check all sides of it
            for (Direction side : EnumUtils.DIRECTIONS) {
                mutable.setWithOffset(ptr, side);
                //Only traverse each position once
                // Check if we already traversed the pos. If
                // we have, then we skip evaluating this position, continuing on
                if (!traversed.contains(mutable) && checker.check(level, chunkMap, start, node, mutable)) {
                    // The mutable cursor is overwritten for the next side, so an immutable copy
                    // must be what goes into the queue and the set.
                    BlockPos offset = mutable.immutable();
                    openSet.add(offset);
                    traversed.add(offset);
                    // Linked positions are queued so their neighbours get explored too, but they
                    // are not run through the checker or added to traversed at this point.
                    Set<BlockPos> links = linker.links(level, chunkMap, start, node, mutable);
                    if (links != null && !links.isEmpty()) {
                        openSet.addAll(links);
                    }
                }
            }
        }
        // The queue ran dry below the cap, so the result is the size of the accepted connected
        // region.
        return traversed.size();
    }

    @Override
    public FormationProtocol.FormationResult validate(FormationProtocol<T> ctx, Long2ObjectMap<ChunkAccess> chunkMap) {
        LogUtils.getLogger();
        // Formation fails if the controller is rejected or the walk reaches the cap. The checker fills
        // ctx's locations, valves and cache ids as it walks.
        int maxCount = 108 * 54;
        // The walk is capped at 108 * 54 = 5832 accepted blocks, and the linker passed below
        // always returns null, so only face-adjacent blocks can join the structure.
        int count = explore(world, chunkMap, structure.getController().getBlockPos(), ctx,
                (level, chunks, start, n, pos) -> {
                    BlockPos imm = pos.immutable();
                    BlockState state = level.getBlockState(pos);
                    FormationProtocol.CasingType type = getComponentType(state);
                    if (type != FormationProtocol.CasingType.INVALID) {
                        BlockEntity blockEntity = level.getBlockEntity(imm);
                        // A block of valid type is still rejected if its block entity is missing,
                        // is not an IMultiblock, or belongs to another manager, and the walk does
                        // not spread through it.
                        if (blockEntity instanceof IMultiblock<?> tile && tile.getManager() == manager) {
                            if (type == FormationProtocol.CasingType.VALVE) {
                                n.valves.add(new IValveHandler.ValveData(imm, Attribute.getFacing(state)));
                            }
                            // Every accepted block, valve or not, is recorded both as a location
                            // and as an internal location.
                            n.locations.add(imm);
                            n.internalLocations.add(imm);
                            UUID uuid = tile.getCacheID();
                            // A tile with no cache id is still accepted; it just contributes no
                            // cache.
                            if (uuid == null) {
                                return true;
                            }
                            MultiblockCache<T> cache = manager.getCache(uuid);
                            if (cache == null) {
                                //Cache was invalid/missing (shouldn't be given tiles we make sure have caches if uuid is non null)
                                tile.resetCache();
                            } else {
                                ctx.idsFound.put(uuid, cache);
                            }
                            return true;
                        }
                    }
                    return false;
                }, (level, chunks, start, n, pos) -> null
                , maxCount);
        // A count of 0 means the controller failed the checker, and reaching the cap means the
        // region is too large. A controller with 40 connected casing blocks, for example, gives 41
        // and succeeds.
        if (count == 0 || count >= maxCount) {
            return FormationProtocol.FormationResult.FAIL;
        }
        return FormationProtocol.FormationResult.SUCCESS;
    }

    /**
     * Gives a block state's casing role; INVALID makes the checker reject that block.
     */
    protected abstract FormationProtocol.CasingType getComponentType(BlockState state);

    @Override
    public FormationProtocol.FormationResult postcheck(T structure, Long2ObjectMap<ChunkAccess> chunkMap) {
        return FormationProtocol.FormationResult.SUCCESS;
    }

    @Nullable
    @Override
    public IShape getShape() {
        return null;
    }

    @FunctionalInterface
    public interface FormationLinker<NODE> {
        @Nullable
        Set<BlockPos> links(Level level, Long2ObjectMap<ChunkAccess> chunkMap, BlockPos start, NODE node, BlockPos pos);
    }
}
