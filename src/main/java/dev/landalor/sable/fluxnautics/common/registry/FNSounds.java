/*
 * Registers one sound event, tile.forcefield_emitter in the fluxnautics namespace, through a
 * Mekanism sound-event register.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import mekanism.common.registration.impl.SoundEventDeferredRegister;
import mekanism.common.registration.impl.SoundEventRegistryObject;

import net.minecraft.sounds.SoundEvent;

public class FNSounds {
    private FNSounds() {
    }

    public static final SoundEventDeferredRegister SOUND_EVENTS =
            new SoundEventDeferredRegister("fluxnautics");

    public static final SoundEventRegistryObject<SoundEvent> FORCEFIELD_EMITTER =
            SOUND_EVENTS.register("tile.forcefield_emitter");

}
