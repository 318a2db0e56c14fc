/*
 * Holds an integer group setting that is saved to NBT as an int under the setting's name. Reading
 * keeps the current value when the tag lacks that key, so the default survives.
 */
package dev.landalor.fluxnautics.config.group;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupColorConfig extends  GroupConfig<Integer, GroupColorConfig>{

    public GroupColorConfig(String name, IHasTranslationKey description, int defaultValue) {
        super(name, description, defaultValue);
    }

    @Override
    public void read(CompoundTag tag) {
        if(tag.contains(getName())) {
            this.set(tag.getInt(getName()));
        }
    }

    @Override
    public void write(CompoundTag tag) {
        tag.putInt(getName(), this.get());
    }
}
