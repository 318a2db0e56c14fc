// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Unlike Minecraft, these events are not registered.
     */
    public static final SoundEvent ALLAY_THROW = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.allay.item_thrown"));
    public static final SoundEvent VAULT_OPEN_SHUTTER = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.vault.open_shutter"));

    private SoundEvents() {
    }
}
