/*
 * The block defers all redstone output to its block entity and exposes the facing property that
 * the port model reads. Any position without a port block entity emits nothing.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A port faces the conduit holder it sits on and gives out the redstone that reaches its paired
 * port at the other end of the strand.
 */
public class ConduitPortBlock extends BlockTile<ConduitPortBlockEntity, Machine<ConduitPortBlockEntity>> {
    /**
     * The port model loader reads this property to turn relative sides into world directions, so
     * every port state must carry it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public ConduitPortBlock(Machine<ConduitPortBlockEntity> type) {
        super(type, properties -> properties);
    }

    /**
     * Returning true for every state makes neighbours query getSignal and getDirectSignal at all.
     */
    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direction given points from the querying neighbour toward this block, so the
        // opposite is the port's own side that faces that neighbour. The false flag marks the weak
        // signal.
        return level.getBlockEntity(pos) instanceof ConduitPortBlockEntity port ? port.getProxyRedstoneSignal(direction.getOpposite(), false) : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Same lookup as getSignal, but with the flag set for the strong signal.
        return level.getBlockEntity(pos) instanceof ConduitPortBlockEntity port ? port.getProxyRedstoneSignal(direction.getOpposite(), true) : 0;
    }
}
