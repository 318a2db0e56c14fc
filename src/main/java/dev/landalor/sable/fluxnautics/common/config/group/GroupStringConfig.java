/*
 * Persists a string setting in an NBT compound under its own name, built on GroupConfig's stored
 * value.
 */
package dev.landalor.sable.fluxnautics.common.config.group;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupStringConfig extends GroupConfig<String, GroupStringConfig> {

	public GroupStringConfig(String name, IHasTranslationKey description, String defaultValue) {
		super(name, description, defaultValue);
	}

	@Override
	public void read(CompoundTag tag) {
		// Only an existing key replaces the value; otherwise the current string stays in place.
		if (tag.contains(getName())) {
			set(tag.getString(getName()));
		}
	}

	@Override
	public void write(CompoundTag tag) {
		tag.putString(getName(), this.get());
	}
}
