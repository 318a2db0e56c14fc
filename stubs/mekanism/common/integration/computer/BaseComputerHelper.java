// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.qio.filter.QIOFilter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

// Holds the call arguments; the computer mod's own helper would read them from its scripting runtime.
public class BaseComputerHelper {

    private final Object[] arguments;

    public BaseComputerHelper(Object... arguments) {
        this.arguments = arguments;
    }

    private Object argument(int param) throws ComputerException {
        if (param < 0 || param >= arguments.length) {
            throw new ComputerException("Missing argument at position %d", param);
        }
        return arguments[param];
    }

    private <T> T argument(int param, Class<T> type) throws ComputerException {
        Object value = argument(param);
        if (!type.isInstance(value)) {
            throw new ComputerException("Argument %d is not a %s", param, type.getSimpleName());
        }
        return type.cast(value);
    }

    public boolean getBoolean(int param) throws ComputerException {
        return argument(param, Boolean.class);
    }

    public int getInt(int param) throws ComputerException {
        return argument(param, Number.class).intValue();
    }

    public double getDouble(int param) throws ComputerException {
        return argument(param, Number.class).doubleValue();
    }

    public String getString(int param) throws ComputerException {
        return argument(param, String.class);
    }

    public Map<?, ?> getMap(int param) throws ComputerException {
        return argument(param, Map.class);
    }

    public ItemStack getItemStack(int param) throws ComputerException {
        return argument(param, ItemStack.class);
    }

    public <FILTER> FILTER getFilter(int param, Class<FILTER> expectedType) throws ComputerException {
        return argument(param, expectedType);
    }

    public Object voidResult() {
        return null;
    }

    public Object convert(boolean result) {
        return result;
    }

    public Object convert(int result) {
        return result;
    }

    public Object convert(long result) {
        return result;
    }

    public Object convert(double result) {
        return result;
    }

    public Object convert(@Nullable String result) {
        return result;
    }

    /**
     * The stack is handed back unchanged here, as are the chemical stack and block state below;
     * Mekanism's helper instead turns each into a table of values, such as the item's name and
     * count.
     */
    public Object convert(@Nullable ItemStack stack) {
        return stack;
    }

    public Object convert(@Nullable ChemicalStack stack) {
        return stack;
    }

    public Object convert(@Nullable BlockState state) {
        return state;
    }

    public Object convert(@Nullable BlockPos pos) {
        if (pos == null) {
            return null;
        }
        Map<String, Object> wrapped = new LinkedHashMap<>();
        wrapped.put("x", pos.getX());
        wrapped.put("y", pos.getY());
        wrapped.put("z", pos.getZ());
        return wrapped;
    }

    public Object convert(@Nullable Convertable<?> convertable) {
        return convertable == null ? null : convertable.convert(this);
    }

    public Object convert(@Nullable QIOFilter<?> filter) {
        return filter == null ? null : convertFilterCommon(filter);
    }

    public <T> Object convert(@Nullable Collection<T> list, Function<T, Object> converter) {
        if (list == null) {
            return null;
        }
        List<Object> converted = new ArrayList<>(list.size());
        for (T element : list) {
            converted.add(converter.apply(element));
        }
        return converted;
    }

    public <K, V> Object convert(@Nullable Map<K, V> map, Function<K, Object> keyConverter, Function<V, Object> valueConverter) {
        if (map == null) {
            return null;
        }
        Map<Object, Object> converted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            converted.put(keyConverter.apply(entry.getKey()), valueConverter.apply(entry.getValue()));
        }
        return converted;
    }

    /**
     * Only a type entry holding the filter's class simple name is produced here; Mekanism's helper
     * also reports the filter's settings, such as whether it is enabled.
     */
    protected Map<String, Object> convertFilterCommon(IFilter<?> result) {
        Map<String, Object> wrapped = new LinkedHashMap<>();
        wrapped.put("type", result.getClass().getSimpleName());
        return wrapped;
    }
}
