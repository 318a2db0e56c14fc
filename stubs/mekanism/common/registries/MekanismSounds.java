// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import mekanism.common.Mekanism;
import mekanism.common.registration.impl.SoundEventDeferredRegister;
import mekanism.common.registration.impl.SoundEventRegistryObject;
import net.minecraft.sounds.SoundEvent;

public class MekanismSounds {

    public static final SoundEventDeferredRegister SOUND_EVENTS = new SoundEventDeferredRegister(Mekanism.MODID);

    public static final SoundEventRegistryObject<SoundEvent> BEEP_ON = SOUND_EVENTS.register("beep_on");
    public static final SoundEventRegistryObject<SoundEvent> BEEP_OFF = SOUND_EVENTS.register("beep_off");
}
