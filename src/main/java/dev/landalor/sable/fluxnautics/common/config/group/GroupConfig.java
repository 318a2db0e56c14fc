/*
 * Base for named settings holding one value, a description key and NBT read and write hooks.
 * Subclasses fix the value type and its tag encoding; callers use get and set around read and
 * write.
 */
package dev.landalor.sable.fluxnautics.common.config.group;

import mekanism.api.text.IHasTranslationKey;
import mekanism.common.inventory.container.sync.dynamic.ContainerSync;

import net.minecraft.nbt.CompoundTag;

public abstract class GroupConfig<V, CONFIG extends GroupConfig<V, CONFIG>> {

	private final String name;
	private final IHasTranslationKey description;

	/**
	 * Marked for Mekanism's container syncing; subclasses reach it through get and set.
	 */
	@ContainerSync
	protected V value;

	protected GroupConfig(String name, IHasTranslationKey description, V defaultValue) {
		this.name = name;
		this.description = description;
		this.value = defaultValue;
	}

	public String getName() {
		return this.name;
	}

	public IHasTranslationKey getDescription() {
		return this.description;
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
