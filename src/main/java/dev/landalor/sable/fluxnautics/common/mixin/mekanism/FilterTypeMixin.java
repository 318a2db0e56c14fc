/*
 * Appends the harmonic resonance item-stack filter to Mekanism's FilterType enum at the end of its
 * static initializer. The new constant is created through an invoker on the enum's private
 * constructor and given the next free ordinal. It is then appended to $VALUES, which values()
 * reads. BY_ID, STREAM_CODEC and CODEC were built from the old array, so they are rebuilt from the
 * enlarged values() to make ids and names resolve to the new constant. The constant is published
 * in ExtraFilterTypes, where BaseFilterMixin compares against it.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import dev.landalor.sable.fluxnautics.common.index.ExtraFilterTypes;
import dev.landalor.sable.fluxnautics.common.index.HarmonicResonanceItemStackFilter;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntFunction;

import mekanism.common.content.filter.FilterType;
import mekanism.common.content.filter.IFilter;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Appends an extra constant to Mekanism's {@link FilterType} enum and rebuilds the
 * lookups and codecs derived from its values.
 */
@Mixin(value = FilterType.class, remap = false)
public class FilterTypeMixin {
    @Shadow(remap = false)
    @Final
    @Mutable
    private static FilterType[] $VALUES;

    @Shadow(remap = false) @Final @Mutable public static IntFunction<FilterType> BY_ID;
    @Shadow(remap = false) @Final @Mutable public static StreamCodec<ByteBuf, FilterType> STREAM_CODEC;
    @Shadow(remap = false) @Final @Mutable public static Codec<FilterType> CODEC;

    /**
     * Invokes FilterType's private constructor. The first two arguments are the enum name and
     * ordinal that every enum constructor receives. The AssertionError is reached only if Mixin
     * did not apply the invoker.
     */
    @Invoker("<init>")
    public static FilterType filterType$init(String internalName, int order, MapCodec<? extends IFilter<?>> codec, StreamCodec<? super RegistryFriendlyByteBuf, ? extends IFilter<?>> streamCodec) {
        throw new AssertionError();
    }

    @Inject(method = "<clinit>", at = @At(value = "TAIL"))
    private static void warningTypeClinit(CallbackInfo ci) {
        // This must run before the rebuilds below. Otherwise they would be built from the old
        // array and would miss the new constant.
        ExtraFilterTypes.HARMONIC_RESONANCE_ITEM_STACK_FILTER = fluxnautics$addVariant(
                "HARMONIC_RESONANCE_ITEM_STACK_FILTER",
                HarmonicResonanceItemStackFilter.CODEC,
                HarmonicResonanceItemStackFilter.STREAM_CODEC
        );

        // With four existing constants, the new one gets ordinal 4. BY_ID then spans five values,
        // and WRAP maps id 5 back to ordinal 0.
        BY_ID = ByIdMap.continuous(Enum::ordinal, FilterType.values(), ByIdMap.OutOfBoundsStrategy.WRAP);
        STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, Enum::ordinal);
        CODEC = StringRepresentable.fromEnum(FilterType::values);
    }

    @Unique
    private static FilterType fluxnautics$addVariant(
            String name,
            MapCodec<? extends IFilter<?>> codec,
            StreamCodec<? super RegistryFriendlyByteBuf, ? extends IFilter<?>> streamCodec
    ) {
        // Copies the current constants into a list so the new one can be appended.
        final ArrayList<FilterType> variants = new ArrayList<>(Arrays.asList($VALUES));

        // The ordinal equals the current count, which is one past the last constant when ordinals
        // run 0 to n-1.
        final FilterType newFilter = filterType$init(
                name,
                variants.size(),
                codec,
                streamCodec
        );

        variants.add(newFilter);
        $VALUES = variants.toArray(new FilterType[0]);
        return newFilter;
    }
}
