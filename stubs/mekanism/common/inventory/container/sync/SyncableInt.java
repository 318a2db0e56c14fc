// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.sync;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

public class SyncableInt implements ISyncableData {

    private final IntSupplier getter;
    private final IntConsumer setter;
    private int lastKnownValue;

    private SyncableInt(IntSupplier getter, IntConsumer setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public static SyncableInt create(IntSupplier getter, IntConsumer setter) {
        return new SyncableInt(getter, setter);
    }

    public int get() {
        return getter.getAsInt();
    }

    public void set(int value) {
        setter.accept(value);
    }

    @Override
    public boolean checkDirty() {
        int value = get();
        boolean dirty = value != lastKnownValue;
        lastKnownValue = value;
        return dirty;
    }
}
