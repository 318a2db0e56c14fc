/*
 * Tests the stabilizer block end to end: settings are changed through its screen, packets and
 * computer methods, and the server tile must then torque a tilted sub-level level and bring it to
 * rest. Each test boots its own loader. build places a downward-facing stabilizer over a 3x3
 * netherite layer in a sub-level tilted about X and fills its energy. useScreen opens the screen
 * on a client copy of the tile and returns the payloads the clicks produced, which send replays
 * through the codec onto the server tile. The tests then tick and read the rigid body's angular
 * velocity or the tilt measured by tiltDeg. One test changes the shared base-torque config and
 * sets it back to 2048 afterward.
 */
package dev.landalor.fluxnautics.stabilizer;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.client.gui.GuiStabilizerScreen;
import dev.landalor.fluxnautics.client.gui.element.GuiValueSliderField;
import dev.landalor.fluxnautics.client.gui.element.button.GuiTextureToggleButton;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlock;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerConfig;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.StabilizerSaveConfigPacket;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import mekanism.client.ClientRegistrationUtil;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.lwjgl.glfw.GLFW;
import org.junit.jupiter.api.Test;

class StabilizerTest {

    /** A sub-level tilted about X by the given degrees, holding a stabilizer (down face DOWN) and a 3x3 layer under it. */
    private static StabilizerBlockEntity build(ModLoaderExample loader, double tiltDeg) {
        // The sub-level is rotated about X by tiltDeg; with 0 it is level.
        ServerSubLevel subLevel = loader.subLevels.allocateNewSubLevel(new Pose3d(new Vector3d(0, 100, 0),
                new Quaterniond().rotateX(Math.toRadians(tiltDeg)), new Vector3d(), new Vector3d(1, 1, 1)));
        BlockPos center = subLevel.getPlot().getCenterBlock();
        BlockState state = FNBlocks.STABILIZER.defaultState().setValue(StabilizerBlock.FACING, Direction.DOWN);
        subLevel.getPlot().getEmbeddedLevelAccessor().setBlock(center, state, Block.UPDATE_ALL);
        // i runs from 0 to 8, giving dx = i % 3 - 1 and dz = i / 3 - 1. For example, i = 5 places
        // a block at (1, -1, 0), so together they fill the 3x3 layer one block below.
        for (int i = 0; i < 9; i++) {
            subLevel.getPlot().getEmbeddedLevelAccessor().setBlock(center.offset(i % 3 - 1, -1, i / 3 - 1),
                    Blocks.NETHERITE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        }
        StabilizerBlockEntity tile = assertInstanceOf(StabilizerBlockEntity.class, loader.level.getBlockEntity(center));
        // The energy buffer is filled, so the stabilizer can act on the first tick.
        tile.getEnergyContainer().setEnergy(tile.getEnergyContainer().getMaxEnergy());
        return tile;
    }

    private static IPayloadContext context(ModLoaderExample loader) {
        // A new server player is created for each packet, used both as the handler context and for
        // the inventory in useScreen.
        Player player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "pilot"));
        return Payloads.from(player);
    }

    /** Sends the packet as the network would: encoded, decoded, then handled on the server. */
    private static void send(ModLoaderExample loader, StabilizerSaveConfigPacket packet) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        StabilizerSaveConfigPacket.STREAM_CODEC.encode(buf, packet);
        StabilizerSaveConfigPacket.STREAM_CODEC.decode(buf).handle(context(loader));
    }

    private static double tiltDeg(ServerSubLevel subLevel) {
        // Turns the local down vector into world space. The tilt is the angle between it and world
        // down, whose cosine is -down.y.
        Vector3d down = subLevel.logicalPose().orientation().transform(new Vector3d(0, -1, 0));
        // min(1.0) keeps rounding from pushing the cosine above 1, where acos returns NaN. At a
        // 20° tilt about X, -down.y is cos 20°, which gives 20.
        return Math.toDegrees(Math.acos(Math.min(1.0, -down.y)));
    }

    /** Opens the stabilizer's screen on a client copy of the tile, lets the pilot click, and returns what it sent. */
    private static List<CustomPacketPayload> useScreen(ModLoaderExample loader, StabilizerBlockEntity server, Consumer<GuiStabilizerScreen> clicks) {
        StabilizerBlockEntity client = new StabilizerBlockEntity(server.getBlockPos(), server.getBlockState());
        Minecraft mc = Minecraft.getInstance();
        // A client player whose connection records payloads. It is cleared in finally so no test
        // leaks it.
        mc.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY), new GameProfile(UUID.randomUUID(), "pilot"), new ClientPacketListener());
        try {
            Inventory inventory = context(loader).player().getInventory();
            GuiStabilizerScreen screen = (GuiStabilizerScreen) ClientRegistrationUtil.getScreen(FNContainerTypes.STABILIZER)
                    .create(new MekanismTileContainer<>(FNContainerTypes.STABILIZER, 0, inventory, client), inventory, Component.literal("Stabilizer"));
            screen.init(400, 300);
            clicks.accept(screen);
            // Copied before the finally block clears the player that owns the recording
            // connection.
            return List.copyOf(mc.player.connection.getSentPayloads());
        } finally {
            mc.player = null;
        }
    }

    private static <T> T element(GuiStabilizerScreen screen, Class<T> type, int index) {
        // The index counts only children of the given type, in screen order. It throws if fewer
        // exist.
        return screen.children().stream().filter(type::isInstance).map(type::cast).toList().get(index);
    }

    @Test
    void guiConfigThenPhysicsStepTorquesTheTiltedSubLevelBackToLevel() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        StabilizerBlockEntity tile = build(loader, 20);
        // get(0) relies on this fresh loader holding only the sub-level built above.
        ServerSubLevel subLevel = (ServerSubLevel) loader.subLevels.getAllSubLevels().get(0);
        // The pilot drags force to its end (2.0), damping to its start (0.0), and turns off bidirectional torque.
        List<CustomPacketPayload> sent = useScreen(loader, tile, screen -> {
            GuiValueSliderField force = element(screen, GuiValueSliderField.class, 0);
            // Clicking at the slider's right end sets force to its maximum, 2.0.
            screen.mouseClicked(force.getX() + force.getWidth() - 1, force.getY() + GuiValueSliderField.SCREEN_ROW + 2, 0);
            screen.mouseReleased(0, 0, 0);
            GuiValueSliderField damping = element(screen, GuiValueSliderField.class, 1);
            // Clicking at the left end sets damping to its minimum, 0.0.
            screen.mouseClicked(damping.getX() + 1, damping.getY() + GuiValueSliderField.SCREEN_ROW + 2, 0);
            screen.mouseReleased(0, 0, 0);
            // The fourth texture toggle button is the bidirectional-torque switch.
            MekanismButton bidirectional = element(screen, GuiTextureToggleButton.class, 3);
            screen.mouseClicked(bidirectional.getX() + 1, bidirectional.getY() + 1, 0);
        });
        // Three payloads, one for each change.
        assertEquals(3, sent.size());
        sent.forEach(packet -> send(loader, (StabilizerSaveConfigPacket) packet));
        assertEquals(2.0, tile.config.forcePercent());
        assertEquals(0.0, tile.config.dampingPercent());
        assertFalse(tile.config.bidirectionalTorque());
        // The saved block keeps the config.
        StabilizerBlockEntity reloaded = new StabilizerBlockEntity(tile.getBlockPos(), tile.getBlockState());
        reloaded.loadWithComponents(tile.saveWithoutMetadata(loader.level.registryAccess()), loader.level.registryAccess());
        // The whole config must compare equal after a save and load.
        assertEquals(tile.config, reloaded.config);

        // Two ticks pass before the spin is checked.
        loader.tick();
        loader.tick();
        assertTrue(tile.getActive());
        Vector3d omega = RigidBodyHandle.of(subLevel).getAngularVelocity(new Vector3d());
        // Tilted +20° about X: the torque spins it back, about -X only.
        assertTrue(omega.x < -1.0e-3, "angular velocity " + omega);
        // Y and Z stay exactly zero because the tilt is only about X and the 3x3 layer is
        // symmetric.
        assertEquals(0.0, omega.y, 1.0e-9);
        assertEquals(0.0, omega.z, 1.0e-9);
        assertTrue(tiltDeg(subLevel) < 20.0);
        // 60 more ticks give the stabilizer time to reach level and stop.
        for (int i = 0; i < 60; i++) {
            loader.tick();
        }
        // Level, and at rest: the precision zone's settle damping snaps the last slow spin to zero.
        assertTrue(tiltDeg(subLevel) < 0.001, "tilt " + tiltDeg(subLevel));
        // The comparison is exact, so any leftover spin fails.
        assertEquals(0.0, RigidBodyHandle.of(subLevel).getAngularVelocity(new Vector3d()).length());
        assertTrue(tile.getEnergyUsed() > 0);
    }

    @Test
    void typedValueWithoutALeadingZeroIsStored() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // A level sub-level: this test is about text entry, not torque.
        StabilizerBlockEntity tile = build(loader, 0);
        // The pilot clicks the damping number, erases "0.25" and types ".5".
        List<CustomPacketPayload> sent = useScreen(loader, tile, screen -> {
            GuiValueSliderField damping = element(screen, GuiValueSliderField.class, 1);
            // Clicking one pixel inside the top corner hits the number field, not the slider row
            // that sits SCREEN_ROW lower.
            screen.mouseClicked(damping.getX() + 1, damping.getY() + 1, 0);
            // Four backspaces clear the four characters of "0.25".
            for (int i = 0; i < 4; i++) {
                screen.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
            }
            screen.charTyped('.', 0);
            screen.charTyped('5', 0);
        });
        // No payload count is checked here; every captured payload is replayed onto the server
        // tile.
        sent.forEach(packet -> send(loader, (StabilizerSaveConfigPacket) packet));
        assertEquals(0.5, tile.config.dampingPercent());
    }

    @Test
    void raisingTheBaseTorqueSettingTurnsTheSameTiltFaster() throws Exception {
        // spin[0] is measured with a base torque of 2048 and spin[1] with 4096.
        double[] spin = new double[2];
        for (int i = 0; i < 2; i++) {
            ModLoaderExample loader = ModLoaderExample.boot();
            // The config value is global, so it is set before build and restored after both runs.
            FluxnauticsConfig.common.stabilizerBaseTorque.set(2048.0 * (i + 1));
            StabilizerBlockEntity tile = build(loader, 20);
            loader.tick();
            // getContaining finds the sub-level holding the tile. Its X angular velocity is
            // negative as it turns back from the +20° tilt.
            spin[i] = RigidBodyHandle.of((ServerSubLevel) Sable.HELPER.getContaining(tile)).getAngularVelocity(new Vector3d()).x;
        }
        FluxnauticsConfig.common.stabilizerBaseTorque.set(2048.0);
        // Doubling the base torque must give a faster, more negative spin: for example -0.2 for
        // spin[0] and -0.4 for spin[1].
        assertTrue(spin[1] < spin[0] && spin[0] < 0, "spins " + spin[0] + ", " + spin[1]);
    }

    @Test
    void manualModeFollowsRedstoneAndZeroForceOnlyDampsEnabledAxes() throws Exception {
        // Both stabilizers below share this loader, each in its own sub-level.
        ModLoaderExample loader = ModLoaderExample.boot();
        StabilizerBlockEntity manual = build(loader, 0);
        ServerSubLevel manualLevel = (ServerSubLevel) Sable.HELPER.getContaining(manual);
        // A redstone block north of the manual stabilizer powers that side.
        manualLevel.getPlot().getEmbeddedLevelAccessor().setBlock(manual.getBlockPos().north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // A block south too, so the mass stays symmetric.
        manualLevel.getPlot().getEmbeddedLevelAccessor().setBlock(manual.getBlockPos().south(), Blocks.NETHERITE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Manual mode with no damping, so any spin comes from the redstone input alone.
        StabilizerConfig config = StabilizerConfig.makeDefault();
        config.setMode(StabilizerBlockEntity.GyroMode.MANUAL);
        config.setDampingPercent(0.0);
        send(loader, new StabilizerSaveConfigPacket(manual.getBlockPos(), config));
        // A computer naming a mode in the wrong case is refused, and the mode stays.
        assertThrows(ComputerException.class, () -> FactoryRegistry.callMethod(manual, "setStabilizerConfigPartial", Map.of("mode", "manual")));
        // The refused call leaves the mode MANUAL.
        assertEquals(StabilizerBlockEntity.GyroMode.MANUAL, manual.config.mode());

        StabilizerBlockEntity damper = build(loader, 0);
        ServerSubLevel damperLevel = (ServerSubLevel) Sable.HELPER.getContaining(damper);
        // Spin of 0.4 on X and Y.
        RigidBodyHandle.of(damperLevel).setAngularVelocity(new Vector3d(0.4, 0.4, 0));
        config = StabilizerConfig.makeDefault();
        // No force and half damping, with pitch stabilization off.
        config.setForcePercent(0.0);
        config.setDampingPercent(0.5);
        config.setStabilizePitch(false);
        send(loader, new StabilizerSaveConfigPacket(damper.getBlockPos(), config));

        // One tick runs both sub-levels.
        loader.tick();
        // North at 15: full pitch torque (+X) and a quarter of it against roll (-Z), none on yaw.
        Vector3d omega = RigidBodyHandle.of(manualLevel).getAngularVelocity(new Vector3d());
        // Only the powered north face is lit.
        assertTrue(manual.isLit(Direction.NORTH) && !manual.isLit(Direction.SOUTH));
        assertTrue(omega.x > 1.0e-3 && omega.z < -1.0e-4, "angular velocity " + omega);
        assertEquals(0.0, omega.y, 1.0e-9);
        // No force: yaw spin halves on each of the 4 physics steps; pitch is not stabilized and keeps spinning.
        omega = RigidBodyHandle.of(damperLevel).getAngularVelocity(new Vector3d());
        // Yaw halves on each of the 4 steps: 0.4 → 0.2 → 0.1 → 0.05 → 0.025, which is 0.4 / 16.
        assertEquals(0.4 / 16, omega.y, 1.0e-3);
        // Pitch is not stabilized, so X stays at 0.4.
        assertEquals(0.4, omega.x, 1.0e-3);
    }
}
