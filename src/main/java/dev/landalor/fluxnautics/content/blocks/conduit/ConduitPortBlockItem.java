/*
 * Places a linked pair of conduit port blocks with a single use of the item. On the server it
 * finds the conduit connector behind the clicked face and follows its link to the remote
 * connector. It then maps the clicked side onto the remote connector's orientation, checks that
 * both target cells are free, takes two items unless the player has infinite materials, and sets a
 * port beside each connector. Each failed check messages the player, if there is one, and returns
 * FAIL before any item or block changes.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import dev.landalor.fluxnautics.registry.FNBlocks;

import mekanism.api.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

public class ConduitPortBlockItem extends BlockItem {
    public ConduitPortBlockItem() {
        // Binds the item to the registered conduit port block with default item properties.
        super(FNBlocks.CONDUIT_PORT.get(), new Properties());
    }

    @Override
    public @NonNull InteractionResult place(final BlockPlaceContext context) {
        final Level level = context.getLevel();
        final Player player = context.getPlayer();
        // The client skips every check and falls through to the success result, so all validation
        // and world changes run on the server only.
        if (!level.isClientSide) {
            // Locate the clicked conduit connector
            final BlockPos conduitPos =
                    context.replacingClickedOnBlock()
                            ? context.getClickedPos()
                            : context.getClickedPos().relative(context.getClickedFace().getOpposite());
            // For a normal click, getClickedPos is already the cell next to the clicked face, so
            // stepping back against that face returns to the clicked block; when the clicked block
            // is itself replaceable, its own position is used.
            if (!(level.getBlockEntity(conduitPos) instanceof final ConduitConnectorBlockEntity conduit)) {
                if (player != null) {
                    player.sendSystemMessage(Component.literal("Must be used on Conduit Connector's side"));
                }
                return InteractionResult.FAIL;
            }

            // Check attached status
            if (!conduit.getStrandHolder().isAttached()) {
                if (player != null) {
                    player.sendSystemMessage(Component.literal("Conduit is not attached"));
                }
                return InteractionResult.FAIL;
            }

            // Being attached is not enough, because the remote connector lookup can still return
            // null.
            final ConduitConnectorBlockEntity remoteConduit = conduit.getRemoteConnector();

            // Make sure the remote conduit is valid
            if (remoteConduit == null) {
                if (player != null) {
                    player.sendSystemMessage(Component.literal("Conduit is not attached 2: Electric Boogaloo"));
                }
                return InteractionResult.FAIL;
            }

            // Get the relative side
            final Direction localFace = context.getClickedFace();
            // Expressing the clicked face relative to the local connector's facing lets the same
            // relative side be re-applied to the remote connector, whose facing may differ.
            final RelativeSide localSide =
                    RelativeSide.fromDirections(conduit.getDirection(), localFace);
            // The front side is rejected, so ports can only go on the other five relative sides.
            if (localSide == RelativeSide.FRONT) {
                if (player != null) {
                    player.sendSystemMessage(Component.literal("Can't place on the front of the Conduit Connector"));
                }
                return InteractionResult.FAIL;
            }

            // Get the facing of the remote conduit
            final Direction remoteFacing = remoteConduit.getDirection();

            // Get the remote face
            final Direction remoteFace = localSide.getDirection(remoteFacing);

            // Get relevant positions
            final BlockPos localPlacePos = conduitPos.relative(localFace);
            // The remote port goes on the matching relative side of the remote connector, not on
            // the same world direction as the local one.
            final BlockPos remotePlacePos = remoteConduit.getBlockPos().relative(remoteFace);

            // This one copied context is used to test replaceability at both cells, including the
            // remote one.
            final BlockPlaceContext localCtx = new BlockPlaceContext(context);

            // Check that both ends are free
            if (!level.getBlockState(localPlacePos).canBeReplaced(localCtx) || !level.getBlockState(remotePlacePos).canBeReplaced(localCtx)) {
                if (player != null) {
                    player.sendSystemMessage(Component.literal("No empty space on the other end (%s)".formatted(remotePlacePos)));
                }
                return InteractionResult.FAIL;
            }

            // Consume two items
            if (player != null && !player.hasInfiniteMaterials()) {
                final ItemStack stack = context.getItemInHand();
                // The count is checked before shrinking, so a single item can never produce two
                // ports.
                if (stack.getCount() < 2) {
                    player.sendSystemMessage(Component.literal("Must have at least 2 Conduit Ports"));
                    return InteractionResult.FAIL;
                }
                stack.shrink(2);
            }

            // Each port faces opposite to the face it sits on, which points it back into its
            // connector.
            final BlockState localState = getBlock()
                    .defaultBlockState()
                    .setValue(ConduitPortBlock.FACING, localFace.getOpposite());

            final BlockState remoteState = getBlock()
                    .defaultBlockState()
                    .setValue(ConduitPortBlock.FACING, remoteFace.getOpposite());

            // Place the ports
            level.setBlock(localPlacePos, localState, Block.UPDATE_ALL);
            level.setBlock(remotePlacePos, remoteState, Block.UPDATE_ALL);

            // Passing a null player sends the sound to every nearby player, including the one
            // placing.
            level.playSound((Player) null, localPlacePos, SoundEvents.VAULT_OPEN_SHUTTER, SoundSource.BLOCKS);
            level.playSound((Player) null, remotePlacePos, SoundEvents.VAULT_OPEN_SHUTTER, SoundSource.BLOCKS);
        }
        // On the server this reports success only after both ports have been set.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
