/*
 * Boots an example loader, builds a sub-level holding a powered inertia dampener, and drives it
 * the way a pilot, redstone or a computer would before ticking the physics and checking the rigid
 * body's velocity. build stores the loader, sub-level and body in fields that context(), send()
 * and the assertions read afterward, so each test must call build first. Screen clicks are
 * captured as payloads on a client-side player's connection. They are then encoded, decoded and
 * handled on the server tile, so the check covers both the codec and the server handler. Each test
 * also saves and reloads the tile to confirm the changed settings persist.
 */
package dev.landalor.fluxnautics.stabilizer;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.client.gui.GuiInertiaDampenerScreen;
import dev.landalor.fluxnautics.client.gui.element.GuiValueSliderField;
import dev.landalor.fluxnautics.client.gui.element.button.TriStateModeButton;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig.DampenerAxis;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig.DampenerMode;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerRedstoneControl;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.InertiaDampenerSaveConfigPacket;
import dev.landalor.fluxnautics.network.packets.PacketSetRedstoneMode;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import mekanism.api.RelativeSide;
import mekanism.client.ClientRegistrationUtil;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.network.IMekanismPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class InertiaDampenerTest {
    /**
     * Set by build; null until it runs.
     */
    private ModLoaderExample loader;
    private ServerSubLevel subLevel;
    private RigidBodyHandle body;

    /** A sub-level with a powered dampener and two more blocks, moving at the given velocity. */
    private InertiaDampenerBlockEntity build(Vector3d velocity) throws Exception {
        // A fresh loader on each build, so the tests share no world state.
        loader = ModLoaderExample.boot();
        // The sub-level is placed at height 100 with no rotation and unit scale.
        subLevel = loader.subLevels.allocateNewSubLevel(new Pose3d(new Vector3d(0, 100, 0), new Quaterniond(), new Vector3d(), new Vector3d(1, 1, 1)));
        BlockPos center = subLevel.getPlot().getCenterBlock();
        subLevel.getPlot().getEmbeddedLevelAccessor().setBlock(center, FNBlocks.INERTIA_DAMPENER.defaultState(), Block.UPDATE_ALL);
        // The two netherite blocks under the dampener give the body mass to slow down.
        subLevel.getPlot().getEmbeddedLevelAccessor().setBlock(center.below(), Blocks.NETHERITE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        subLevel.getPlot().getEmbeddedLevelAccessor().setBlock(center.below(2), Blocks.NETHERITE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // assertInstanceOf both checks the type and returns the cast tile.
        InertiaDampenerBlockEntity tile = assertInstanceOf(InertiaDampenerBlockEntity.class, loader.level.getBlockEntity(center));
        loader.tick();
        // Energy is filled after the first tick, so the dampener starts the test's own ticks at
        // full charge.
        tile.getEnergyContainer().setEnergy(tile.getEnergyContainer().getMaxEnergy());
        body = RigidBodyHandle.of(subLevel);
        // The velocity is set after the tick, so only ticks run by the test act on it.
        body.setLinearVelocity(velocity);
        return tile;
    }

    private IPayloadContext context() {
        // A new server player with a random UUID is created for each packet handled.
        Player player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "pilot"));
        return Payloads.from(player);
    }

    /** Sends a packet as the network would: encoded, decoded, then handled on the server. */
    private <P extends IMekanismPacket> void send(StreamCodec<? super RegistryFriendlyByteBuf, P> codec, P packet) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec.encode(buf, packet);
        // Decoding reads back the same buffer just written, so a field the codec drops would show
        // up as a wrong value on the server.
        codec.decode(buf).handle(context());
    }

    @Test
    void guiAxisModesThenPhysicsStepRemovesVelocity() throws Exception {
        // 4 m/s on X and Z, none on Y.
        InertiaDampenerBlockEntity tile = build(new Vector3d(4, 0, 4));
        // On the screen the pilot clicks X's OFF button and sets Z's strength slider to its middle (Y keeps dampen at full strength).
        InertiaDampenerBlockEntity client = new InertiaDampenerBlockEntity(tile.getBlockPos(), tile.getBlockState());
        Minecraft mc = Minecraft.getInstance();
        // The screen needs a client player whose connection records sent payloads. The finally
        // block clears it so later tests don't see it.
        mc.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY), new GameProfile(UUID.randomUUID(), "pilot"), new ClientPacketListener());
        try {
            Inventory inventory = context().player().getInventory();
            GuiInertiaDampenerScreen screen = (GuiInertiaDampenerScreen) ClientRegistrationUtil.getScreen(FNContainerTypes.INERTIA_DAMPENER)
                    .create(new MekanismTileContainer<>(FNContainerTypes.INERTIA_DAMPENER, 0, inventory, client), inventory, Component.literal("Dampener"));
            screen.init(400, 300);
            // The first TriStateModeButton in child order is taken as X's OFF button, and the
            // click lands one pixel inside its corner.
            TriStateModeButton<?> xOff = screen.children().stream().filter(TriStateModeButton.class::isInstance).map(TriStateModeButton.class::cast).findFirst().orElseThrow();
            screen.mouseClicked(xOff.getX() + 1, xOff.getY() + 1, 0);
            // The third slider is Z's strength. The x position lands halfway along the track after
            // its 2-pixel inset, which is why the result is 0.5.
            GuiValueSliderField zStrength = screen.children().stream().filter(GuiValueSliderField.class::isInstance).map(GuiValueSliderField.class::cast).toList().get(2);
            screen.mouseClicked(zStrength.getX() + 2 + (zStrength.getWidth() - 6) / 2.0, zStrength.getY() + GuiValueSliderField.SCREEN_ROW + 2, 0);
            // Releasing the mouse ends the drag.
            screen.mouseReleased(0, 0, 0);
            List<CustomPacketPayload> sent = mc.player.connection.getSentPayloads();
            // One payload for each change: X's mode and Z's strength.
            assertEquals(2, sent.size());
            sent.forEach(packet -> send(InertiaDampenerSaveConfigPacket.STREAM_CODEC, (InertiaDampenerSaveConfigPacket) packet));
        } finally {
            mc.player = null;
        }
        // Turning X off keeps its strength at 1.0, and Z stays in DAMPEN with 0.5.
        assertEquals(new InertiaDampenerConfig.AxisConfig(DampenerMode.OFF, 1.0), tile.getConfiguration().linearX());
        assertEquals(new InertiaDampenerConfig.AxisConfig(DampenerMode.DAMPEN, 0.5), tile.getConfiguration().linearZ());
        InertiaDampenerBlockEntity reloaded = new InertiaDampenerBlockEntity(tile.getBlockPos(), tile.getBlockState());
        // Save then load into a new tile to check the configuration survives NBT.
        reloaded.loadWithComponents(tile.saveWithoutMetadata(loader.level.registryAccess()), loader.level.registryAccess());
        assertEquals(tile.getConfiguration(), reloaded.getConfiguration());

        // One game tick runs the physics steps traced below.
        loader.tick();
        assertTrue(tile.getActive());
        Vector3d v = body.getLinearVelocity(new Vector3d());
        // X untouched; Z halved per physics step (4 steps), each cut capped at 100 m/s² * dt = 1.25 m/s: 4 -> 2.75 -> 1.5 -> 0.75 -> 0.375.
        assertEquals(4.0, v.x, 1.0e-9);
        assertEquals(0.375, v.z, 1.0e-9);
        // The velocity read at the start of the last physics step.
        assertEquals(0.75, tile.getCachedLinearVelocity().z, 1.0e-9);
        // The work removed is charged two ticks later.
        loader.tick();
        loader.tick();
        // After the two further ticks, some energy has been charged for the work removed.
        assertTrue(tile.getEnergyUsed() > 0);
    }

    @Test
    void redstoneWindowSideBrakesAndComputerMethodsSetAxes() throws Exception {
        // 3 m/s on X and Z.
        InertiaDampenerBlockEntity tile = build(new Vector3d(3, 0, 3));
        BlockPos pos = tile.getBlockPos();
        // The mode travels as its ordinal number.
        send(PacketSetRedstoneMode.STREAM_CODEC, PacketSetRedstoneMode.setMode(pos, RelativeSide.BACK, InertiaDampenerRedstoneControl.LINEAR_BRAKE.ordinal()));
        assertEquals(InertiaDampenerRedstoneControl.LINEAR_BRAKE, tile.getRedstoneConfig().getMode(RelativeSide.BACK));
        InertiaDampenerBlockEntity reloaded = new InertiaDampenerBlockEntity(pos, tile.getBlockState());
        reloaded.loadWithComponents(tile.saveWithoutMetadata(loader.level.registryAccess()), loader.level.registryAccess());
        // The side's redstone mode survives a save and load as well.
        assertEquals(InertiaDampenerRedstoneControl.LINEAR_BRAKE, reloaded.getRedstoneConfig().getMode(RelativeSide.BACK));
        // The redstone block is placed on the dampener's BACK side, resolved against the way the
        // block faces.
        subLevel.getPlot().getEmbeddedLevelAccessor().setBlock(pos.relative(RelativeSide.BACK.getDirection(tile.getDirection())),
                Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);

        loader.tick();
        // With the back side powered, X is switched to BRAKE.
        assertEquals(DampenerMode.BRAKE, tile.getConfiguration().linearX().mode());
        // Braked by at most 1.25 m/s per physics step: 3 -> 1.75 -> 0.5 -> 0.
        assertEquals(0.0, body.getLinearVelocity(new Vector3d()).x, 1.0e-9);

        // A computer takes over: the window can no longer change the sides; axes are set by name.
        FactoryRegistry.callMethod(tile, "takeDigitalControl");
        // After digital control is taken, resetAll from the window leaves BACK at LINEAR_BRAKE.
        send(PacketSetRedstoneMode.STREAM_CODEC, PacketSetRedstoneMode.resetAll(pos));
        assertEquals(InertiaDampenerRedstoneControl.LINEAR_BRAKE, tile.getRedstoneConfig().getMode(RelativeSide.BACK));
        // Axis names are accepted in several spellings ("linearX", "z", "x", "linear_z"). The
        // unknown "linearW" gives false from setters and null from the getter.
        assertEquals(true, FactoryRegistry.callMethod(tile, "setAxisMode", "linearX", "off"));
        assertEquals(false, FactoryRegistry.callMethod(tile, "setAxisMode", "linearW", "brake"));
        assertEquals(true, FactoryRegistry.callMethod(tile, "setAxisStrength", "z", 0.25));
        assertEquals("OFF", FactoryRegistry.callMethod(tile, "getAxisMode", "x"));
        assertEquals(0.25, FactoryRegistry.callMethod(tile, "getAxisStrength", "linear_z"));
        assertEquals(null, FactoryRegistry.callMethod(tile, "getAxisStrength", "linearW"));
        // The redstone block and the LINEAR_BRAKE side are still in place, yet after the tick X
        // keeps 3.0 under the computer's OFF setting.
        body.setLinearVelocity(new Vector3d(3, 0, 0));
        loader.tick();
        assertEquals(3.0, body.getLinearVelocity(new Vector3d()).x, 1.0e-9);
        // The velocity comes back as a list with X first.
        List<?> velocity = (List<?>) FactoryRegistry.callMethod(tile, "getLinearVelocity");
        assertEquals(3.0, (Double) velocity.get(0), 1.0e-9);
    }
}
