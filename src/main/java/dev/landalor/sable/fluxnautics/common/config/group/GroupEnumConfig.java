/*
 * Persists an enum setting by constant name, matching stored names against the constants of the
 * default value's enum type.
 */
package dev.landalor.sable.fluxnautics.common.config.group;

import java.util.List;

import mekanism.api.text.IHasTranslationKey;

import net.minecraft.nbt.CompoundTag;

public class GroupEnumConfig<V extends Enum<V>> extends GroupConfig<V, GroupEnumConfig<V>> {

	private final List<V> enumConstants;

	public GroupEnumConfig(String name, IHasTranslationKey description, V defaultValue) {
		super(name, description, defaultValue);
		// The default must be non-null, since its declaring class supplies the constant list;
		// getDeclaringClass also covers constants that have bodies.
		this.enumConstants = List.of(this.value.getDeclaringClass().getEnumConstants());
	}

	@Override
	public void read(CompoundTag tag) {
		if (tag.contains(getName())) {
			String name = tag.getString(getName());
			for (V val : getEnumConstants()) {
				// An unknown stored name matches nothing and leaves the value unchanged.
				if (val.name().equals(name)) {
					set(val);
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
