// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.sync;

import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

public class SyncableLong implements ISyncableData {

    private final LongSupplier getter;
    private final LongConsumer setter;
    private long lastKnownValue;

    private SyncableLong(LongSupplier getter, LongConsumer setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public static SyncableLong create(LongSupplier getter, LongConsumer setter) {
        return new SyncableLong(getter, setter);
    }

    public long get() {
        return getter.getAsLong();
    }

    public void set(long value) {
        setter.accept(value);
    }

    @Override
    public boolean checkDirty() {
        long value = get();
        boolean dirty = value != lastKnownValue;
        lastKnownValue = value;
        return dirty;
    }
}
