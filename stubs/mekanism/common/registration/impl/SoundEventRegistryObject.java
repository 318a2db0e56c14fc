// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import java.util.function.Supplier;
import mekanism.api.text.IHasTranslationKey;
import mekanism.common.registration.MekanismDeferredHolder;
import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundEventRegistryObject<SOUND extends SoundEvent> extends MekanismDeferredHolder<SoundEvent, SOUND> implements IHasTranslationKey {

    public SoundEventRegistryObject(ResourceLocation id, Supplier<? extends SOUND> factory) {
        super(id, factory);
    }

    // The subtitle key of the sound event.
    @Override
    public String getTranslationKey() {
        return Util.makeDescriptionId("sound_event", getId());
    }
}
