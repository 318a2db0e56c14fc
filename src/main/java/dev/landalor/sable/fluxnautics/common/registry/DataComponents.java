/*
 * Registers item data components under the fluxnautics namespace: one boolean flag and four
 * doubles. The doubles go through a shared helper, so each one is saved with its stack and synced
 * to clients with the same codecs.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import com.mojang.serialization.Codec;

import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.impl.DataComponentDeferredRegister;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;

public class DataComponents {

    /**
     * The class holds only static registrations and cannot be instantiated.
     */
    private DataComponents() {}

    /**
     * This must stay above the holders, which call it while the class initializes.
     */
    public static final DataComponentDeferredRegister DATA_COMPONENTS = new DataComponentDeferredRegister("fluxnautics");


    /**
     * The flag uses Mekanism's ready-made boolean registration instead of the local helper.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> IS_GLOBAL =
           DATA_COMPONENTS.registerBoolean("is_global");

    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_MULT = registerDouble("impulse_mult");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_X = registerDouble("impulse_vec_x");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_Y = registerDouble("impulse_vec_y");
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> IMPULSE_VEC_Z = registerDouble("impulse_vec_z");


    /**
     * Uses Codec.DOUBLE for saving and ByteBufCodecs.DOUBLE for network sync. The method is
     * public, so other classes can register doubles on this same register.
     */
    public static MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Double>> registerDouble(String name) {
        return DATA_COMPONENTS.simple(name, builder -> builder.persistent(Codec.DOUBLE).networkSynchronized(ByteBufCodecs.DOUBLE));
    }
}
