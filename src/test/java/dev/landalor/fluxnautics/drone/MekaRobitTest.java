/*
 * Covers the robit drone from item to entity and renderer. Deploying the robit item spawns a drone
 * bound to it through a data component. The tests check that the drone follows and fights for its
 * owner on the robit's energy, refuses an assist hit it cannot pay for, and breaks a block the
 * client's assist click points at. They also check that the swarm unit spawns minions, that the
 * quantum pull unit drags items toward the owner, and that the shared item model shows its
 * thruster again after a drone-view frame hid it. Each test boots its own loader, and the
 * client-side tests set Minecraft's level and player and clear them in a finally block.
 */
package dev.landalor.fluxnautics.drone;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.FluxnauticsClient;
import dev.landalor.fluxnautics.client.render.MekaRobitItemRenderer;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.registry.FNItems;

import dev.landalor.fluxnautics.content.items.drone.MekaRobitItem;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneAssistPacket;
import dev.landalor.fluxnautics.registry.FNEntityTypes;

import dev.landalor.fluxnautics.registry.FNModules;

import foundry.veil.api.client.render.VeilRenderBridge;
import foundry.veil.api.event.VeilRenderLevelStageEvent;
import foundry.veil.platform.VeilEventPlatform;

import java.util.UUID;

import mekanism.api.energy.IEnergyContainer;
import mekanism.client.ClientRegistrationUtil;
import mekanism.common.content.gear.ModuleHelper;
import mekanism.common.network.to_client.PacketLightningRender;
import mekanism.common.registries.MekanismItems;
import mekanism.common.util.StorageUtils;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class MekaRobitTest {
    /**
     * A plain monster with its own EntityType, 0.6 by 1.8 blocks, used here and in
     * FieldManipulatorTest as a target for the drone and the manipulator.
     */
    static class Hostile extends Monster {
        static final EntityType<Hostile> TYPE = new EntityType<>(Hostile::new, MobCategory.MONSTER, EntityDimensions.scalable(0.6F, 1.8F), false, true, 8);

        Hostile(EntityType<Hostile> type, net.minecraft.world.level.Level level) {
            super(type, level);
        }
    }

    @Test
    void robitItemDeploysDroneThatFollowsFightsAndIsDismissed() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer owner = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "owner"));
        owner.moveTo(0, 64, 0, 0, 0);
        loader.level.addFreshEntity(owner);
        // getFilledEnergyVariant gives a robit at full charge; that level is kept as full to
        // detect the energy spent on fighting.
        ItemStack robit = StorageUtils.getFilledEnergyVariant(FNItems.MEKA_ROBIT);
        owner.setItemInHand(InteractionHand.MAIN_HAND, robit);
        IEnergyContainer energy = StorageUtils.getEnergyContainer(robit, 0);
        long full = energy.getEnergy();

        // use must consume the action and store the spawned drone's UUID on the stack, which
        // findByUuid then resolves in the level.
        assertTrue(robit.getItem().use(loader.level, owner, InteractionHand.MAIN_HAND).getResult().consumesAction());
        UUID bound = robit.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
        EntityMekaRobit drone = EntityMekaRobit.findByUuid(loader.level, bound);
        assertNotNull(drone);
        assertEquals(owner, drone.getOwner());

        // The owner walks away: the drone follows.
        owner.moveTo(20, 64, 0, 0, 0);
        for (int i = 0; i < 60; i++) loader.tick();
        assertTrue(drone.distanceTo(owner) < 12, "drone at " + drone.position());

        // A hostile in range is targeted and hurt, paid from the robit's energy.
        Hostile hostile = new Hostile(Hostile.TYPE, loader.level);
        hostile.moveTo(drone.getX() + 4, drone.getY(), drone.getZ(), 0, 0);
        loader.level.addFreshEntity(hostile);
        float health = hostile.getHealth();
        // The loop stops at the first tick that lowers the hostile's health, or after 100 ticks if
        // none does.
        for (int i = 0; i < 100 && hostile.getHealth() >= health; i++) loader.tick();
        assertEquals(hostile, drone.getTarget());
        assertTrue(hostile.getHealth() < health);
        assertTrue(energy.getEnergy() < full);

        // Sneak-use on the drone dismisses it and unbinds the item.
        owner.setShiftKeyDown(true);
        // The shift key must be down for interact to dismiss; the removal shows after the
        // following tick.
        assertTrue(drone.interact(owner, InteractionHand.MAIN_HAND).consumesAction());
        loader.tick();
        assertTrue(drone.isRemoved());
        // The check reads the same stack the owner holds, so dismissal must clear the component on
        // that stack.
        assertFalse(robit.has(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get()));
    }

    @Test
    void assistOnAMobDealsNoHitTheRobitCannotPayFor() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer owner = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "owner"));
        owner.moveTo(0, 64, 0, 0, 0);
        loader.level.addFreshEntity(owner);
        ItemStack robit = StorageUtils.getFilledEnergyVariant(FNItems.MEKA_ROBIT);
        owner.setItemInHand(InteractionHand.MAIN_HAND, robit);
        robit.getItem().use(loader.level, owner, InteractionHand.MAIN_HAND);
        EntityMekaRobit drone = EntityMekaRobit.findByUuid(loader.level, robit.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get()));
        Hostile hostile = new Hostile(Hostile.TYPE, loader.level);
        hostile.moveTo(drone.getX() + 3, drone.getY(), drone.getZ(), 0, 0);
        loader.level.addFreshEntity(hostile);
        float health = hostile.getHealth();

        // Less energy than one 8-damage hit costs (2000 J per damage point / 2).
        StorageUtils.getEnergyContainer(robit, 0).setEnergy(7_000);
        // The packet names the drone and the hostile by entity id and is handled as if the owner
        // sent it.
        new ServerboundDroneAssistPacket(drone.getId(), true, false, false, BlockPos.ZERO, hostile.getId(), new Vector3f()).handle(Payloads.from(owner));
        loader.tick();
        assertEquals(health, hostile.getHealth());
    }

    @Test
    void assistClickFromTheClientHasTheDroneBreakTheBlockInView() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "owner");
        ServerPlayer owner = new ServerPlayer(loader.level.getServer(), loader.level, profile);
        owner.moveTo(0.5, 64, 0.5, 0, 0);
        loader.level.addFreshEntity(owner);
        ItemStack robit = StorageUtils.getFilledEnergyVariant(FNItems.MEKA_ROBIT);
        // Assist mode is set on the stack before use so the deployed drone answers assist clicks.
        robit.set(FNDataComponents.DRONE_MODE.get(), MekaRobitItem.DroneMode.ASSIST);
        owner.setItemInHand(InteractionHand.MAIN_HAND, robit);
        robit.getItem().use(loader.level, owner, InteractionHand.MAIN_HAND);
        EntityMekaRobit drone = EntityMekaRobit.findByUuid(loader.level, robit.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get()));
        // The block stands five blocks ahead along +Z and one above the player's feet, in front of
        // the player at (0.5, 64, 0.5).
        BlockPos target = new BlockPos(0, 65, 5);
        loader.level.setBlock(target, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);

        // The client sees the same player, remote, drone and block.
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        ClientPacketListener connection = new ClientPacketListener();
        LocalPlayer local = new LocalPlayer(clientLevel, profile, connection);
        local.moveTo(0.5, 64, 0.5, 0, 0);
        local.setItemInHand(InteractionHand.MAIN_HAND, robit.copy());
        EntityMekaRobit clientDrone = FNEntityTypes.MEKA_ROBIT.get().create(clientLevel);
        // The client drone copies the server drone's id and UUID so the order sent from the client
        // names the entity the server knows.
        clientDrone.setId(drone.getId());
        clientDrone.setUUID(drone.getUUID());
        clientDrone.moveTo(drone.getX(), drone.getY(), drone.getZ(), 0, 0);
        clientLevel.addFreshEntity(local);
        clientLevel.addFreshEntity(clientDrone);
        clientLevel.setBlock(target, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        Minecraft mc = Minecraft.getInstance();
        mc.level = clientLevel;
        mc.player = local;
        try {
            // Attack pressed and held for a tick: the click becomes an assist order for the block.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            mc.options.keyAttack.setDown(true);
            InputEvent.InteractionKeyMappingTriggered click = new InputEvent.InteractionKeyMappingTriggered(0, mc.options.keyAttack, InteractionHand.MAIN_HAND);
            NeoForge.EVENT_BUS.post(click);
            // The handler must cancel the click, so the attack key is taken over by the drone
            // order.
            assertTrue(click.isCanceled());
            // tickCount is advanced so the next client tick sees the key held for a tick, which
            // the existing comment above gives as the condition for the order.
            local.tickCount++;
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            // The order is the last payload sent, and it is handled on the server as coming from
            // the owner.
            ServerboundDroneAssistPacket order = (ServerboundDroneAssistPacket) connection.getSentPayloads().getLast();
            order.handle(Payloads.from(owner));
            // Up to 40 ticks are allowed, ending early once the block is air.
            for (int i = 0; i < 40 && !loader.level.getBlockState(target).isAir(); i++) loader.tick();
            assertTrue(loader.level.getBlockState(target).isAir());
        } finally {
            // The key is released and a client tick is run even on failure, so no held attack
            // carries into other tests.
            mc.options.keyAttack.setDown(false);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            mc.player = null;
            mc.level = null;
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void swarmUnitInTheSuitSpawnsMinionsAndQuantumPullDrawsItemsToTheOwner() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer owner = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "owner"));
        owner.moveTo(0.5, 64, 0.5, 0, 0);
        loader.level.addFreshEntity(owner);

        // One swarm unit in a worn, charged MekaSuit body: two minions follow the wearer.
        ItemStack body = new ItemStack(MekanismItems.MEKASUIT_BODYARMOR.get());
        // addModule must report one installed unit; the raw Holder cast is why the warnings are
        // suppressed.
        assertEquals(1, ModuleHelper.get().getModuleContainer(body).addModule(null, body, (Holder) FNModules.SWARM_UNIT, 1));
        StorageUtils.getEnergyContainer(body, 0).setEnergy(StorageUtils.getEnergyContainer(body, 0).getMaxEnergy());
        owner.setItemSlot(EquipmentSlot.CHEST, body);
        // Five ticks with the charged body worn must spawn the minions, which are counted within
        // 16 blocks and filtered by isSwarmMinion.
        for (int i = 0; i < 5; i++) loader.tick();
        assertEquals(2, loader.level.getEntitiesOfClass(EntityMekaRobit.class, owner.getBoundingBox().inflate(16), EntityMekaRobit::isSwarmMinion).size());
        // The wearer, tracking the minions, gets the spawn lightning.
        assertEquals(2, owner.connection.getSentPayloads().stream().filter(PacketLightningRender.class::isInstance).count());

        // A quantum pull unit in the robit draws a nearby item toward the owner.
        ItemStack robit = StorageUtils.getFilledEnergyVariant(FNItems.MEKA_ROBIT);
        assertEquals(1, ModuleHelper.get().getModuleContainer(robit).addModule(null, robit, (Holder) FNModules.QUANTUM_PULL_UNIT, 1));
        owner.setItemInHand(InteractionHand.MAIN_HAND, robit);
        robit.getItem().use(loader.level, owner, InteractionHand.MAIN_HAND);
        EntityMekaRobit drone = EntityMekaRobit.findByUuid(loader.level, robit.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get()));
        // The item starts 3 blocks east and 3 south of the drone; ten ticks must bring it closer
        // to the owner and drain the robit.
        ItemEntity item = new ItemEntity(loader.level, drone.getX() + 3, drone.getY(), drone.getZ() + 3, new ItemStack(FNItems.MEKA_ROBIT.get()));
        loader.level.addFreshEntity(item);
        double before = item.distanceTo(owner);
        long energy = StorageUtils.getEnergyContainer(robit, 0).getEnergy();
        for (int i = 0; i < 10; i++) loader.tick();
        assertTrue(item.distanceTo(owner) < before, item.distanceTo(owner) + " vs " + before);
        assertTrue(StorageUtils.getEnergyContainer(robit, 0).getEnergy() < energy);
        // An item east of the owner is pulled west at the per-axis cap of 1 (times 0.2), not faster.
        ItemEntity east = new ItemEntity(loader.level, owner.getX() + 5, owner.getY() + 0.5, owner.getZ(), new ItemStack(FNItems.MEKA_ROBIT.get()));
        loader.level.addFreshEntity(east);
        loader.tick();
        // After one tick the item's x velocity must be -0.2 within 0.05, even though it starts
        // five blocks away.
        assertEquals(-0.2, east.getDeltaMovement().x, 0.05);
    }

    @Test
    void robitItemDrawsItsThrusterAgainAfterTheDroneViewHidIt() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // A resource reload: the entity layers are baked, then the item renderers rebuild their models.
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        // Posting the layer event on the mod bus collects the layer definitions, which are baked
        // and registered in the entity model set before the reload listeners build the item models
        // from them.
        loader.modBus.post(layers);
        layers.getLayerDefinitions().forEach((location, layer) -> Minecraft.getInstance().getEntityModels().register(location, () -> layer.get().bakeRoot()));
        // The listeners are given a null resource manager and are called to rebuild the renderers'
        // models.
        ClientRegistrationUtil.getReloadListeners().forEach(listener -> listener.onResourceManagerReload(null));
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        LocalPlayer local = new LocalPlayer(clientLevel, new GameProfile(UUID.randomUUID(), "owner"), new ClientPacketListener());
        EntityMekaRobit drone = FNEntityTypes.MEKA_ROBIT.get().create(clientLevel);
        clientLevel.addFreshEntity(local);
        clientLevel.addFreshEntity(drone);
        Minecraft mc = Minecraft.getInstance();
        mc.level = clientLevel;
        mc.player = local;
        try {
            // A frame flown through the drone draws its wings without core, shell or thruster.
            FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER.enterFPV(local, drone);
            VeilEventPlatform.INSTANCE.postRenderLevelStage(VeilRenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, mc.levelRenderer,
                    mc.renderBuffers().bufferSource(), VeilRenderBridge.create(new PoseStack()), new Matrix4f(), new Matrix4f(), 0,
                    mc.getTimer(), new Camera(), new Frustum(new Matrix4f(), new Matrix4f()));
            // The check reads the item renderer's model after the drone-view frame, so that
            // frame's hidden thruster is still hidden on the shared model.
            assertFalse(MekaRobitItemRenderer.RENDERER.model.thruster.visible);
            FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER.exitFPV();

            // The robit item drawn afterwards shows its thruster again.
            MekaRobitItemRenderer.RENDERER.renderByItem(StorageUtils.getFilledEnergyVariant(FNItems.MEKA_ROBIT), ItemDisplayContext.GUI,
                    new PoseStack(), mc.renderBuffers().bufferSource(), 0, 0);
            assertTrue(MekaRobitItemRenderer.RENDERER.model.thruster.visible);
        } finally {
            // exitFPV is called again in finally so a failed assertion does not leave the drone
            // view active.
            FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER.exitFPV();
            mc.player = null;
            mc.level = null;
        }
    }
}
