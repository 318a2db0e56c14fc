// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.gear;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Supplier;
import mekanism.api.gear.config.ModuleConfig;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.ItemLike;

public class ModuleData<MODULE extends ICustomModule<MODULE>> {

    private final Function<IModule<MODULE>, MODULE> constructor;
    private final Supplier<? extends ItemLike> itemProvider;
    private final int maxStackSize;
    private final boolean handlesModeChange;
    private final boolean disabledByDefault;
    private final List<ConfigEntry<?>> configs;

    public ModuleData(ModuleDataBuilder<MODULE> builder) {
        this.constructor = builder.constructor;
        this.itemProvider = builder.itemProvider;
        this.maxStackSize = builder.maxStackSize;
        this.handlesModeChange = builder.handlesModeChange;
        this.disabledByDefault = builder.disabledByDefault;
        this.configs = List.copyOf(builder.configs);
    }

    public MODULE create(IModule<MODULE> module) {
        return constructor.apply(module);
    }

    public ItemLike getItemProvider() {
        return itemProvider.get();
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean handlesModeChange() {
        return handlesModeChange;
    }

    public boolean isEnabledByDefault() {
        return !disabledByDefault;
    }

    public List<ConfigEntry<?>> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    /** One config: its default for a given installed count, and how it is written to disk and network. */
    public record ConfigEntry<CONFIG extends ModuleConfig<?>>(IntFunction<? extends CONFIG> defaultForInstalled, IntFunction<? extends Codec<? extends CONFIG>> codec,
                                                               IntFunction<? extends StreamCodec<?, ? extends CONFIG>> streamCodec) {
    }

    public static class ModuleDataBuilder<MODULE extends ICustomModule<MODULE>> {

        private final Function<IModule<MODULE>, MODULE> constructor;
        private final Supplier<? extends ItemLike> itemProvider;
        private final List<ConfigEntry<?>> configs = new ArrayList<>();
        private int maxStackSize = 1;
        private boolean handlesModeChange;
        private boolean disabledByDefault;

        private ModuleDataBuilder(Function<IModule<MODULE>, MODULE> constructor, Supplier<? extends ItemLike> itemProvider) {
            this.constructor = Objects.requireNonNull(constructor);
            this.itemProvider = Objects.requireNonNull(itemProvider);
        }

        public static <MODULE extends ICustomModule<MODULE>> ModuleDataBuilder<MODULE> custom(Function<IModule<MODULE>, MODULE> constructor,
              Supplier<? extends ItemLike> itemProvider) {
            return new ModuleDataBuilder<>(constructor, itemProvider);
        }

        /** Every module shares the single given instance. */
        public static <MODULE extends ICustomModule<MODULE>> ModuleDataBuilder<MODULE> customInstanced(Supplier<MODULE> supplier, Supplier<? extends ItemLike> itemProvider) {
            MODULE instance = supplier.get();
            return new ModuleDataBuilder<>(module -> instance, itemProvider);
        }

        public ModuleDataBuilder<MODULE> maxStackSize(int maxStackSize) {
            if (maxStackSize <= 0) {
                throw new IllegalArgumentException("Max stack size must be at least one");
            }
            this.maxStackSize = maxStackSize;
            return this;
        }

        public ModuleDataBuilder<MODULE> handlesModeChange() {
            this.handlesModeChange = true;
            return this;
        }

        public ModuleDataBuilder<MODULE> disabledByDefault() {
            this.disabledByDefault = true;
            return this;
        }

        public <CONFIG extends ModuleConfig<?>> ModuleDataBuilder<MODULE> addConfig(CONFIG config, Codec<CONFIG> codec, StreamCodec<?, CONFIG> streamCodec) {
            configs.add(new ConfigEntry<CONFIG>(installed -> config, installed -> codec, installed -> streamCodec));
            return this;
        }

        public <CONFIG extends ModuleConfig<?>> ModuleDataBuilder<MODULE> addInstalledCountConfig(IntFunction<CONFIG> config, IntFunction<Codec<CONFIG>> codec,
              IntFunction<StreamCodec<?, CONFIG>> streamCodec) {
            configs.add(new ConfigEntry<CONFIG>(config, codec, streamCodec));
            return this;
        }
    }
}
