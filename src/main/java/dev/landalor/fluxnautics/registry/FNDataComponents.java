/*
 * Declares the item data components the mod stores on stacks, all registered through Mekanism's
 * data component register under "fluxnautics". Every component pairs a persistent codec, used when
 * the stack is saved, with a stream codec, used when it is synced to clients. Simple value types
 * go through the three helpers at the bottom, while each config record supplies its own CODEC and
 * STREAM_CODEC pair. Fields hold deferred holders, so a component is usable only after
 * DATA_COMPONENTS has been registered on an event bus.
 */
package dev.landalor.fluxnautics.registry;

import com.mojang.serialization.Codec;

import dev.landalor.fluxnautics.content.blocks.assembly_terminal.BlueprintConfig;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherConfig;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldBubbleEmitterConfig;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerConfig;
import dev.landalor.fluxnautics.content.items.drone.MekaRobitItem;

import java.util.UUID;

import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.impl.DataComponentDeferredRegister;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;

public class FNDataComponents {

    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private FNDataComponents() {
    }

    /**
     * Declared before the fields that use it because static fields initialize top to bottom and
     * the helper methods read this field; a field placed above it would call into null.
     */
    public static final DataComponentDeferredRegister DATA_COMPONENTS = new DataComponentDeferredRegister("fluxnautics");

    /**
     * registerBoolean is Mekanism's ready-made boolean component, so no codec pair is spelled out
     * here.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> IS_GLOBAL = DATA_COMPONENTS.registerBoolean("is_global");
    
    /**
     * The impulse multiplier and its X, Y and Z parts are four separate double components, so a
     * stack can carry any subset of them and each one is read and written on its own.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_MULT = registerDouble("impulse_mult");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_X = registerDouble("impulse_vec_x");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_Y = registerDouble("impulse_vec_y");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_Z = registerDouble("impulse_vec_z");
    /**
     * Saved with Codec.LONG but sent as VAR_LONG, which writes small tick counts in fewer bytes
     * than a fixed eight-byte long.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Long>> COOLDOWN_TICKS = DATA_COMPONENTS.simple("cooldown_ticks",
            builder -> builder.persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG));

    /**
     * A config record's CODEC decides what is saved with the stack and its STREAM_CODEC what
     * clients receive, so both must describe the same fields.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<ForcefieldBubbleEmitterConfig>> EMITTER_CONFIG = DATA_COMPONENTS.simple("emitter_config", builder -> builder
            .persistent(ForcefieldBubbleEmitterConfig.CODEC)
            .networkSynchronized(ForcefieldBubbleEmitterConfig.STREAM_CODEC));

    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<BlueprintConfig>> BLUEPRINT_CONFIG = DATA_COMPONENTS.simple("blueprint_config", builder -> builder
            .persistent(BlueprintConfig.CODEC)
            .networkSynchronized(BlueprintConfig.STREAM_CODEC));

    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<FluxTetherConfig>> FLUX_TETHER_CONFIG = DATA_COMPONENTS.simple("flux_tether_config", builder -> builder
            .persistent(FluxTetherConfig.CODEC)
            .networkSynchronized(FluxTetherConfig.STREAM_CODEC));

    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<InertiaDampenerConfig>> INERTIA_DAMPENER_CONFIG = DATA_COMPONENTS.simple("inertia_dampener_config",
            builder -> builder.persistent(InertiaDampenerConfig.CODEC)
                    .networkSynchronized(InertiaDampenerConfig.STREAM_CODEC));

    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<StabilizerConfig>> STABILIZER_CONFIG = DATA_COMPONENTS.simple("stabilizer_config", builder -> builder
            .persistent(StabilizerConfig.CODEC)
            .networkSynchronized(StabilizerConfig.STREAM_CODEC));

    /**
     * Stores a single block position on the stack, encoded with BlockPos's own codec pair.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> CONDUIT_FIRST_CONNECTION = registerBlockPos("conduit_first_connection");

    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<UUID>> MEKA_ROBIT_BOUND_ENTITY = registerUUID("meka_robit_bound_entity");
    /**
     * The enum brings its own codec pair, so adding a mode changes what saved stacks and packets
     * can hold.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<MekaRobitItem.DroneMode>> DRONE_MODE = DATA_COMPONENTS.simple("drone_mode",
            builder -> builder.persistent(MekaRobitItem.DroneMode.CODEC)
                    .networkSynchronized(MekaRobitItem.DroneMode.STREAM_CODEC));

    /**
     * registerDouble, registerUUID and registerBlockPos each wrap simple() with one fixed codec
     * pair; they are public, so other classes can register components of those types the same way.
     */
    public static MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> registerDouble(String name) {
        return DATA_COMPONENTS.simple(name, builder -> builder.persistent(Codec.DOUBLE).networkSynchronized(ByteBufCodecs.DOUBLE));
    }

    public static MekanismDeferredHolder<DataComponentType<?>, DataComponentType<UUID>> registerUUID(String name) {
        return DATA_COMPONENTS.simple(name, builder -> builder.persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC));
    }

    public static MekanismDeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> registerBlockPos(String name) {
        return DATA_COMPONENTS.simple(name, builder -> builder.persistent(BlockPos.CODEC).networkSynchronized(BlockPos.STREAM_CODEC));
    }
}
