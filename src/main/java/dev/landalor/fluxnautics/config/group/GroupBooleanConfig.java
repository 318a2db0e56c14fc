/*
 * Stores one true/false group setting and copies it to and from an NBT compound under the
 * setting's name. Reading leaves the current value alone when that key is absent.
 */
package dev.landalor.fluxnautics.config.group;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupBooleanConfig extends GroupConfig<Boolean, GroupBooleanConfig>{

    public GroupBooleanConfig(String name, IHasTranslationKey description, boolean defaultValue) {
        super(name, description, defaultValue);
    }

    @Override
    public void read(CompoundTag tag) {
        if(tag.contains(getName())) {
            this.set(tag.getBoolean(getName()));
        }
    }

    @Override
    public void write(CompoundTag tag) {
        tag.putBoolean(getName(), this.get());
    }
}
