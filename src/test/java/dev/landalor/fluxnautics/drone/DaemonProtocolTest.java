/*
 * Drives a daemon protocol dock through its life in one test. Placing the dock, filling its energy
 * buffer and putting a robit item into slot 1 makes it charge the robit and deploy a drone homed
 * on the dock. The drone's patrol targets are then checked against the configured range, and the
 * dock's screen is built on a server player's menu. Finally, emptying slot 1 recalls the drone.
 * Each stage relies on the state left by the one before, so the steps must keep their order.
 */
package dev.landalor.fluxnautics.drone;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.client.gui.GuiAngelProtocolScreen;
import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolBlockEntity;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.registry.FNItems;

import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.client.ClientRegistrationUtil;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.util.StorageUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class DaemonProtocolTest {
    @Test
    void dockDeploysItsRobitWhosePatrolCircleIsTheDock() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        BlockPos pos = new BlockPos(0, 64, 0);
        loader.level.setBlock(pos, FNBlocks.DAEMON_PROTOCOL.defaultState(), 3);
        DaemonProtocolBlockEntity dock = (DaemonProtocolBlockEntity) loader.level.getBlockEntity(pos);
        // Filling the buffer to its maximum gives the dock the energy it passes to the robit
        // during the ticks below.
        dock.getEnergyContainer().insert(dock.getEnergyContainer().getMaxEnergy(), Action.EXECUTE, AutomationType.EXTERNAL);
        ItemStack robit = new ItemStack(FNItems.MEKA_ROBIT.get());
        // Slot index 1 holds the robit; the same index is cleared at the end to trigger the
        // recall.
        dock.getInventorySlots(null).get(1).setStack(robit);

        // Forty-five server ticks pass before anything is checked, so charging and launch must
        // both finish within that span.
        for (int i = 0; i < 45; i++) loader.tick();
        // The dock charged the robit from its buffer and launched the drone.
        assertTrue(StorageUtils.getEnergyContainer(dock.getDroneStack(), 0).getEnergy() > 0);
        // isDroneDeployed is reached through the computer-method registry by name, so renaming
        // that exposed method breaks this call.
        assertEquals(true, FactoryRegistry.callMethod(dock, "isDroneDeployed"));
        // The drone is searched for within eight blocks of the dock; getFirst throws if none was
        // spawned.
        EntityMekaRobit drone = loader.level.getEntitiesOfClass(EntityMekaRobit.class, new net.minecraft.world.phys.AABB(pos).inflate(8)).getFirst();
        assertEquals(pos, drone.getHome().orElseThrow().pos());

        // Its patrol goal picks points around the dock: within the configured range across, half of it up or down.
        int range = FluxnauticsConfig.common.daemonProtocolPatrolRange.getOrDefault();
        Vec3 centre = Vec3.atCenterOf(pos);
        int picked = 0;
        for (int i = 0; i < 40; i++) {
            loader.tick();
            if (drone.getMoveControl().hasWanted()) {
                picked++;
                Vec3 wanted = new Vec3(drone.getMoveControl().getWantedX(), drone.getMoveControl().getWantedY(), drone.getMoveControl().getWantedZ());
                // Horizontal distance uses hypot on x and z only, and the vertical limit divides
                // by 2.0 so an odd range is not truncated: with range 5 the drone may aim up to
                // 2.5 blocks above or below the block centre.
                assertTrue(Math.hypot(wanted.x - centre.x, wanted.z - centre.z) <= range && Math.abs(wanted.y - centre.y) <= range / 2.0, "wanted " + wanted);
            }
        }
        // Without this check the loop would pass even if the move control never received a target.
        assertTrue(picked > 0);

        // The dock's screen builds its elements.
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "p"));
        MekanismTileContainer<DaemonProtocolBlockEntity> menu = new MekanismTileContainer<>(FNContainerTypes.DAEMON_PROTOCOL, 0, player.getInventory(), dock);
        GuiAngelProtocolScreen screen = (GuiAngelProtocolScreen) ClientRegistrationUtil.getScreen(FNContainerTypes.DAEMON_PROTOCOL)
                .create(menu, player.getInventory(), Component.literal("Daemon"));
        // init with a 400 by 300 size adds the widgets to children(), which the next line searches
        // for an inner screen.
        screen.init(400, 300);
        assertTrue(screen.children().stream().anyMatch(GuiInnerScreen.class::isInstance));

        // Without its robit the dock calls the drone back.
        dock.getInventorySlots(null).get(1).setStack(ItemStack.EMPTY);
        loader.tick();
        // A single tick after the slot empties must be enough for the drone to be removed.
        assertTrue(drone.isRemoved());
        assertEquals(false, FactoryRegistry.callMethod(dock, "isDroneDeployed"));
    }
}
