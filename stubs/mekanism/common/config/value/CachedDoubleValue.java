// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import java.util.function.DoubleSupplier;
import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

public class CachedDoubleValue extends CachedValue<Double> implements DoubleSupplier {

    private CachedDoubleValue(IMekanismConfig config, ConfigValue<Double> internal) {
        super(config, internal);
    }

    public static CachedDoubleValue wrap(IMekanismConfig config, ConfigValue<Double> internal) {
        return new CachedDoubleValue(config, internal);
    }

    public double get() {
        return cached();
    }

    public double getOrDefault() {
        return cachedOrDefault();
    }

    @Override
    public double getAsDouble() {
        return get();
    }

    public void set(double value) {
        store(value);
    }
}
