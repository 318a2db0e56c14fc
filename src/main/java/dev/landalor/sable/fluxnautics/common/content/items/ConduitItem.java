/*
 * An item that links two conduit holder block entities with two clicks. The first click on a free
 * holder stores that holder's position on the stack as a data component. A second click on another
 * free holder asks the first holder to create a conduit to the second one. The two static helpers
 * find the strand holder at a position, useOn runs the click flow, and attachConduit does the
 * linking on the server and plays the sounds. Using the item while sneaking clears any stored
 * first position.
 */
package dev.landalor.sable.fluxnautics.common.content.items;

import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.AbstractConduitHolderBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.TileComponentConduitStrandHolder;
import dev.landalor.sable.fluxnautics.common.registry.FNDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ConduitItem extends Item {
    public ConduitItem(Properties properties) {
        super(properties);
    }

    /**
     * True only when the block entity at the position is a conduit holder whose strand holder is
     * non-null and not yet attached. Any other block entity, or no block entity at all, gives
     * false.
     */
    public static boolean isValidConduitAttachment(Level level, BlockPos blockPos) {
        boolean validLocation = false;
        if (level.getBlockEntity(blockPos) instanceof AbstractConduitHolderBlockEntity smartBlockEntity) {
            TileComponentConduitStrandHolder<?> behavior = smartBlockEntity.getStrandHolder();
            if (behavior != null) {
                if (!behavior.isAttached()) {
                    validLocation = true;
                }
            }
        }
        return validLocation;
    }

    /**
     * Returns the strand holder of the conduit holder at the position, or null if there is none.
     * Unlike the check above, it does not care whether the holder is already attached.
     */
    public static TileComponentConduitStrandHolder<?> getRopeHolder(Level level, BlockPos blockPos) {
        TileComponentConduitStrandHolder<?> holder = null;
        if (level.getBlockEntity(blockPos) instanceof AbstractConduitHolderBlockEntity smartBlockEntity) {
            TileComponentConduitStrandHolder<?> behavior = smartBlockEntity.getStrandHolder();
            if (behavior != null) {
                holder = behavior;
            }
        }

        return holder;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos clickedPos = context.getClickedPos();
        Level level = context.getLevel();
        ItemStack heldStack = context.getItemInHand();
        Player player = context.getPlayer();
        boolean validLocation = isValidConduitAttachment(level, clickedPos);

        // Sneaking always clears the stored first position and ends the interaction, even on a
        // valid holder, so it cancels a half-made link.
        if (player != null) {
            if (player.isShiftKeyDown()) {
                heldStack.remove(FNDataComponents.CONDUIT_FIRST_CONNECTION);
                return InteractionResult.SUCCESS;
            }
        }
        if (validLocation) {
            if (heldStack.has(FNDataComponents.CONDUIT_FIRST_CONNECTION)) {
                // A link costs two items unless the player has infinite materials. With only one
                // item in the stack, the click just sends a warning (from the server only, so it
                // is sent once) and keeps the stored first position.
                if (heldStack.getCount() < 2 && player != null) {
                    if (!player.hasInfiniteMaterials()) {
                        if (!level.isClientSide) player.sendSystemMessage(Component.literal("You need at least two cores to bind the connectors."));
                        return InteractionResult.SUCCESS;
                    }
                }
                // Linking happens only on the server. If it fails, the stored position is cleared
                // and no items are used. The last argument is the same condition that decides
                // whether items are consumed: no player, or a player without infinite materials.
                if (!level.isClientSide && !attachConduit(level, heldStack.get(FNDataComponents.CONDUIT_FIRST_CONNECTION), clickedPos, player == null || !player.hasInfiniteMaterials())) {
                    heldStack.remove(FNDataComponents.CONDUIT_FIRST_CONNECTION);
                    return InteractionResult.SUCCESS;
                }
                heldStack.remove(FNDataComponents.CONDUIT_FIRST_CONNECTION);
                // This step runs on the client and after a successful server link. It takes two
                // items from the stack, except for players with infinite materials.
                if (player == null || !player.hasInfiniteMaterials()) context.getItemInHand().shrink(2);
                return InteractionResult.SUCCESS;
            } else {
                // First click: stores this holder's position, and the next click on a valid holder
                // completes the link.
                heldStack.set(FNDataComponents.CONDUIT_FIRST_CONNECTION, clickedPos);
                return InteractionResult.SUCCESS;
            }
        }

        // Clicks on anything other than a free holder use the default item behavior, and any
        // stored position stays in place.
        return super.useOn(context);
    }

    /**
     * Looks up both holders again at link time and returns false if either position no longer has
     * one. posA is the stored first position, so its holder is the one that creates the conduit.
     * On success, a sound plays at each end.
     */
    private boolean attachConduit(Level level, BlockPos posA, BlockPos posB, boolean dropItem) {
        TileComponentConduitStrandHolder<?> ropeHolderA = getRopeHolder(level, posA);

        if (ropeHolderA == null) return false;

        TileComponentConduitStrandHolder<?> ropeHolderB = getRopeHolder(level, posB);

        if (ropeHolderB == null) return false;

        if (ropeHolderA.createConduit(ropeHolderB, dropItem)) {
            level.playSound(null, posA, SoundEvents.ALLAY_THROW, SoundSource.BLOCKS, 0.5F, 1.0F);
            level.playSound(null, posB, SoundEvents.ALLAY_THROW, SoundSource.BLOCKS, 0.5F, 1.0F);
            return true;
        } else {
            return false;
        }
    }
}
