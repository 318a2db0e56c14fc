/*
 * Checks the field drive, which charges on a redstone signal from energy and antimatter and then
 * applies one impulse to its sub-level. The first scenario follows a value from a screen text
 * field into a PacketFluxGuiInteract and onto the block entity. It then sets the multiplier
 * through computer calls and ticks until the impulse shows on the rigid body. The other scenarios
 * send packets directly with too-large, NaN or missing values, run a drive with no fuel, and place
 * a global drive outside any sub-level. It also provides screenElements, which the cloak and
 * anchor tests use.
 */
package dev.landalor.fluxnautics.machines;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.client.gui.GuiFieldDriveScreen;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.PacketFluxGuiInteract;
import dev.landalor.fluxnautics.network.packets.PacketFluxGuiInteract.GuiFluxInteraction;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.client.ClientRegistrationUtil;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3d;
import org.lwjgl.glfw.GLFW;
import org.junit.jupiter.api.Test;

class FieldDriveTest {

    /** Builds the screen the tile's menu opens and lists the classes of the elements it added. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<Class<?>> screenElements(ContainerTypeRegistryObject type, TileEntityMekanism tile, Player player) {
        // The menu uses window id 0 and the player's inventory. The screen comes from the factory
        // registered for this container type.
        MekanismTileContainer menu = new MekanismTileContainer(type, 0, player.getInventory(), tile);
        GuiMekanism<?> screen = (GuiMekanism<?>) ClientRegistrationUtil.getScreen(type).create(menu, player.getInventory(), Component.literal("machine"));
        // init at 400 by 300 lays out the screen so that children() is filled. Only the classes
        // are returned, so callers check membership with containsAll.
        screen.init(400, 300);
        return screen.children().stream().<Class<?>>map(Object::getClass).toList();
    }

    @Test
    void redstonePulseChargesThenOneImpulseLandsOnTheSubLevel() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.FIELD_DRIVE.defaultState(), 3);
        FieldDriveBlockEntity drive = (FieldDriveBlockEntity) loader.level.getBlockEntity(pos);
        drive.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        drive.gasTank.insert(new ChemicalStack(MekanismChemicals.ANTIMATTER, 1000), Action.EXECUTE, AutomationType.EXTERNAL);

        // The pilot types 1 into the screen's X field and confirms; the packet reaches the server.
        Player player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "pilot"));
        Minecraft mc = Minecraft.getInstance();
        // A client player is set because the text field sends its packet through
        // mc.player.connection. The finally block resets it so that later tests do not see it.
        mc.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY), new GameProfile(UUID.randomUUID(), "pilot"), new ClientPacketListener());
        try {
            MekanismTileContainer<FieldDriveBlockEntity> menu = new MekanismTileContainer<>(FNContainerTypes.FIELD_DRIVE, 0, player.getInventory(), drive);
            GuiFieldDriveScreen screen = (GuiFieldDriveScreen) ClientRegistrationUtil.getScreen(FNContainerTypes.FIELD_DRIVE)
                    .create(menu, player.getInventory(), Component.literal("Field Drive"));
            screen.init(400, 300);
            // Takes the second text field on the screen, which the step above calls the X field.
            GuiTextField fieldX = screen.children().stream().filter(GuiTextField.class::isInstance).map(GuiTextField.class::cast).toList().get(1);
            // The click focuses the field, the typed character enters the value and Enter confirms
            // it, which sends exactly one payload.
            fieldX.onClick(0, 0, 0);
            fieldX.charTyped('1', 0);
            fieldX.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
            List<CustomPacketPayload> sent = mc.player.connection.getSentPayloads();
            assertEquals(1, sent.size());
            ((PacketFluxGuiInteract) sent.get(0)).handle(Payloads.from(player));
        } finally {
            mc.player = null;
        }
        assertEquals(1.0, drive.getImpulseVectorX());
        // A computer sets the multiplier.
        FactoryRegistry.callMethod(drive, "setImpulseMultiplier", 2.0);
        assertEquals(2.0, FactoryRegistry.callMethod(drive, "getImpulseMultiplier"));
        loader.tick();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Mass comes from the ship's mass tracker after one tick. For a mass of 10 the cost is
        // round(10 × 0.5 × 2) × 100 = 1000 J.
        double mass = ship.getMassTracker().getMass();
        // Cost: mass × 0.5 J × |(2,0,0)| rounded, × 100 J per impulse; fuel: ceil(2) × 1.
        assertEquals(Math.round(mass * 0.5 * 2) * 100, FactoryRegistry.callMethod(drive, "getEnergyCost"));
        long energy = drive.getEnergyContainer().getEnergy();
        loader.tick();
        assertTrue(drive.getActive());
        // Fuel is ceil(2) × 1 = 2 units of antimatter, taken from 1000, which leaves 998.
        assertEquals(1000 - 2, drive.gasTank.getStored());
        // A save taken while charged keeps the pending impulse.
        FieldDriveBlockEntity reloaded = new FieldDriveBlockEntity(pos, drive.getBlockState());
        // A new block entity is loaded from the charged drive's save. canFunction is true on it,
        // so the pending impulse survives saving.
        reloaded.loadWithComponents(drive.saveWithoutMetadata(loader.level.registryAccess()), loader.level.registryAccess());
        assertTrue(reloaded.canFunction());
        // The energy check is made on the original drive: exactly one cost was taken while
        // charging.
        assertEquals(energy - Math.round(mass * 0.5 * 2) * 100, drive.getEnergyContainer().getEnergy());

        RigidBodyHandle body = RigidBodyHandle.of(ship);
        int ticksRequired = (int) FactoryRegistry.callMethod(drive, "getTicksRequired");
        // Runs ticksRequired − 1 ticks, and the velocity stays exactly zero. For 20 required
        // ticks, 19 run here and the 20th delivers the impulse.
        for (int i = 1; i < ticksRequired; i++) loader.tick();
        assertEquals(0.0, body.getLinearVelocity(new Vector3d()).x, 1e-9);
        loader.tick();
        // Impulse (2,0,0) × mass over the same mass: +2 blocks/s along X, once.
        assertEquals(2.0, body.getLinearVelocity(new Vector3d()).x, 1e-9);
        assertTrue(!drive.getActive());
    }

    @Test
    void guiValuesAreClampedAndADriveWithoutFuelDoesNotCharge() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.FIELD_DRIVE.defaultState(), 3);
        FieldDriveBlockEntity drive = (FieldDriveBlockEntity) loader.level.getBlockEntity(pos);
        drive.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        IPayloadContext gui = Payloads.from(new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "p")));

        CompoundTag tooMuch = new CompoundTag();
        tooMuch.putDouble("value", 5.0);
        // After a value of 5.0 and then a NaN, Y ends at 1.0. An empty tag for the multiplier
        // leaves it at 1.0.
        new PacketFluxGuiInteract(GuiFluxInteraction.IMPULSE_VEC_Y, pos, tooMuch).handle(gui);
        CompoundTag notANumber = new CompoundTag();
        notANumber.putDouble("value", Double.NaN);
        new PacketFluxGuiInteract(GuiFluxInteraction.IMPULSE_VEC_Y, pos, notANumber).handle(gui);
        new PacketFluxGuiInteract(GuiFluxInteraction.IMPULSE_MULT, pos, new CompoundTag()).handle(gui);
        assertEquals(1.0, drive.getImpulseVectorY());
        assertEquals(1.0, drive.getImpulseMultiplier());
        double mass = ship.getMassTracker().getMass();
        // Cost with the (0,1,0) vector and multiplier 1 is round(mass × 0.5) × 100. Toggling
        // global multiplies the inner product by 4 before rounding.
        assertEquals(Math.round(mass * 0.5 * 1) * 100, drive.getEnergyCost());
        new PacketFluxGuiInteract(GuiFluxInteraction.IS_GLOBAL_BUTTON, pos, new CompoundTag()).handle(gui);
        assertTrue(drive.isGlobal());
        assertEquals(Math.round(mass * 0.5 * 1 * 4) * 100, drive.getEnergyCost());

        // This drive has energy but no antimatter, so a redstone signal over two ticks starts no
        // charge and takes no energy.
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        long energy = drive.getEnergyContainer().getEnergy();
        loader.tick();
        loader.tick();
        assertTrue(!drive.getActive() && drive.getOperatingTicks() == 0);
        assertEquals(energy, drive.getEnergyContainer().getEnergy());
    }

    @Test
    void aGlobalDriveOutsideASubLevelTakesItsPulseWithoutStoppingTheTick() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // The position is in the main level and belongs to no sub-level.
        BlockPos pos = new BlockPos(0, 64, 0);
        loader.level.setBlock(pos, FNBlocks.FIELD_DRIVE.defaultState(), 3);
        FieldDriveBlockEntity drive = (FieldDriveBlockEntity) loader.level.getBlockEntity(pos);
        IPayloadContext gui = Payloads.from(new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "p")));
        new PacketFluxGuiInteract(GuiFluxInteraction.IS_GLOBAL_BUTTON, pos, new CompoundTag()).handle(gui);
        assertTrue(drive.isGlobal());
        loader.level.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Both ticks must finish without throwing. The drive ends unable to function and has no
        // operating ticks.
        loader.tick();
        loader.tick();
        assertTrue(!drive.canFunction() && drive.getOperatingTicks() == 0);
    }
}
