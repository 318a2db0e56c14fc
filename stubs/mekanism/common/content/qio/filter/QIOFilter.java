// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.qio.filter;

import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import java.util.function.Supplier;
import mekanism.common.content.filter.BaseFilter;
import net.minecraft.network.codec.StreamCodec;

public abstract class QIOFilter<FILTER extends QIOFilter<FILTER>> extends BaseFilter<FILTER> {

    protected QIOFilter() {
    }

    protected QIOFilter(boolean enabled) {
        super(enabled);
    }

    protected QIOFilter(FILTER filter) {
        super(filter);
    }

    protected static <FILTER extends QIOFilter<FILTER>> Products.P1<RecordCodecBuilder.Mu<FILTER>, Boolean> baseQIOCodec(RecordCodecBuilder.Instance<FILTER> instance) {
        return baseCodec(instance);
    }

    protected static <FILTER extends QIOFilter<FILTER>> StreamCodec<ByteBuf, FILTER> baseQIOStreamCodec(Supplier<FILTER> constructor) {
        return baseStreamCodec(constructor);
    }
}
