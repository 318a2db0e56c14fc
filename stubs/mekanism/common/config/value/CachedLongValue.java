// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import java.util.function.LongSupplier;
import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

public class CachedLongValue extends CachedValue<Long> implements LongSupplier {

    private CachedLongValue(IMekanismConfig config, ConfigValue<Long> internal) {
        super(config, internal);
    }

    public static CachedLongValue wrap(IMekanismConfig config, ConfigValue<Long> internal) {
        return new CachedLongValue(config, internal);
    }

    public long get() {
        return cached();
    }

    public long getOrDefault() {
        return cachedOrDefault();
    }

    @Override
    public long getAsLong() {
        return get();
    }

    public void set(long value) {
        store(value);
    }
}
