/*
 * Defines the flux tether block, adds an assembled flag to its state and hooks the block into
 * sub-level assembly. Sneak-use on the server only sets a flag on the block entity, which does the
 * assembly work on its own later tick. Plain use falls back to the machine's normal handling.
 * Removal and both move hooks are passed on to the block entity: the hook before a move finds it
 * at the old position, and the hook after finds it at the new one.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether;

import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Using the tether while sneaking assembles its plate and what is attached into a sub-level on the
 * next tick, and doing so again disassembles it; plain use opens its screen. Breaking it drops the
 * plate, unless an assembly moves it.
 */
public class FluxTetherBlock extends BlockTile<FluxTetherBlockEntity, Machine<FluxTetherBlockEntity>> implements BlockSubLevelAssemblyListener {
    public static final BooleanProperty ASSEMBLED = BooleanProperty.create("assembled");

    public FluxTetherBlock(Machine<FluxTetherBlockEntity> type) {
        super(type, properties -> properties);
        // The superclass state definition supplies FACING, and createBlockStateDefinition adds
        // ASSEMBLED, so the tether starts out unassembled and facing north.
        registerDefaultState(defaultBlockState().setValue(ASSEMBLED, false).setValue(BlockStateProperties.FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // ASSEMBLED has to be added here, or setting it in the constructor's default state would
        // fail.
        builder.add(ASSEMBLED);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hit);
        }
        // Only the server sets the flag. The client still returns success through sidedSuccess, so
        // the hand swing shows.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FluxTetherBlockEntity tether) {
            tether.assembleNextTick = true;
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // A replacement by the same block, such as toggling ASSEMBLED, does not drop the link.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FluxTetherBlockEntity tether) {
            tether.dropEphemeralLink();
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    public void beforeMove(ServerLevel originLevel, ServerLevel resultingLevel, BlockState newState, BlockPos oldPos, BlockPos newPos) {
        // The block entity is read from the origin level at the old position, before the move
        // takes place.
        if (originLevel.getBlockEntity(oldPos) instanceof FluxTetherBlockEntity tether) {
            tether.beforeAssembly();
        }
    }

    @Override
    public void afterMove(ServerLevel originLevel, ServerLevel resultingLevel, BlockState newState, BlockPos oldPos, BlockPos newPos) {
        // The block entity is looked up in the resulting level at the new position, where the
        // moved block entity now lives.
        if (resultingLevel.getBlockEntity(newPos) instanceof FluxTetherBlockEntity tether) {
            tether.afterMoveToNewSubLevel();
        }
    }
}
