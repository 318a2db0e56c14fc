package dev.landalor.fluxnautics.util;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Moves a connected structure from the level into a new Sable sub-level, and back again.
 * <p>
 * The fluxnautics$ methods are the hooks the Simulated compatibility mixin replaces or extends;
 * on their own they do the plain work without any glue.
 */
public class FluxAssemblyHelper {

    /** Most blocks one assembly may move. */
    public static final int MAX_BLOCKS = 4096;

    /** Blocks are moved without neighbour updates, drops or shape checks. */
    private static final int MOVE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_MOVE_BY_PISTON;

    /**
     * @param offset added to a block's level position to get its position in the new plot
     */
    public record AssemblyResult(SubLevel subLevel, Vec3i offset) {
    }

    /**
     * Assembles the structure connected to start into a new sub-level that sits exactly where the
     * blocks were. When the structure is just the start block, that block is taken out of the
     * level and null is returned, so the caller can build its own one-block sub-level.
     *
     * @param self        the block doing the assembly; never moved unless includeStart is true
     * @throws FluxAssemblyException when the structure cannot be assembled
     */
    public static @Nullable AssemblyResult assembleFromSingleBlock(Level level, BlockPos self, BlockPos start,
                                                                   boolean includeStart, boolean includeEncasingGlue) {
        if (!(level instanceof ServerLevel serverLevel)
                || !(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container)) {
            throw new FluxAssemblyException(Component.literal("Assembly only works on the server"));
        }

        List<BlockPos> blocks = new ArrayList<>();
        List<Object> superGlues = new ArrayList<>();
        List<Object> honeyGlues = new ArrayList<>();
        fluxnautics$searchStructure(level, self, start, includeStart, includeEncasingGlue, blocks, superGlues, honeyGlues);

        if (blocks.isEmpty()) {
            return null;
        }
        if (blocks.size() == 1 && blocks.getFirst().equals(start)) {
            // Flagged as moving first, so removing it is not mistaken for breaking it.
            BlockState state = level.getBlockState(start);
            notifyBeforeMove(serverLevel, serverLevel, state, start, start);
            level.removeBlockEntity(start);
            level.setBlock(start, Blocks.AIR.defaultBlockState(), MOVE_FLAGS);
            return null;
        }

        ServerSubLevel subLevel = container.allocateNewSubLevel(new Pose3d());
        LevelPlot plot = subLevel.getPlot();
        BlockPos anchor = plot.getCenterBlock();
        Vec3i offset = anchor.subtract(start);

        for (BlockPos pos : blocks) {
            BlockPos target = pos.offset(offset);
            if (!plot.contains(target.getX(), target.getZ()) || level.isOutsideBuildHeight(target)) {
                container.removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
                throw new FluxAssemblyException(Component.literal("Structure too large to assemble"));
            }
        }

        // 1. Snapshot states and block entity data, then let listeners prepare.
        List<BlockState> states = new ArrayList<>(blocks.size());
        List<CompoundTag> tags = new ArrayList<>(blocks.size());
        for (BlockPos pos : blocks) {
            BlockState state = level.getBlockState(pos);
            BlockEntity be = level.getBlockEntity(pos);
            states.add(state);
            tags.add(be == null ? null : be.saveWithoutMetadata(level.registryAccess()));
            notifyBeforeMove(serverLevel, subLevel.getLevel(), state, pos, pos.offset(offset));
        }

        // 2. Copy everything into the plot.
        for (int i = 0; i < blocks.size(); i++) {
            BlockPos target = blocks.get(i).offset(offset);
            plot.getEmbeddedLevelAccessor().setBlock(target, states.get(i), MOVE_FLAGS);
            loadBlockEntity(subLevel.getLevel(), target, tags.get(i));
        }
        fluxnautics$moveGlues(level, new BlockPos(offset), superGlues, new ArrayList<>(), honeyGlues);

        // 3. Listeners run while both the old and the new block entity exist.
        for (int i = 0; i < blocks.size(); i++) {
            BlockPos pos = blocks.get(i);
            notifyAfterMove(serverLevel, subLevel.getLevel(), states.get(i), pos, pos.offset(offset));
        }

        // 4. Clear the originals. Block entities go first so nothing drops its contents.
        for (BlockPos pos : blocks) {
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), MOVE_FLAGS);
        }

        placeOverOriginalBlocks(serverLevel, container, subLevel, anchor, start);
        return new AssemblyResult(subLevel, offset);
    }

    /**
     * Moves every block of the sub-level back into the level, so that local lands on world, turned
     * by rotation about it. The sub-level is removed afterwards.
     */
    public static void disassembleSubLevel(ServerLevel level, SubLevel subLevel, BlockPos local, BlockPos world, Rotation rotation) {
        LevelPlot plot = subLevel.getPlot();
        Level plotLevel = subLevel.getLevel();
        ServerLevel origin = plotLevel instanceof ServerLevel sl ? sl : level;

        List<BlockPos> blocks = new ArrayList<>();
        for (PlotChunkHolder chunk : plot.getLoadedChunks()) {
            blocks.addAll(chunk.getBlockPositions());
        }

        List<BlockState> states = new ArrayList<>(blocks.size());
        List<BlockPos> targets = new ArrayList<>(blocks.size());
        List<CompoundTag> tags = new ArrayList<>(blocks.size());
        for (BlockPos pos : blocks) {
            BlockState state = plotLevel.getBlockState(pos).rotate(rotation);
            BlockPos target = world.offset(pos.subtract(local).rotate(rotation));
            BlockEntity be = plotLevel.getBlockEntity(pos);
            states.add(state);
            targets.add(target);
            tags.add(be == null ? null : be.saveWithoutMetadata(level.registryAccess()));
            notifyBeforeMove(origin, level, state, pos, target);
        }

        for (int i = 0; i < blocks.size(); i++) {
            level.setBlock(targets.get(i), states.get(i), MOVE_FLAGS);
            loadBlockEntity(level, targets.get(i), tags.get(i));
        }

        // Glue entities inside the plot are handed to the hook, mapped from plot to level space.
        BoundingBox3ic bounds = plot.getBoundingBox();
        if (!blocks.isEmpty()) {
            Pose3d pose = new Pose3d();
            pose.rotationPoint().set(local.getX() + 0.5, local.getY() + 0.5, local.getZ() + 0.5);
            pose.position().set(world.getX() + 0.5, world.getY() + 0.5, world.getZ() + 0.5);
            pose.orientation().set(rotationOf(rotation));
            SubLevelAssemblyHelper.AssemblyTransform transform = new SubLevelAssemblyHelper.AssemblyTransform(pose);
            AABB box = new AABB(bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX() + 1, bounds.maxY() + 1, bounds.maxZ() + 1);
            for (Entity entity : plotLevel.getEntities(null, box, e -> true)) {
                fluxnautics$handleGlueEntityDisassemble(level, entity, transform);
            }
        }

        for (int i = 0; i < blocks.size(); i++) {
            notifyAfterMove(origin, level, states.get(i), blocks.get(i), targets.get(i));
        }

        for (BlockPos pos : blocks) {
            plotLevel.removeBlockEntity(pos);
            plot.getEmbeddedLevelAccessor().setBlock(pos, Blocks.AIR.defaultBlockState(), MOVE_FLAGS);
        }

        SubLevelContainer container = subLevel.getContainer();
        if (container != null && !subLevel.isRemoved()) {
            container.removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
        }
    }

    /**
     * Fills blocks with the non-air blocks connected to toAssemble through their faces. selfPos is
     * never entered unless includeStart is true. Without Simulated there is no glue.
     *
     * @throws FluxAssemblyException when more than MAX_BLOCKS are connected
     */
    public static void fluxnautics$searchStructure(Level level, BlockPos selfPos, BlockPos toAssemble,
                                                   boolean includeStart, boolean includeEncasingGlue,
                                                   Collection<BlockPos> blocks, Collection<Object> superGlues,
                                                   Collection<Object> honeyGlues) {
        BlockPos excluded = includeStart ? null : selfPos;
        Set<BlockPos> found = new LinkedHashSet<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(toAssemble);
        seen.add(toAssemble);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            if (pos.equals(excluded) || level.getBlockState(pos).isAir()) continue;
            if (found.size() >= MAX_BLOCKS) {
                throw new FluxAssemblyException(Component.literal("Structure too large to assemble (over " + MAX_BLOCKS + " blocks)"));
            }
            found.add(pos);
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (seen.add(next)) queue.add(next);
            }
        }
        blocks.addAll(found);
    }

    /**
     * Moves glue along with the structure by offset. Nothing to do without Simulated.
     */
    public static void fluxnautics$moveGlues(Level level, BlockPos offset, Collection<Object> contraptionGlues,
                                             Collection<Object> superGlues, Collection<Object> honeyGlues) {
    }

    /**
     * Handles a glue entity found in a plot being disassembled. Returns true when it was dealt
     * with; without Simulated nothing is.
     */
    public static boolean fluxnautics$handleGlueEntityDisassemble(Level level, Entity entity,
                                                                  SubLevelAssemblyHelper.AssemblyTransform transform) {
        return false;
    }

    /**
     * Poses the new sub-level so every block shows at its old position, taking over the motion of
     * a sub-level the structure was built on.
     */
    private static void placeOverOriginalBlocks(ServerLevel level, ServerSubLevelContainer container,
                                                ServerSubLevel subLevel, BlockPos anchor, BlockPos start) {
        Vector3dc com = subLevel.getMassTracker().getCenterOfMass();
        Vector3d rotationPoint = com != null
                ? new Vector3d(com)
                : new Vector3d(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
        // world = local - rotationPoint + position, and anchor must map to start.
        Vector3d position = new Vector3d(rotationPoint).add(start.getX() - anchor.getX(), start.getY() - anchor.getY(), start.getZ() - anchor.getZ());
        subLevel.logicalPose().rotationPoint().set(rotationPoint);
        subLevel.logicalPose().position().set(position);

        SubLevelPhysicsSystem physicsSystem = container.physicsSystem();
        PhysicsPipeline pipeline = physicsSystem.getPipeline();
        SubLevel containing = Sable.HELPER.getContaining(level, start);
        if (containing != null && containing != subLevel) {
            // The structure stood in another sub-level's plot: carry it into that body's frame.
            SubLevelAssemblyHelper.kickFromContainingSubLevel(level, physicsSystem, pipeline, subLevel, containing);
            subLevel.logicalPose().orientation().set(containing.logicalPose().orientation());
        }
        pipeline.teleport(subLevel, subLevel.logicalPose().position(), subLevel.logicalPose().orientation());
        subLevel.updateLastPose();
    }

    private static void loadBlockEntity(Level level, BlockPos pos, @Nullable CompoundTag tag) {
        if (tag == null) return;
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) {
            be.loadWithComponents(tag, level.registryAccess());
            be.setChanged();
        }
    }

    private static void notifyBeforeMove(ServerLevel from, ServerLevel to, BlockState state, BlockPos oldPos, BlockPos newPos) {
        if (state.getBlock() instanceof BlockSubLevelAssemblyListener listener) {
            listener.beforeMove(from, to, state, oldPos, newPos);
        }
        if (from.getBlockEntity(oldPos) instanceof BlockSubLevelAssemblyListener listener) {
            listener.beforeMove(from, to, state, oldPos, newPos);
        }
    }

    private static void notifyAfterMove(ServerLevel from, ServerLevel to, BlockState state, BlockPos oldPos, BlockPos newPos) {
        if (state.getBlock() instanceof BlockSubLevelAssemblyListener listener) {
            listener.afterMove(from, to, state, oldPos, newPos);
        }
        if (to.getBlockEntity(newPos) instanceof BlockSubLevelAssemblyListener listener) {
            listener.afterMove(from, to, state, oldPos, newPos);
        }
    }

    /** Rotation about Y matching Rotation's turn of block positions. */
    private static Quaterniond rotationOf(Rotation rotation) {
        return switch (rotation) {
            case NONE -> new Quaterniond();
            case CLOCKWISE_90 -> new Quaterniond().rotateY(-Math.PI / 2);
            case CLOCKWISE_180 -> new Quaterniond().rotateY(Math.PI);
            case COUNTERCLOCKWISE_90 -> new Quaterniond().rotateY(Math.PI / 2);
        };
    }
}
