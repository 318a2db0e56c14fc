// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    // The same settings along another segment.
    public ClipContext between(Vec3 from, Vec3 to) {
        return new ClipContext(from, to, block, fluid, collisionContext);
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block.get(state, level, pos, collisionContext);
    }

    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL;

        VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // VISUAL falls back to getShape here, whereas Minecraft uses the state's visual shape
            // for it.
            return this == COLLIDER ? state.getCollisionShape(level, pos, context) : state.getShape(level, pos, context);
        }
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER
    }
}
