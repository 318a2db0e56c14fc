/*
 * Persists an integer color setting in an NBT compound under its own name, using GroupConfig's
 * stored value.
 */
package dev.landalor.sable.fluxnautics.common.config.group;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupColorConfig extends GroupConfig<Integer, GroupColorConfig> {

	public GroupColorConfig(String name, IHasTranslationKey description, int defaultValue) {
		super(name, description, defaultValue);
	}

	@Override
	public void read(CompoundTag tag) {
		// Only an existing key overwrites the value; otherwise the current color stays.
		if (tag.contains(getName())) {
			set(tag.getInt(getName()));
		}
	}

	@Override
	public void write(CompoundTag tag) {
		tag.putInt(getName(), get());
	}
}
