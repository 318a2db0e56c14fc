/*
 * Persists a boolean setting in an NBT compound under its own name, built on GroupConfig's stored
 * value.
 */
package dev.landalor.sable.fluxnautics.common.config.group;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupBooleanConfig extends GroupConfig<Boolean, GroupBooleanConfig> {

	public GroupBooleanConfig(String name, IHasTranslationKey description, boolean defaultValue) {
		super(name, description, defaultValue);
	}

	@Override
	public void read(CompoundTag tag) {
		// A missing key leaves the current value, so an older tag keeps the default.
		if (tag.contains(getName())) {
			set(tag.getBoolean(getName()));
		}
	}

	@Override
	public void write(CompoundTag tag) {
		tag.putBoolean(getName(), get());
	}
}
