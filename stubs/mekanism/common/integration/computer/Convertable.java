// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

import java.util.function.BiFunction;

public record Convertable<T>(T value, BiFunction<BaseComputerHelper, T, Object> converter) {

    public static <T> Convertable<T> of(T value, BiFunction<BaseComputerHelper, T, Object> converter) {
        return new Convertable<>(value, converter);
    }

    public Object convert(BaseComputerHelper helper) {
        return converter.apply(helper, value);
    }
}
