// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.filter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import io.netty.buffer.ByteBuf;
import java.util.Locale;
import java.util.function.IntFunction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

// Kinds of filter with their codecs; the host's own kinds are left out.
public enum FilterType implements StringRepresentable {
    // Appended by the mod's FilterTypeMixin at class init; no mixin transformer runs here, so it is applied by hand.
    HARMONIC_RESONANCE_ITEM_STACK_FILTER(dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter.CODEC,
            dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter.STREAM_CODEC);

    static {
        dev.landalor.fluxnautics.index.ExtraFilterTypes.HARMONIC_RESONANCE_ITEM_STACK_FILTER = HARMONIC_RESONANCE_ITEM_STACK_FILTER;
    }

    public static IntFunction<FilterType> BY_ID = id -> values()[Math.floorMod(id, values().length)];
    public static StreamCodec<ByteBuf, FilterType> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, FilterType::ordinal);
    public static Codec<FilterType> CODEC = StringRepresentable.fromEnum(FilterType::values);

    private final MapCodec<? extends IFilter<?>> codec;
    private final StreamCodec<? super RegistryFriendlyByteBuf, ? extends IFilter<?>> streamCodec;

    FilterType(MapCodec<? extends IFilter<?>> codec, StreamCodec<? super RegistryFriendlyByteBuf, ? extends IFilter<?>> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public MapCodec<? extends IFilter<?>> codec() {
        return codec;
    }

    public StreamCodec<? super RegistryFriendlyByteBuf, ? extends IFilter<?>> streamCodec() {
        return streamCodec;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
