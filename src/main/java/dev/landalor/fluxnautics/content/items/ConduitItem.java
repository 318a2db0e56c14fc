/*
 * Places conduits between two holder blocks in two clicks. The first right-click on a free strand
 * holder stores its position on the held stack. The second click links that stored holder to the
 * clicked one and consumes two items. The static lookups turn a position into its strand holder,
 * useOn runs the click sequence through the stored component, and attachConduit does the linking
 * on the server side only.
 */
package dev.landalor.fluxnautics.content.items;

import dev.landalor.fluxnautics.content.blocks.conduit.AbstractConduitHolderBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.TileComponentConduitStrandHolder;
import dev.landalor.fluxnautics.registry.FNDataComponents;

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
     * True only when the block entity at the position is a conduit holder whose strand holder
     * exists and is not yet attached; any other block gives false.
     */
    public static boolean isValidConduitAttachment(Level level, BlockPos blockPos) {
        boolean validLocation = false;
        if (level.getBlockEntity(blockPos) instanceof AbstractConduitHolderBlockEntity conduitHolder) {
            TileComponentConduitStrandHolder<?> strandHolder = conduitHolder.getStrandHolder();
            if (strandHolder != null && !strandHolder.isAttached()) {
                validLocation = true;
            }
        }
        return validLocation;
    }

    /**
     * Like the check above but ignores attachment: it returns the strand holder, or null when the
     * position has no conduit holder or the holder has none.
     */
    public static TileComponentConduitStrandHolder<?> getStrandHolder(Level level, BlockPos blockPos) {
        TileComponentConduitStrandHolder<?> holder = null;
        if (level.getBlockEntity(blockPos) instanceof AbstractConduitHolderBlockEntity conduitHolder) {
            TileComponentConduitStrandHolder<?> strandHolder = conduitHolder.getStrandHolder();
            if (strandHolder != null) {
                holder = strandHolder;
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

        // Sneaking is checked before the location, so it clears the pending first point even on an
        // invalid block.
        if (player != null && player.isShiftKeyDown()) {
            heldStack.remove(FNDataComponents.CONDUIT_FIRST_CONNECTION);
            return InteractionResult.SUCCESS;
        } else if (validLocation) {
            if (heldStack.has(FNDataComponents.CONDUIT_FIRST_CONNECTION)) {
                // Each link consumes two items, so a single item cannot finish it unless the
                // player has infinite materials; the stored first point is kept so the player can
                // retry.
                if (heldStack.getCount() < 2 && player != null && !player.hasInfiniteMaterials()) {
                    if (!level.isClientSide()) {
                        player.sendSystemMessage(Component.literal("You need at least two cores to bind the connectors."));
                    }
                    return InteractionResult.SUCCESS;
                }

                // Linking runs only on the server, and on failure the pending point is dropped
                // with nothing consumed; the last argument is true unless the player has infinite
                // materials.
                if (!level.isClientSide() && !attachConduit(level, heldStack.get(FNDataComponents.CONDUIT_FIRST_CONNECTION), clickedPos, player == null || !player.hasInfiniteMaterials())) {
                    heldStack.remove(FNDataComponents.CONDUIT_FIRST_CONNECTION);
                    return InteractionResult.SUCCESS;
                }

                heldStack.remove(FNDataComponents.CONDUIT_FIRST_CONNECTION);
                if (player == null || !player.hasInfiniteMaterials()) {
                    // The client also reaches this shrink, since it skips the server-only link
                    // step above.
                    context.getItemInHand().shrink(2);
                }
                return InteractionResult.SUCCESS;
            } else {
                // First click on a free holder: remember it and wait for the second.
                heldStack.set(FNDataComponents.CONDUIT_FIRST_CONNECTION, clickedPos);
            }
            return InteractionResult.SUCCESS;
        }
        return super.useOn(context);
    }

    private boolean attachConduit(Level level, BlockPos posA, BlockPos posB, boolean dropItem) {
        TileComponentConduitStrandHolder<?> strandHolderA = getStrandHolder(level, posA);
        if (strandHolderA == null) {
            return false;
        }

        TileComponentConduitStrandHolder<?> strandHolderB = getStrandHolder(level, posB);
        if (strandHolderB == null) {
            return false;
        }

        // A null player makes the sound reach every nearby listener at both ends.
        if (strandHolderA.createConduit(strandHolderB, dropItem)) {
            level.playSound(null, posA, SoundEvents.ALLAY_THROW, SoundSource.BLOCKS, 0.5f, 1f);
            level.playSound(null, posB, SoundEvents.ALLAY_THROW, SoundSource.BLOCKS, 0.5f, 1f);
            return true;
        } else {
            return false;
        }
    }
}
