// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComputerMethodFactory<T> {

    private final Map<String, MethodData<? super T>> methods = new LinkedHashMap<>();

    protected void register(MethodData.Builder<? super T> builder) {
        MethodData<? super T> data = builder.build();
        methods.put(data.name(), data);
    }

    public Map<String, MethodData<? super T>> getMethods() {
        return methods;
    }
}
