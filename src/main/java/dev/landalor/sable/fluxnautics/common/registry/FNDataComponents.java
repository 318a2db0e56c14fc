/*
 * Registers the data component types that hold machine settings and the conduit link position, all
 * through a Mekanism data-component register under the fluxnautics namespace. Each type gets a
 * persistent codec for saving and a stream codec for client sync. Some are set up inline with
 * DATA_COMPONENTS.simple, and others go through the registerDouble and registerBlockPos helpers,
 * which apply the same pattern to doubles and block positions.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import com.mojang.serialization.Codec;

import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.BlueprintConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldBubbleEmitterConfig;

import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.impl.DataComponentDeferredRegister;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;

public class FNDataComponents {
    /**
     * Private constructor, since the class only holds static registrations.
     */
    private FNDataComponents() {
    }

    /**
     * Must stay above the component fields, because registerDouble and registerBlockPos read it
     * during static initialization and would otherwise get null.
     */
    public static final DataComponentDeferredRegister DATA_COMPONENTS =
            new DataComponentDeferredRegister("fluxnautics");

    // ---- Emitter mode components ----

    /**
     * Whether the emitter is in global mode or local (bubble) mode.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> IS_GLOBAL =
            DATA_COMPONENTS.registerBoolean("is_global");

    /**
     * Scalar impulse multiplier.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_MULT =
            registerDouble("impulse_mult");

    /**
     * The impulse vector is kept as three separate double components, each saved and synced on its
     * own, rather than as one vector-valued type.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_X =
            registerDouble("impulse_vec_x");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_Y =
            registerDouble("impulse_vec_y");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_Z =
            registerDouble("impulse_vec_z");

    /**
     * Synced with VAR_LONG, which writes small tick counts in fewer bytes than a fixed eight-byte
     * long, while saving uses the plain long codec.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Long>> COOLDOWN_TICKS =
            DATA_COMPONENTS.simple(
                    "cooldown_ticks",
                    builder -> builder
                            .persistent(Codec.LONG)
                            .networkSynchronized(ByteBufCodecs.VAR_LONG)
            );

    // ---- Forcefield bubble emitter config ----

    /**
     * Runtime configuration for a forcefield bubble emitter. Persisted and synced to clients.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<ForcefieldBubbleEmitterConfig>> EMITTER_CONFIG =
            DATA_COMPONENTS.simple(
                    "emitter_config",
                    builder -> builder
                            .persistent(ForcefieldBubbleEmitterConfig.CODEC)
                            .networkSynchronized(ForcefieldBubbleEmitterConfig.STREAM_CODEC)
            );

    // ---- Assembly Terminal blueprint config ----

    /**
     * Blueprint configuration for the assembly terminal. Persisted and synced to clients.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<BlueprintConfig>> BLUEPRINT_CONFIG =
            DATA_COMPONENTS.simple(
                    "blueprint_config",
                    builder -> builder
                            .persistent(BlueprintConfig.CODEC)
                            .networkSynchronized(BlueprintConfig.STREAM_CODEC)
            );

    /** First node position clicked with a conduit core. */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<net.minecraft.core.BlockPos>> CONDUIT_FIRST_CONNECTION =
            registerBlockPos("conduit_first_connection");

    /**
     * Shared setup for double components: Codec.DOUBLE for saved data and ByteBufCodecs.DOUBLE for
     * the network, so both paths carry the full double value.
     */
    public static MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> registerDouble(String name) {
        return DATA_COMPONENTS.simple(
                name,
                builder -> builder
                        .persistent(Codec.DOUBLE)
                        .networkSynchronized(ByteBufCodecs.DOUBLE)
        );
    }

    /**
     * Same pattern for block positions, pairing BlockPos.CODEC for saves with
     * BlockPos.STREAM_CODEC for sync.
     */
    public static MekanismDeferredHolder<DataComponentType<?>, DataComponentType<net.minecraft.core.BlockPos>> registerBlockPos(String name) {
        return DATA_COMPONENTS.simple(
                name,
                builder -> builder
                        .persistent(net.minecraft.core.BlockPos.CODEC)
                        .networkSynchronized(net.minecraft.core.BlockPos.STREAM_CODEC)
        );
    }
}
