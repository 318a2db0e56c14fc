// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import java.util.function.LongSupplier;

public class AttributeEnergy implements Attribute {

    private final LongSupplier energyUsage;
    private final LongSupplier energyStorage;

    public AttributeEnergy(LongSupplier energyUsage, LongSupplier energyStorage) {
        this.energyUsage = energyUsage;
        this.energyStorage = energyStorage;
    }

    public long getUsage() {
        return energyUsage.getAsLong();
    }

    public long getStorage() {
        return Math.max(1L, energyStorage.getAsLong());
    }
}
