/*
 * Holds the mod's sound event registrations on a Mekanism sound event deferred register in the
 * fluxnautics namespace. There is one event for the forcefield emitter and a flux tether group
 * covering assembly, disassembly, a servo loop, and beam and cap events.
 */
package dev.landalor.fluxnautics.registry;

import mekanism.common.registration.impl.SoundEventDeferredRegister;
import mekanism.common.registration.impl.SoundEventRegistryObject;

import net.minecraft.sounds.SoundEvent;

public class FNSounds {
    private FNSounds() {
    }

    /**
     * The holders below resolve to sound events only after this register has been run as part of
     * mod registration.
     */
    public static final SoundEventDeferredRegister SOUND_EVENTS = new SoundEventDeferredRegister("fluxnautics");

    public static final SoundEventRegistryObject<SoundEvent> FORCEFIELD_EMITTER = SOUND_EVENTS.register("tile.forcefield_emitter");

    // Flux Tether
    public static final SoundEventRegistryObject<SoundEvent> FLUX_TETHER_ASSEMBLE = SOUND_EVENTS.register("tile.flux_tether.assemble");
    public static final SoundEventRegistryObject<SoundEvent> FLUX_TETHER_DISASSEMBLE = SOUND_EVENTS.register("tile.flux_tether.disassemble");
    public static final SoundEventRegistryObject<SoundEvent> FLUX_TETHER_SERVO_LOOP = SOUND_EVENTS.register("tile.flux_tether.servo_loop");
    public static final SoundEventRegistryObject<SoundEvent> FLUX_TETHER_BEAM_TELEGRAPH = SOUND_EVENTS.register("tile.flux_tether.beam_telegraph");
    public static final SoundEventRegistryObject<SoundEvent> FLUX_TETHER_BEAM_BREAK = SOUND_EVENTS.register("tile.flux_tether.beam_break");
    public static final SoundEventRegistryObject<SoundEvent> FLUX_TETHER_CAP_IMPACT = SOUND_EVENTS.register("tile.flux_tether.cap_impact");

}
