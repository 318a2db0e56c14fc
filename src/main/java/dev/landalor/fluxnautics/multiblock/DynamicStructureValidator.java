/*
 * Validates a multiblock by flood-filling outward from the controller instead of matching a fixed
 * shape. init must run first, because validate reads the world, manager and structure it stores.
 * validate runs explore, a breadth-first search over face neighbours. Its checker accepts a block
 * only if the casing type is not INVALID and the block entity belongs to this manager, and it
 * records each accepted block into the formation protocol. A search that reaches 32768 blocks
 * fails formation. precheck and postcheck always succeed.
 */
package dev.landalor.fluxnautics.multiblock;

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
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public abstract class DynamicStructureValidator<T extends MultiblockData> implements IStructureValidator<T> {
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

    public static <NODE> int explore(Level world,
                                     Long2ObjectMap<ChunkAccess> chunkMap,
                                     BlockPos node,
                                     NODE ctx,
                                     FormationProtocol.FormationChecker<NODE> validator,
                                     FormationLinker<NODE> links,
                                     int limit) {

        // The start node must pass the check itself; otherwise nothing is explored and 0 is
        // returned.
        if (!validator.check(world, chunkMap, node, ctx, node)) {
            return 0;
        }
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        Queue<BlockPos> openSet = new LinkedList<>();
        Set<BlockPos> traversed = new ObjectOpenHashSet<>();

        openSet.add(node);
        traversed.add(node);

        while (!openSet.isEmpty()) {
            BlockPos ptr = openSet.poll();
            // The limit is tested only when a node is polled, and up to six neighbours are added
            // after that. The returned count can therefore exceed the limit by up to five.
            int traversedSize = traversed.size();

            if(traversedSize >= limit)
                return traversedSize;

            for (Direction side : EnumUtils.DIRECTIONS) {
                mutable.setWithOffset(ptr, side);

                // Traversed positions are skipped. A position that fails is not marked, so it can
                // be checked again from another neighbour.
                if (!traversed.contains(mutable) && validator.check(world, chunkMap, node, ctx, mutable)) {
                    // The mutable position is reused for every side, so a fixed copy is what goes
                    // into the queue and the set.
                    var offset = mutable.immutable();
                    openSet.add(offset);
                    traversed.add(offset);

                    // Linked positions are queued but not added to traversed, so they do not count
                    // toward the limit. validate's linker returns null, which adds none.
                    Set<BlockPos> offsetBlocks = links.links(world, chunkMap, node, ctx, mutable);
                    if (offsetBlocks != null && !offsetBlocks.isEmpty()) {
                        openSet.addAll(offsetBlocks);
                    }
                }
            }
        }

        // The queue ran out below the limit, so this is the number of connected positions that
        // passed the check, the start included.
        return traversed.size();
    }

    /**
     * Supplies extra positions to queue for a position just accepted, beyond its face neighbours;
     * null or empty adds none.
     */
    @FunctionalInterface
    public interface FormationLinker<NODE> {
        Set<BlockPos> links(Level level, Long2ObjectMap<ChunkAccess> chunkMap, BlockPos origin, NODE object, BlockPos current);
    }

    @Override
    public FormationProtocol.FormationResult validate(FormationProtocol<T> ctx, Long2ObjectMap<ChunkAccess> chunkMap) {
        // The protocol itself is passed as the search context. The checker therefore writes
        // straight into its valves, locations, internalLocations and idsFound.
        int count = explore(world, chunkMap, structure.getController().getBlockPos(), ctx, (level, chunks, start, n, pos) -> {
            // pos may be explore's mutable position, so a fixed copy is taken before it is stored
            // in the protocol's collections.
            BlockPos imm = pos.immutable();
            BlockState state = level.getBlockState(pos);
            FormationProtocol.CasingType type = getComponentType(state);
            if (type == FormationProtocol.CasingType.INVALID) {
                return false;
            }
            BlockEntity blockEntity = level.getBlockEntity(imm);
            // A block with a valid casing type whose entity belongs to another manager still fails
            // the check, so the search stops there.
            if (blockEntity instanceof IMultiblock<?> tile && tile.getManager() == manager) {
                if (type == FormationProtocol.CasingType.VALVE) {
                    n.valves.add(new IValveHandler.ValveData(imm, Attribute.getFacing(state)));
                }
                n.locations.add(imm);
                n.internalLocations.add(imm);
                UUID uuid = tile.getCacheID();
                // A cache id the manager no longer knows is reset on the tile; a live one is added
                // to idsFound.
                if (uuid != null) {
                    // verify the cache we are trying to load is still valid
                    MultiblockCache<T> tileCache = manager.getCache(uuid);
                    if (tileCache == null) {
                        tile.resetCache();
                    } else {
                        ctx.idsFound.put(uuid, tileCache);
                    }
                }
                return true;
            }

            return false;
        }, (level, chunks, start, n, pos) -> null, 32768);
        // Because explore can overshoot, the count is compared with >=. For example, 32770 is
        // still reported as too large.
        if (count >= 32768) {
            return FormationProtocol.FormationResult.fail(Component.literal("Multiblock too large (" + count + ", max " + 32768 + ")"));
        }

        return FormationProtocol.FormationResult.SUCCESS;
    }

    /**
     * Maps a block state to its casing type; INVALID keeps that block out of the structure and
     * stops the search at it.
     */
    protected abstract FormationProtocol.CasingType getComponentType(BlockState state);

    @Override
    public FormationProtocol.FormationResult postcheck(T structure, Long2ObjectMap<ChunkAccess> chunkMap) {
        return FormationProtocol.FormationResult.SUCCESS;
    }

    @Override
    public IShape getShape() {
        // validate never consults a shape, so none is provided.
        return null;
    }


}
