package dev.landalor.fluxnautics.forcefield;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.api.datamaps.ForcefieldAbsorption;
import dev.landalor.fluxnautics.api.datamaps.IFNDataMapTypes;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldBubbleEmitterConfig;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.forcefield.EmitterSaveConfigPacket;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import dev.landalor.fluxnautics.mixin.sable.BlockGetterMixinMixin;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.FactoryRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class ForcefieldEmitterTest {

    static class Grunt extends Monster {
        Grunt(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }
    }

    static final EntityType<Grunt> GRUNT = Registry.register(BuiltInRegistries.ENTITY_TYPE, Fluxnautics.id("test_grunt"),
            EntityType.Builder.of(Grunt::new, MobCategory.MONSTER).sized(0.5F, 0.5F).build("test_grunt"));
    static final EntityType<Grunt> BLOB = Registry.register(BuiltInRegistries.ENTITY_TYPE, Fluxnautics.id("test_blob"),
            EntityType.Builder.of(Grunt::new, MobCategory.MONSTER).sized(0.5F, 0.5F).build("test_blob"));

    /** A ship at (x, 100, 0) whose one block sits at the pose position. */
    static ServerSubLevel ship(ModLoaderExample loader, double x, BlockState state) {
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.logicalPose().rotationPoint().set(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        ship.logicalPose().position().set(x, 100, 0);
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, state, 3);
        return ship;
    }

    static ForcefieldEmitterBlockEntity emitterOn(ModLoaderExample loader, ServerSubLevel ship) {
        ForcefieldEmitterBlockEntity emitter = (ForcefieldEmitterBlockEntity) loader.level.getBlockEntity(ship.getPlot().getCenterBlock());
        emitter.getEnergyContainer().insert(100_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        return emitter;
    }

    @Test
    void poweredEmitterRaisesABubbleThatPushesEntitiesAndSubLevelsOut() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel home = ship(loader, 0, FNBlocks.FORCEFIELD_EMITTER.defaultState());
        ForcefieldEmitterBlockEntity emitter = emitterOn(loader, home);

        Grunt grunt = GRUNT.create(loader.level);
        grunt.moveTo(2, 100, 0, 0, 0);
        loader.level.addFreshEntity(grunt);
        Grunt blob = BLOB.create(loader.level);
        blob.moveTo(0, 102, 0, 0, 0);
        loader.level.addFreshEntity(blob);
        BuiltInRegistries.ENTITY_TYPE.getDataMap(IFNDataMapTypes.INSTANCE.forcefieldAbsorption())
                .put(BuiltInRegistries.ENTITY_TYPE.getResourceKey(BLOB).orElseThrow(), new ForcefieldAbsorption(40, false));
        ServerSubLevel intruder = ship(loader, 3, Blocks.NETHERITE_BLOCK.defaultBlockState());

        loader.tick();
        // The first sub-level tick sized the storage by the ship's mass; fill it again.
        emitterOn(loader, home);
        long energy = emitter.getEnergyContainer().getEnergy();
        loader.tick();

        assertTrue(emitter.getActive());
        // Bubble around a 1-block ship with the default expansion 5: (1 + 5) / 2 · √3.
        double radius = 3 * Math.sqrt(3);
        assertEquals(4 / 3.0 * Math.PI * radius * radius * radius, (double) FactoryRegistry.callMethod(emitter, "getFieldVolume"), 1e-6);
        // This tick drew the passive cost plus the impacts' cost.
        assertEquals(energy - emitter.getEnergyContainer().getEnergy(), emitter.getEnergyUsed());
        assertTrue(emitter.getEnergyUsed() > emitter.getEnergyCost());
        // The grunt was put just outside the shell, the absorbable blob removed.
        assertTrue(grunt.getX() > radius, "grunt at " + grunt.position());
        assertTrue(blob.isRemoved());
        // The intruding ship got a push away from the emitter.
        assertTrue(RigidBodyHandle.of(intruder).getLinearVelocity(new Vector3d()).x > 0);
        // One push per physics step, each capped at 0.5, not one for every corner inside the bubble.
        assertEquals(4.0, RigidBodyHandle.of(intruder).getLinearVelocity(new Vector3d()).x, 1e-9);
        assertEquals(0, RigidBodyHandle.of(home).getLinearVelocity(new Vector3d()).x, 1e-9);
        // The blob, the grunt and the ship each show their own impact.
        assertEquals(3, emitter.activeImpacts.size());

        // The config window lets foreign sub-levels in and shrinks the padding; its packet crosses the wire.
        ForcefieldBubbleEmitterConfig config = ForcefieldBubbleEmitterConfig.makeDefault(emitter);
        config.setAllowForeignSublevels(true);
        config.setFieldExpansion(2);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), loader.level.registryAccess());
        EmitterSaveConfigPacket.STREAM_CODEC.encode(buf, new EmitterSaveConfigPacket(emitter.getBlockPos(), config));
        Player player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "warden"));
        EmitterSaveConfigPacket.STREAM_CODEC.decode(buf).handle(Payloads.from(player));
        assertEquals(config, emitter.config);
        emitterOn(loader, home);
        loader.tick();
        assertTrue(emitter.config.allowForeignSublevels());
        double smaller = 1.5 * Math.sqrt(3);
        assertEquals(4 / 3.0 * Math.PI * smaller * smaller * smaller, emitter.getFieldVolume(), 1e-6);
        Map<?, ?> saved = (Map<?, ?>) FactoryRegistry.callMethod(emitter, "getEmitterConfig");
        assertEquals(2.0, saved.get("field_expansion"));
    }

    @Test
    void absorbedEntitiesCanOverloadTheFieldIntoALongerCooldown() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel home = ship(loader, 0, FNBlocks.FORCEFIELD_EMITTER.defaultState());
        ForcefieldEmitterBlockEntity emitter = emitterOn(loader, home);
        loader.tick();
        emitterOn(loader, home);
        loader.tick();
        assertTrue(emitter.getActive());

        // A computer patch changes only the keys it names; a malformed full config is refused.
        FactoryRegistry.callMethod(emitter, "setEmitterConfigPartial", Map.of("allow_projectiles", true));
        assertTrue(emitter.config.allowProjectiles());
        assertTrue(emitter.config.allowPassiveMobs());
        assertFalse(emitter.config.allowHostileMobs());
        assertThrows(ComputerException.class, () -> FactoryRegistry.callMethod(emitter, "setEmitterConfigFull", Map.of("field_expansion", "wide")));
        // Keys a full config leaves out, as in one saved before they existed, take a fresh emitter's values.
        FactoryRegistry.callMethod(emitter, "setEmitterConfigFull", Map.of("allow_passive", true));
        assertEquals(ForcefieldBubbleEmitterConfig.makeDefault(emitter), emitter.config);
        // A Lua list whose second entry was removed arrives as a table keyed 1.0 and 3.0.
        FactoryRegistry.callMethod(emitter, "setEmitterConfigPartial", Map.of("deny", Map.of(1.0, "minecraft:pig", 3.0, Fluxnautics.id("test_blob").toString())));
        assertEquals(2, emitter.config.getDenyEntries().getKeys().size());
        assertTrue(emitter.config.getDenyEntries().contains(BuiltInRegistries.ENTITY_TYPE, BLOB));

        // A blocked type in the absorption data map is taken for 40 % of the threshold, at once and as a decaying impact.
        BuiltInRegistries.ENTITY_TYPE.getDataMap(IFNDataMapTypes.INSTANCE.forcefieldAbsorption())
                .put(BuiltInRegistries.ENTITY_TYPE.getResourceKey(BLOB).orElseThrow(), new ForcefieldAbsorption(0.4, true));
        Grunt blob = BLOB.create(loader.level);
        blob.moveTo(-2, 100, 0, 0, 0);
        loader.level.addFreshEntity(blob);
        loader.tick();
        assertTrue(blob.isRemoved());
        for (int i = 0; i < 10 && emitter.getActive(); i++) {
            emitterOn(loader, home);
            loader.tick();
        }

        // Overloaded with energy to spare: off for the base 200 ticks plus a share growing with the volume and the overload.
        assertFalse(emitter.getActive());
        long cooldown = (long) FactoryRegistry.callMethod(emitter, "getCooldownTicks");
        assertTrue(cooldown > 200, "cooldown " + cooldown);
        assertEquals(cooldown, emitter.getMaxCooldownTicks());
        // While it cools down, a ship inside the old bubble is left alone.
        ServerSubLevel intruder = ship(loader, 3, Blocks.NETHERITE_BLOCK.defaultBlockState());
        loader.tick();
        assertEquals(0, RigidBodyHandle.of(intruder).getLinearVelocity(new Vector3d()).x, 1e-9);
        assertEquals(cooldown - 1, emitter.getCooldownTicks());
    }

    /** What the mixins weave into the level: Sable's clip, then our handler at its RETURN. */
    static class WovenLevel extends ServerLevel implements BlockGetterMixinMixin {
        WovenLevel(ServerLevel like) {
            super(like.getServer(), Level.OVERWORLD);
        }

        @Override
        public BlockHitResult clip(ClipContext context) {
            CallbackInfoReturnable<BlockHitResult> cir = new CallbackInfoReturnable<>("clip", true, super.clip(context));
            BlockGetterMixinMixin.super.clip(context, cir);
            return cir.getReturnValue();
        }
    }

    static BlockHitResult ray(Level level, Vec3 from, Vec3 to) {
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
    }

    @Test
    void raycastsStopAtTheShellOfAFieldInTheWorld() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        loader.level = new WovenLevel(loader.level);
        loader.level.getServer().addLevel(loader.level);
        loader.subLevels = new ServerSubLevelContainer(loader.level);
        BlockPos pos = new BlockPos(0, 64, 0);
        loader.level.setBlock(pos, FNBlocks.FORCEFIELD_EMITTER.defaultState(), 3);
        ForcefieldEmitterBlockEntity emitter = (ForcefieldEmitterBlockEntity) loader.level.getBlockEntity(pos);
        emitter.getEnergyContainer().insert(100_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        Vec3 center = pos.getCenter();
        Vec3 far = center.add(-30, 0, 0);

        // Off, the ray reaches the emitter block itself.
        assertEquals(pos, ray(loader.level, far, center).getBlockPos());
        loader.tick();
        loader.tick();
        assertTrue(emitter.getActive());

        // On, a world block gets a 9-block base box: radius (9 + 5) / 2 · √3 around the block centre.
        double radius = 7 * Math.sqrt(3);
        BlockHitResult hit = ray(loader.level, far, center);
        assertEquals(center.x - radius, hit.getLocation().x, 1e-6);
        assertEquals(Direction.WEST, hit.getDirection());
        loader.tick();
        assertFalse(emitter.activeImpacts.isEmpty());
        // Rays that start inside the bubble pass out.
        assertEquals(pos, ray(loader.level, center.add(2, 0, 0), center).getBlockPos());
    }
}
