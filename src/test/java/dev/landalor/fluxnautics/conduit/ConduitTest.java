/*
 * Exercises conduit strands between connector blocks, each test on a fresh boot of the example
 * loader. Using a conduit core item on two connectors in turn links them and takes cores; the
 * first connector used owns the strand. The tests then drive the reel through a GUI packet and
 * pass energy and redstone through ports at both ends. They also follow a ship that carries one
 * end, drop the cores when an end is broken and refuse bad links without taking items. The last
 * test saves and reloads the owner and rebuilds the client's copy of the strand from an encoded
 * data packet and a stop packet.
 */
package dev.landalor.fluxnautics.conduit;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitPortBlock;
import dev.landalor.fluxnautics.content.blocks.conduit.TileComponentConduitStrandHolder;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.client.ClientConduitStrand;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ConduitAttachmentPoint;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerConduitStrand;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerLevelConduitManager;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.PacketFluxGuiInteract;
import dev.landalor.fluxnautics.network.packets.PacketFluxGuiInteract.GuiFluxInteraction;
import dev.landalor.fluxnautics.network.packets.conduit.ClientboundConduitDataPacket;
import dev.landalor.fluxnautics.network.packets.conduit.ClientboundConduitStoppedPacket;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.registry.FNItems;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import io.netty.buffer.Unpooled;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ConduitTest {

    /**
     * Uses the stack as a main-hand right-click on the top face of pos, hitting the block's
     * centre, without going through the player's own interaction code.
     */
    static void useOn(ServerPlayer player, ItemStack stack, BlockPos pos) {
        stack.getItem().useOn(new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false)));
    }

    @Test
    void coreBindsTwoConnectorsTheLeverReelsAndPortsHandOnEnergy() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        BlockPos a = new BlockPos(0, 64, 0);
        BlockPos b = new BlockPos(4, 64, 0);
        loader.level.setBlockAndUpdate(a, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        loader.level.setBlockAndUpdate(b, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "rigger"));
        player.setPos(2, 64, 2);
        loader.level.addFreshEntity(player);

        // A finished link costs two cores, so a stack of four is left with two after both ends are
        // set.
        ItemStack cores = new ItemStack(FNItems.CONDUIT_CORE, 4);
        useOn(player, cores, a);
        useOn(player, cores, b);
        assertEquals(2, cores.getCount());
        ConduitConnectorBlockEntity owner = (ConduitConnectorBlockEntity) loader.level.getBlockEntity(a);
        // The connector used first, a, owns the strand; the one at b only holds the far end.
        ServerConduitStrand strand = owner.getStrandHolder().getOwnedStrand();
        assertNotNull(strand);
        // The connectors are 4 blocks apart along x, so the strand starts with an extension of
        // exactly 4.0.
        assertEquals(4.0, strand.getCurrentExtension(), 1e-9);
        // The data packet about the new strand goes out on the next tick and must name the owner's
        // position and the strand's id.
        loader.tick();
        assertTrue(player.connection.getSentPayloads().stream().anyMatch(p -> p instanceof ClientboundConduitDataPacket data
                && data.ownerPos().equals(a) && data.uuid().equals(strand.getId())));

        // The reel lever pays out half a block per tick.
        CompoundTag speed = new CompoundTag();
        // The motor packet sets a reel speed of 0.5 on the owner at a; four ticks at 0.5 add two
        // blocks of strand, seen as two more points.
        speed.putDouble("value", 0.5);
        new PacketFluxGuiInteract(GuiFluxInteraction.CONDUIT_MOTOR, a, speed).handle(Payloads.from(player));
        int points = strand.getPoints().size();
        for (int i = 0; i < 4; i++) loader.tick();
        assertEquals(points + 2, strand.getPoints().size());

        // Ports on the same face of both connectors: energy put into the near port reaches the
        // container beside the far port.
        loader.level.setBlockAndUpdate(a.above(), FNBlocks.CONDUIT_PORT.defaultState().setValue(ConduitPortBlock.FACING, Direction.DOWN));
        loader.level.setBlockAndUpdate(b.above(), FNBlocks.CONDUIT_PORT.defaultState().setValue(ConduitPortBlock.FACING, Direction.DOWN));
        loader.level.setBlockAndUpdate(b.above(2), FNBlocks.FIELD_DRIVE.defaultState());
        FieldDriveBlockEntity sink = (FieldDriveBlockEntity) loader.level.getBlockEntity(b.above(2));
        // The near port is asked through its top face; insertEnergy returns what is left over, so
        // 0 means all 500 passed through the strand into the field drive above the far port.
        IStrictEnergyHandler handler = loader.level.getCapability(Capabilities.STRICT_ENERGY, a.above(), Direction.UP);
        assertNotNull(handler);
        assertEquals(0, handler.insertEnergy(500, Action.EXECUTE));
        assertEquals(500, sink.getEnergyContainer().getEnergy());
        // Redstone crosses too: a block powered beside the far port powers the near port's face.
        assertEquals(0, loader.level.getSignal(a.above(), Direction.SOUTH));
        loader.level.setBlockAndUpdate(b.above().north(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals(15, loader.level.getSignal(a.above(), Direction.SOUTH));
    }

    @Test
    void strandFollowsItsShipAndBreakingAnEndDropsTheCores() throws Exception {
        // Connector a stays on the ground, and the ship is given the other connector.
        ModLoaderExample loader = ModLoaderExample.boot();
        BlockPos a = new BlockPos(0, 64, 0);
        loader.level.setBlockAndUpdate(a, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos b = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(b, FNBlocks.CONDUIT_CONNECTOR.defaultState(), 3);
        // The ship's connector sits four blocks east of the one on the ground.
        ship.logicalPose().rotationPoint().set(JOMLConversion.toJOML(b.getCenter()));
        // Pinning the rotation point to the connector's centre and the position to (4.5, 64.5,
        // 0.5) puts that centre four blocks east of a's centre at (0.5, 64.5, 0.5).
        ship.logicalPose().position().set(4.5, 64.5, 0.5);
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "rigger"));
        loader.level.addFreshEntity(player);
        ItemStack cores = new ItemStack(FNItems.CONDUIT_CORE, 2);
        useOn(player, cores, a);
        // The second use is on b in plot coordinates, so the strand's end attachment records the
        // ship's id rather than a ground position.
        useOn(player, cores, b);
        ServerConduitStrand strand = ((ConduitConnectorBlockEntity) loader.level.getBlockEntity(a)).getStrandHolder().getOwnedStrand();
        assertEquals(4.0, strand.getCurrentExtension(), 1e-9);
        assertEquals(ship.getUniqueId(), strand.getAttachment(ConduitAttachmentPoint.END).subLevelID());

        // Moving the ship 3 along z takes the far end from z 0.5 to 3.5 while x stays 4.5, and the
        // near end stays at a's centre.
        ship.logicalPose().position().add(0, 0, 3);
        loader.tick();
        // The far end is pinned where the ship carried its connector (as of the last physics substep).
        Vector3d end = strand.getPoints().getLast();
        assertEquals(4.5, end.x, 1e-9);
        assertEquals(3.5, end.z, 1e-9);
        // Height is compared with the ship's transformed connector centre to within 0.01 instead
        // of 1e-9, so a small difference in y still passes.
        assertEquals(ship.logicalPose().transformPosition(JOMLConversion.toJOML(b.getCenter())).y, end.y, 0.01);
        assertEquals(new Vector3d(0.5, 64.5, 0.5), strand.getPoints().getFirst());

        // Removing the owning connector and ticking must detach the far holder, empty the level's
        // strand manager and drop both cores as one item entity of count 2.
        loader.level.removeBlock(a, false);
        loader.tick();
        TileComponentConduitStrandHolder<?> far = ((ConduitConnectorBlockEntity) loader.level.getBlockEntity(b)).getStrandHolder();
        assertFalse(far.isAttached());
        assertTrue(ServerLevelConduitManager.getOrCreate(loader.level).getAllStrands().isEmpty());
        assertTrue(loader.level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().is(FNItems.CONDUIT_CORE.get()) && item.getItem().getCount() == 2));
    }

    @Test
    void coreRefusesBadLinksWithoutTakingItems() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        BlockPos a = new BlockPos(0, 64, 0);
        // Two connectors 100 blocks apart, used below as a link longer than the maximum.
        BlockPos far = new BlockPos(100, 64, 0);
        loader.level.setBlockAndUpdate(a, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        loader.level.setBlockAndUpdate(far, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "rigger"));
        TileComponentConduitStrandHolder<?> holder = ((ConduitConnectorBlockEntity) loader.level.getBlockEntity(a)).getStrandHolder();

        // One core is not enough; the same connector twice and a link past the maximum length are refused.
        ItemStack one = new ItemStack(FNItems.CONDUIT_CORE, 1);
        // A single core can't pay for a link, so the use on far is refused and the stack keeps its
        // one core.
        useOn(player, one, a);
        useOn(player, one, far);
        ItemStack cores = new ItemStack(FNItems.CONDUIT_CORE, 4);
        // Three uses on a and then one on far: none of them makes a link, the stack keeps all four
        // cores, and after the refused long link no pending first end is left on it.
        useOn(player, cores, a);
        useOn(player, cores, a);
        useOn(player, cores, a);
        useOn(player, cores, far);
        assertEquals(1, one.getCount());
        assertEquals(4, cores.getCount());
        assertFalse(holder.isAttached());
        assertFalse(cores.has(FNDataComponents.CONDUIT_FIRST_CONNECTION));
        // The refusal of a single core is told once, by the server; the client's use of it says nothing.
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        // The client level holds only the far connector; the pending end is put on the stack by
        // hand, and the client's use must add no chat message to the local player.
        clientLevel.setBlockAndUpdate(far, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        LocalPlayer local = new LocalPlayer(clientLevel, new GameProfile(player.getUUID(), "rigger"), null);
        one.set(FNDataComponents.CONDUIT_FIRST_CONNECTION, a);
        one.getItem().useOn(new UseOnContext(clientLevel, local, InteractionHand.MAIN_HAND, one, new BlockHitResult(far.getCenter(), Direction.UP, far, false)));
        assertTrue(local.getReceivedMessages().isEmpty());

        // Sneaking clears the pending end.
        useOn(player, cores, a);
        // A pending end is first set on a; a sneaking use on far then clears it instead of
        // linking.
        player.setShiftKeyDown(true);
        useOn(player, cores, far);
        assertFalse(cores.has(FNDataComponents.CONDUIT_FIRST_CONNECTION));
    }

    @Test
    void reloadedOwnerKeepsItsStrandAndTheClientCopyFollowsThePackets() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        BlockPos a = new BlockPos(0, 64, 0);
        BlockPos b = new BlockPos(0, 64, 4);
        loader.level.setBlockAndUpdate(a, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        loader.level.setBlockAndUpdate(b, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "rigger"));
        loader.level.addFreshEntity(player);
        ItemStack cores = new ItemStack(FNItems.CONDUIT_CORE, 2);
        useOn(player, cores, a);
        useOn(player, cores, b);
        // One tick after linking, so the strand is running before the owner is saved.
        loader.tick();
        ConduitConnectorBlockEntity owner = (ConduitConnectorBlockEntity) loader.level.getBlockEntity(a);
        UUID id = owner.getStrandHolder().getAttachedConduitId();

        // The owner is saved and loaded again (a chunk reload): it takes its strand back.
        CompoundTag saved = owner.saveWithoutMetadata(loader.level.registryAccess());
        // A fresh block entity loads the saved tag and replaces the owner in the level; the tick
        // lets it take back the strand with the same id that the level's conduit manager still
        // holds.
        ConduitConnectorBlockEntity reloaded = new ConduitConnectorBlockEntity(a, owner.getBlockState());
        reloaded.loadWithComponents(saved, loader.level.registryAccess());
        loader.level.setBlockEntity(reloaded);
        loader.tick();
        ServerConduitStrand strand = reloaded.getStrandHolder().getOwnedStrand();
        assertEquals(id, strand.getId());
        assertEquals(strand, ServerLevelConduitManager.getOrCreate(loader.level).getStrand(id));
        // The far connector must still be attached after the owner's reload.
        assertTrue(((ConduitConnectorBlockEntity) loader.level.getBlockEntity(b)).getStrandHolder().isAttached());

        // The client's connector gets the strand through the data packet, then its stop packet.
        ClientboundConduitDataPacket sent = reloaded.getStrandHolder().makeUpdatePacket();
        // The update packet is round-tripped through its stream codec in a buffer with an empty
        // registry access, as it would be across the network.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        ClientboundConduitDataPacket.STREAM_CODEC.encode(buf, sent);
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        // The client level needs its own connector at a, since the decoded packet is handled by
        // whatever sits at the owner's position.
        clientLevel.setBlockAndUpdate(a, FNBlocks.CONDUIT_CONNECTOR.defaultState());
        LocalPlayer local = new LocalPlayer(clientLevel, new GameProfile(player.getUUID(), "rigger"), null);
        ClientboundConduitDataPacket.STREAM_CODEC.decode(buf).handle(Payloads.from(local));
        ConduitConnectorBlockEntity clientOwner = (ConduitConnectorBlockEntity) clientLevel.getBlockEntity(a);
        ClientConduitStrand copy = clientOwner.getStrandHolder().getClientStrand();
        // The client copy must match the server strand's point count and extension, and its end
        // attachment must be b.
        assertEquals(strand.getPoints().size(), copy.getPoints().size());
        assertEquals(strand.getCurrentExtension(), copy.getCurrentExtension(), 1e-9);
        assertEquals(b, copy.endAttachment);
        new ClientboundConduitStoppedPacket(a).handle(Payloads.from(local));
        // After the stop packet every client point must have its previous position equal to its
        // current one and an empty snapshot list.
        assertTrue(copy.getPoints().stream().allMatch(p -> p.previousPosition().equals(p.position()) && p.snapshots().isEmpty()));
    }
}
