// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import net.minecraft.core.registries.Registries;
import mekanism.common.registration.MekanismDeferredRegister;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundEventDeferredRegister extends MekanismDeferredRegister<SoundEvent> {

    public SoundEventDeferredRegister(String namespace) {
        super(Registries.SOUND_EVENT, namespace);
    }

    public SoundEventRegistryObject<SoundEvent> register(String name) {
        ResourceLocation location = id(name);
        return registerHolder(new SoundEventRegistryObject<>(location, () -> SoundEvent.createVariableRangeEvent(location)));
    }
}
