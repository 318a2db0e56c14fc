// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.filter;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import java.util.function.Supplier;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFilter<FILTER extends BaseFilter<FILTER>> implements IFilter<FILTER> {

    private boolean enabled = true;

    protected BaseFilter() {
    }

    protected BaseFilter(boolean enabled) {
        this.enabled = enabled;
    }

    protected BaseFilter(FILTER filter) {
        this.enabled = filter.isEnabled();
    }

    protected static <FILTER extends BaseFilter<FILTER>> Products.P1<RecordCodecBuilder.Mu<FILTER>, Boolean> baseCodec(RecordCodecBuilder.Instance<FILTER> instance) {
        return instance.group(Codec.BOOL.fieldOf("enabled").forGetter(BaseFilter::isEnabled));
    }

    protected static <FILTER extends BaseFilter<FILTER>> StreamCodec<ByteBuf, FILTER> baseStreamCodec(Supplier<FILTER> constructor) {
        return ByteBufCodecs.BOOL.map(enabled -> {
            FILTER filter = constructor.get();
            filter.setEnabled(enabled);
            return filter;
        }, BaseFilter::isEnabled);
    }

    // Makes an empty filter of the given kind; only kinds known here can be made, others give null.
    @Nullable
    public static IFilter<?> fromType(FilterType filterType) {
        // Always gives null here, whatever type is passed; Mekanism instead makes a new empty
        // filter of the given kind.
        return null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public abstract FILTER clone();

    @Override
    public int hashCode() {
        return Boolean.hashCode(enabled);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseFilter<?> other && other.getClass() == getClass() && enabled == other.enabled;
    }
}
