/*
 * Holds an enum group setting, saved to NBT by constant name and restored by matching that name
 * against the enum's constants.
 */
package dev.landalor.fluxnautics.config.group;

import java.util.List;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupEnumConfig<V extends Enum<V>> extends GroupConfig<V, GroupEnumConfig<V>> {
    private final List<V> enumConstants;
    public GroupEnumConfig(String name, IHasTranslationKey description, V defaultValue) {
        super(name, description, defaultValue);
        // The constants come from the default value's declaring class, so a constant with its own
        // body still yields the full list. The default must therefore be non-null.
        this.enumConstants = List.of(value.getDeclaringClass().getEnumConstants());
    }

    @Override
    public void read(CompoundTag tag) {
        // A stored name that matches no constant leaves the value unchanged.
        if(tag.contains(getName())) {
            final String name = tag.getString(getName());
            for(V val : getEnumConstants()) {
                if(val.name().equals(name)) {
                    this.set(val);
                }
            }
        }
    }

    @Override
    public void write(CompoundTag tag) {
        tag.putString(getName(), this.get().name());
    }

    public List<V> getEnumConstants() {
        return this.enumConstants;
    }
}
