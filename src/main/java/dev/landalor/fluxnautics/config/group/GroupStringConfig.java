/*
 * Holds a text group setting, written to NBT as a string under the setting's name. Reading
 * replaces the value only when that key exists; otherwise the current value stays.
 */
package dev.landalor.fluxnautics.config.group;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupStringConfig extends GroupConfig<String, GroupStringConfig> {
    public GroupStringConfig(String name, IHasTranslationKey description, String defaultValue) {
        super(name, description, defaultValue);
    }

    @Override
    public void read(CompoundTag tag) {
        if(tag.contains(getName())) {
            this.set(tag.getString(getName()));
        }
    }

    @Override
    public void write(CompoundTag tag) {
        tag.putString(getName(), this.get());
    }
}
