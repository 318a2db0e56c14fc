// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.sync;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

public class SyncableDouble implements ISyncableData {

    private final DoubleSupplier getter;
    private final DoubleConsumer setter;
    private double lastKnownValue;

    private SyncableDouble(DoubleSupplier getter, DoubleConsumer setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public static SyncableDouble create(DoubleSupplier getter, DoubleConsumer setter) {
        return new SyncableDouble(getter, setter);
    }

    public double get() {
        return getter.getAsDouble();
    }

    public void set(double value) {
        setter.accept(value);
    }

    @Override
    public boolean checkDirty() {
        double value = get();
        boolean dirty = value != lastKnownValue;
        lastKnownValue = value;
        return dirty;
    }
}
