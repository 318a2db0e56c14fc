// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.gear.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import mekanism.api.text.IHasTextComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public class ModuleEnumConfig<TYPE extends Enum<TYPE> & IHasTextComponent> extends ModuleConfig<TYPE> {

    private static final Codec<ResourceLocation> NAME_CODEC = Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString);
    private static final StreamCodec<ByteBuf, ResourceLocation> NAME_STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(ResourceLocation::parse, ResourceLocation::toString);

    private final TYPE value;
    private final int selectableCount;

    private ModuleEnumConfig(ResourceLocation name, TYPE value, int selectableCount) {
        super(name);
        this.value = value;
        this.selectableCount = selectableCount;
    }

    public static <TYPE extends Enum<TYPE> & IHasTextComponent> ModuleEnumConfig<TYPE> create(ResourceLocation name, TYPE value) {
        return new ModuleEnumConfig<>(name, value, value.getDeclaringClass().getEnumConstants().length);
    }

    /** Only the first selectableCount constants may be chosen. */
    public static <TYPE extends Enum<TYPE> & IHasTextComponent> ModuleEnumConfig<TYPE> createBounded(ResourceLocation name, TYPE value, int selectableCount) {
        if (value.ordinal() >= selectableCount) {
            throw new IllegalArgumentException("Value " + value + " is outside the first " + selectableCount + " values");
        }
        return new ModuleEnumConfig<>(name, value, selectableCount);
    }

    public static <TYPE extends Enum<TYPE> & IHasTextComponent> Codec<ModuleEnumConfig<TYPE>> codec(Codec<TYPE> enumCodec) {
        return RecordCodecBuilder.create(instance -> instance.group(
                NAME_CODEC.fieldOf("name").forGetter(ModuleConfig::name),
                enumCodec.fieldOf("value").forGetter(ModuleConfig::get)
        ).apply(instance, ModuleEnumConfig::create));
    }

    public static <TYPE extends Enum<TYPE> & IHasTextComponent> Codec<ModuleEnumConfig<TYPE>> codec(Codec<TYPE> enumCodec, Class<TYPE> enumClass, int selectableCount) {
        return RecordCodecBuilder.create(instance -> instance.group(
                NAME_CODEC.fieldOf("name").forGetter(ModuleConfig::name),
                enumCodec.fieldOf("value").forGetter(ModuleConfig::get)
        ).apply(instance, (name, value) -> createBounded(name, value, selectableCount)));
    }

    public static <TYPE extends Enum<TYPE> & IHasTextComponent> StreamCodec<ByteBuf, ModuleEnumConfig<TYPE>> streamCodec(StreamCodec<? super ByteBuf, TYPE> enumCodec) {
        return StreamCodec.composite(
                NAME_STREAM_CODEC, ModuleConfig::name,
                enumCodec, ModuleConfig::get,
                ModuleEnumConfig::create);
    }

    public static <TYPE extends Enum<TYPE> & IHasTextComponent> StreamCodec<ByteBuf, ModuleEnumConfig<TYPE>> streamCodec(StreamCodec<? super ByteBuf, TYPE> enumCodec, Class<TYPE> enumClass,
          int selectableCount) {
        return StreamCodec.composite(
                NAME_STREAM_CODEC, ModuleConfig::name,
                enumCodec, ModuleConfig::get,
                (name, value) -> createBounded(name, value, selectableCount));
    }

    public int getSelectableCount() {
        return selectableCount;
    }

    @Override
    public TYPE get() {
        return value;
    }

    @Override
    public ModuleEnumConfig<TYPE> with(TYPE value) {
        return new ModuleEnumConfig<>(name(), value, selectableCount);
    }
}
