/*
 * Drives the ion thruster's placement flow from start to finish on a booted test world. A left
 * click on a formed array's controller binds the held thruster item to it, and radial choices
 * change the placement settings. Each change reaches the player as a sync packet, which the tests
 * read back from the player's connection. The first test places a thruster through the item and
 * regroups it with the configurator. The second checks that binding needs a formed array and that
 * the sync packet round-trips through its stream codec, and the third draws the client ghost and
 * checks its tint.
 */
package dev.landalor.fluxnautics.thruster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlockItem;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterPlacementHelper.ThrusterPlacementSettings;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterPlacementHelper.ThrusterPlacementSupport;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterRadials;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.ThrusterPlacementSyncPacket;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.util.placement.PlacementHelpers;
import dev.landalor.fluxnautics.util.placement.ghost.GhostBlocks;

import foundry.veil.api.client.render.VeilRenderBridge;
import foundry.veil.api.event.VeilRenderLevelStageEvent;
import foundry.veil.platform.VeilEventPlatform;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.integration.computer.FactoryRegistry;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class ThrusterPlacementTest {

    /**
     * Returns the newest payload sent to the player, cast to the sync packet. getLast throws
     * NoSuchElementException on an empty list, and the cast fails if the newest payload is of
     * another kind, so callers use this only right after an action that is expected to send a
     * sync.
     */
    static ThrusterPlacementSyncPacket lastSync(ServerPlayer player) {
        List<CustomPacketPayload> sent = player.connection.getSentPayloads();
        return (ThrusterPlacementSyncPacket) sent.getLast();
    }

    @Test
    void boundPlayerPlacesBesideAThrusterIntoTheRadialGroupAndTheConfiguratorRegroupsIt() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerLevel level = loader.level;
        // The controller sits at y 64 and the first thruster directly below it at y 63, facing
        // down; the second test shows that a lone controller does not form an array.
        BlockPos controllerPos = new BlockPos(0, 64, 0);
        BlockPos first = controllerPos.below();
        level.setBlock(controllerPos, FNBlocks.THRUSTER_ARRAY_CONTROLLER.get().defaultBlockState(), 3);
        level.setBlock(first, FNBlocks.ION_THRUSTER.get().defaultBlockState().setValue(IonThrusterBlock.FACING, Direction.DOWN), 3);
        // One tick lets the array detect the placed blocks, and isFormed is checked only after it.
        loader.tick();
        ThrusterArrayControllerBlockEntity controller = (ThrusterArrayControllerBlockEntity) level.getBlockEntity(controllerPos);
        assertTrue(controller.getMultiblock().isFormed());
        // Calls ensureGroupsExist on the multiblock by name with the argument 2; later steps read
        // groups 1 and 0 from the array, so both must exist by then.
        FactoryRegistry.callMethod(controller.getMultiblock(), "ensureGroupsExist", 2);

        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "builder"));
        // Eight items in hand, so the one placement below shows as a drop to seven.
        ItemStack stack = new ItemStack(FNBlocks.ION_THRUSTER.asItem(), 8);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        IonThrusterBlockItem item = (IonThrusterBlockItem) stack.getItem();

        // Left-click on the controller with a thruster binds it (and does not start breaking it).
        PlayerInteractEvent.LeftClickBlock click = new PlayerInteractEvent.LeftClickBlock(player, controllerPos, Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START);
        NeoForge.EVENT_BUS.post(click);
        assertTrue(click.isCanceled());
        ThrusterPlacementSyncPacket sync = lastSync(player);
        assertTrue(sync.hasBound());
        assertEquals(controllerPos, sync.boundPos());
        // The sync lists only group 0 as known, even though the array was asked above to ensure
        // its groups.
        assertEquals(List.of(0), sync.knownGroups());

        // The groups radial forces group 1; the client takes the synced settings.
        item.setMode(stack, player, ThrusterRadials.GROUPS, ThrusterRadials.GroupSlice.of(1));
        // setMode sends a fresh sync, so the newest payload now carries auto grouping off and
        // group 1 forced.
        sync = lastSync(player);
        assertFalse(sync.groupAuto());
        assertEquals(1, sync.forcedGroup());
        // Handling with a null context applies the packet on the client, and
        // ThrusterPlacementSettings.get(null) then returns the forced group and the bound
        // controller from it.
        sync.handle(null);
        assertEquals(1, ThrusterPlacementSettings.get(null).forcedGroup());
        assertEquals(controllerPos, ThrusterPlacementSettings.get(null).bound().controllerPos());

        // Using the item on the thruster's exhaust face near its east edge: the helper places the
        // new thruster beside it (east), not in front of the clicked face, facing the same way.
        BlockHitResult hit = new BlockHitResult(new Vec3(0.9, 63.0, 0.5), Direction.DOWN, first, false);
        // The hit is at x 0.9, in the east tenth of block x 0, on the DOWN face at y 63.0, which
        // is the bottom of the thruster at y 63; the expected spot is the east neighbour (1, 63,
        // 0), not the block below.
        assertEquals(InteractionResult.SUCCESS, item.onItemUseFirst(stack, new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
        BlockPos placed = first.east();
        // The block under the first thruster stays air, so the usual place-against-the-face spot
        // was not used.
        assertTrue(level.getBlockState(first.below()).isAir());
        assertEquals(Direction.DOWN, level.getBlockState(placed).getValue(IonThrusterBlock.FACING));
        IonThrusterBlockEntity thruster = (IonThrusterBlockEntity) level.getBlockEntity(placed);
        // The new thruster's group matches the forced group 1, and exactly one item was consumed.
        assertEquals(1, thruster.group);
        assertEquals(7, stack.getCount());

        // The array takes the new thruster in, in group 1; the configurator moves it down to group 0.
        loader.tick();
        // Array groups hold positions relative to the controller, so (1, 63, 0) minus (0, 64, 0)
        // gives (1, -1, 0).
        BlockPos relative = placed.subtract(controllerPos);
        assertTrue(controller.getMultiblock().thrusters.groups.get(1).thrusters.contains(relative));
        // A sneak right-click through the configurable capability on the up side must move the
        // thruster from group 1 to group 0, both on the block entity and in the array's group
        // lists.
        level.getCapability(Capabilities.CONFIGURABLE, placed, Direction.UP).onSneakRightClick(player);
        assertEquals(0, thruster.group);
        assertTrue(controller.getMultiblock().thrusters.groups.get(0).thrusters.contains(relative));
    }

    @Test
    void bindingNeedsAFormedArrayAndTheSyncPacketSurvivesItsCodec() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerLevel level = loader.level;
        BlockPos controllerPos = new BlockPos(0, 64, 0);
        // Only the controller is placed and no tick has run, so the first bind click finds no
        // formed array.
        level.setBlock(controllerPos, FNBlocks.THRUSTER_ARRAY_CONTROLLER.get().defaultBlockState(), 3);
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "builder"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FNBlocks.ION_THRUSTER.asItem()));

        // A lone controller is no formed array: the click is still cancelled, nothing is bound.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, controllerPos, Direction.UP, PlayerInteractEvent.LeftClickBlock.Action.START));
        // A failed bind sends no payload at all, so lastSync cannot be used here; the only
        // feedback is a translatable chat message, checked by its key.
        assertTrue(player.connection.getSentPayloads().isEmpty());
        assertEquals("placement.fluxnautics.messages.bind_failed", ((TranslatableContents) player.getReceivedMessages().getLast().getContents()).key());

        // A thruster below with the default facing, plus one tick, forms the array, and after that
        // the same click binds.
        level.setBlock(controllerPos.below(), FNBlocks.ION_THRUSTER.get().defaultBlockState(), 3);
        loader.tick();
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, controllerPos, Direction.UP, PlayerInteractEvent.LeftClickBlock.Action.START));
        ThrusterPlacementSyncPacket bound = lastSync(player);
        assertTrue(bound.hasBound());

        // A fresh buffer starts reading at index zero, so decode reads back exactly what encode
        // wrote, and the result must be equal to the original packet.
        ByteBuf buf = Unpooled.buffer();
        ThrusterPlacementSyncPacket.STREAM_CODEC.encode(buf, bound);
        assertEquals(bound, ThrusterPlacementSyncPacket.STREAM_CODEC.decode(buf));

        // Unbind from the radial's root clears the array but keeps facing and snap.
        IonThrusterBlockItem item = (IonThrusterBlockItem) player.getMainHandItem().getItem();
        // Facing is first set to something other than AUTO, so the unbind can be shown to keep a
        // chosen facing.
        item.setMode(player.getMainHandItem(), player, ThrusterRadials.FACING, ThrusterRadials.ThrusterFacingMode.FACE_PLAYER);
        item.setMode(player.getMainHandItem(), player, ThrusterRadials.ROOT, ThrusterRadials.UnbindMode.INSTANCE);
        ThrusterPlacementSyncPacket unbound = lastSync(player);
        assertFalse(unbound.hasBound());
        assertEquals(List.of(), unbound.knownGroups());
        // The facing travels in the packet as the mode's ordinal, not as the enum itself.
        assertEquals(ThrusterRadials.ThrusterFacingMode.FACE_PLAYER.ordinal(), unbound.facingOrdinal());
    }

    @Test
    void aimingAtAThrusterDrawsTheGhostInItsGroupTint() throws Exception {
        // The loader is booted for its setup, but its server level is not used; this test drives
        // the shared client singleton with its own level, player and hit result.
        ModLoaderExample.boot();
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        BlockPos first = new BlockPos(0, 64, 0);
        level.setBlock(first, FNBlocks.ION_THRUSTER.get().defaultBlockState().setValue(IonThrusterBlock.FACING, Direction.DOWN), 3);
        // Client settings are set directly: AUTO facing, FREE snap, no bound controller, no known
        // groups, and 2 as the group whose tint is checked at the end.
        ThrusterPlacementSettings.setClient(new ThrusterPlacementSettings(ThrusterRadials.ThrusterFacingMode.AUTO,
                ThrusterRadials.ThrusterSnapMode.FREE, false, 2, null, List.of()));
        mc.level = level;
        mc.player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "builder"), new ClientPacketListener());
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FNBlocks.ION_THRUSTER.asItem()));
        // The hit at x 0.9 on the DOWN face at y 64.0 mirrors the server test one block higher,
        // because this thruster sits at y 64.
        mc.hitResult = new BlockHitResult(new Vec3(0.9, 64.0, 0.5), Direction.DOWN, first, false);
        try {
            // The client tick is posted before the render stage, so anything the tick works out
            // from the hit result is in place when the after-block-entities stage draws.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            VeilEventPlatform.INSTANCE.postRenderLevelStage(VeilRenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, mc.levelRenderer,
                    mc.renderBuffers().bufferSource(), VeilRenderBridge.create(new PoseStack()), new Matrix4f(), new Matrix4f(), 0,
                    mc.getTimer(), new Camera(), new Frustum(new Matrix4f(), new Matrix4f()));
        } finally {
            // Minecraft.getInstance() is shared by every test, so these fields and the static
            // settings are reset even if posting throws. The assertions below read what the
            // renderer and the ghost registry kept, not these fields.
            mc.level = null;
            mc.player = null;
            mc.hitResult = null;
            ThrusterPlacementSettings.setClient(ThrusterPlacementSettings.DEFAULT);
        }
        // The block renderer drew the ghost thruster, facing along the row, in the forced group 2's tint.
        BlockState drawn = mc.getBlockRenderer().lastModelState;
        assertTrue(drawn.is(FNBlocks.ION_THRUSTER.get()));
        assertEquals(Direction.DOWN, drawn.getValue(IonThrusterBlock.FACING));
        // The tint is read from the ghost registered under the first placement helper and must
        // equal groupColor(2), the forced group set above.
        float[] tint = GhostBlocks.getInstance().get(PlacementHelpers.getHelpersView().getFirst()).getParams().getTint();
        assertArrayEquals(ThrusterPlacementSupport.groupColor(2), tint);
    }
}
