/*
 * Binds a player's thruster placement settings to a formed thruster array when the player
 * left-clicks the array controller while holding an ion thruster item, and discards those settings
 * when the player logs out. onLeftClickBlock filters the click and cancels its normal action. On
 * the server it then passes the controller position to bind, which stores the dimension and
 * position in the player's ThrusterPlacementSettings and reports the result in the action bar.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.registry.FNBlocks;

import java.util.List;

import mekanism.common.lib.multiblock.IMultiblock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "fluxnautics")
public final class ThrusterPlacementEvents {

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        if (!isArrayController(state))
            return;

        // Falls back to the main hand when the event reports no hand.
        ItemStack held = event.getEntity().getItemInHand(event.getHand() != null ? event.getHand() : InteractionHand.MAIN_HAND);
        if (!isThrusterItem(held))
            return;

        // Cancelled before the side check so the click is suppressed on both client and server;
        // only the server-side main-hand event goes on to bind.
        event.setCanceled(true);

        if (level.isClientSide)
            return;
        if (event.getHand() != InteractionHand.MAIN_HAND)
            return;

        if (event.getEntity() instanceof ServerPlayer player)
            bind(player, level, event.getPos());
    }

    // Drops this player's cached placement settings on logout.
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ThrusterPlacementHelper.ThrusterPlacementSettings.clearServer(event.getEntity().getUUID());
    }

    /**
     * Fails with a red action-bar message when no formed array is found at the controller.
     * Clicking the controller that is already bound, in the same dimension, passes the settings
     * through unchanged and shows no message. Binding a different one keeps facing, snap,
     * groupAuto and forcedGroup but replaces the bound array and resets the last component to an
     * empty list.
     */
    private static void bind(ServerPlayer player, Level level, BlockPos controllerPos) {
        IMultiblock<?> multiblock = ThrusterPlacementHelper.ThrusterPlacementSupport.findFormedArray(level, controllerPos);
        if (multiblock == null) {
            player.displayClientMessage(Component.translatable("placement.fluxnautics.messages.bind_failed")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        ThrusterPlacementHelper.ThrusterPlacementSettings.BoundArray newBound = new ThrusterPlacementHelper.ThrusterPlacementSettings.BoundArray(level.dimension(), controllerPos);
        ThrusterPlacementHelper.ThrusterPlacementSettings current = ThrusterPlacementHelper.ThrusterPlacementSettings.get(player);
        if (newBound.equals(current.bound())) {
            ThrusterPlacementHelper.ThrusterPlacementSettings.updateServer(player, s -> s);
            return;
        }
        ThrusterPlacementHelper.ThrusterPlacementSettings.updateServer(player, s ->
                new ThrusterPlacementHelper.ThrusterPlacementSettings(s.facing(), s.snap(), s.groupAuto(), s.forcedGroup(), newBound, List.of()));

        player.displayClientMessage(Component.translatable("placement.fluxnautics.messages.bound",
                        controllerPos.getX(), controllerPos.getY(), controllerPos.getZ())
                .withStyle(ChatFormatting.GREEN), true);
    }

    private static boolean isThrusterItem(ItemStack stack) {
        return stack.is(FNBlocks.ION_THRUSTER.getItemHolder());
    }
    private static boolean isArrayController(BlockState state) {
        return state.is(FNBlocks.THRUSTER_ARRAY_CONTROLLER.get());
    }
}
