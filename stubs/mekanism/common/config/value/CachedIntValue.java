// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import java.util.function.IntSupplier;
import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

public class CachedIntValue extends CachedValue<Integer> implements IntSupplier {

    private CachedIntValue(IMekanismConfig config, ConfigValue<Integer> internal) {
        super(config, internal);
    }

    public static CachedIntValue wrap(IMekanismConfig config, ConfigValue<Integer> internal) {
        return new CachedIntValue(config, internal);
    }

    public int get() {
        return cached();
    }

    public int getOrDefault() {
        return cachedOrDefault();
    }

    @Override
    public int getAsInt() {
        return get();
    }

    public void set(int value) {
        store(value);
    }
}
