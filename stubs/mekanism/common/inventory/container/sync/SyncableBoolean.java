// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.sync;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.util.function.BooleanSupplier;

public class SyncableBoolean implements ISyncableData {

    private final BooleanSupplier getter;
    private final BooleanConsumer setter;
    private boolean lastKnownValue;

    private SyncableBoolean(BooleanSupplier getter, BooleanConsumer setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public static SyncableBoolean create(BooleanSupplier getter, BooleanConsumer setter) {
        return new SyncableBoolean(getter, setter);
    }

    public boolean get() {
        return getter.getAsBoolean();
    }

    public void set(boolean value) {
        setter.accept(value);
    }

    @Override
    public boolean checkDirty() {
        boolean value = get();
        boolean dirty = value != lastKnownValue;
        lastKnownValue = value;
        return dirty;
    }
}
