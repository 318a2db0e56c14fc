/*
 * Base for named group settings. Each one holds a description key and a current value that starts
 * at the constructor default, and subclasses decide how that value is read from and written to an
 * NBT compound keyed by the name.
 */
package dev.landalor.fluxnautics.config.group;

import mekanism.api.text.IHasTranslationKey;
import mekanism.common.inventory.container.sync.dynamic.ContainerSync;

import net.minecraft.nbt.CompoundTag;

/**
 * CONFIG is the concrete subclass itself, since each subclass passes its own type here.
 */
public abstract class GroupConfig<V, CONFIG extends GroupConfig<V, CONFIG>> {
    private final String name;
    private final IHasTranslationKey description;
    /**
     * Marked with Mekanism's ContainerSync annotation.
     */
    @ContainerSync protected V value;

    protected GroupConfig(String name, IHasTranslationKey description, V defaultValue) {
        this.name = name;
        this.description = description;
        this.value = defaultValue;
    }

    public String getName() {
        return name;
    }

    public IHasTranslationKey getDescription() {
        return description;
    }

    public V get() {
        return this.value;
    }

    public void set(V value) {
        this.value = value;
    }

    public abstract void read(CompoundTag tag);

    public abstract void write(CompoundTag tag);
}
