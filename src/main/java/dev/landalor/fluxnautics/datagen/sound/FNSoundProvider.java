/*
 * Generates the sound event definitions for the mod's block sounds. registerSounds is the single
 * entry point and delegates to one helper. That helper registers each FNSounds event under a path
 * beneath "tile/". The flux tether sounds are grouped one folder deeper.
 */
package dev.landalor.fluxnautics.datagen.sound;

import dev.landalor.fluxnautics.registry.FNSounds;

import java.util.function.UnaryOperator;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class FNSoundProvider extends BaseSoundProvider {

    public FNSoundProvider(PackOutput packOutput, ExistingFileHelper existingFileHelper) {
        super(packOutput, existingFileHelper, "fluxnautics");
    }

    @Override
    public void registerSounds() {
        addTileSoundEvents();
    }

    /**
     * Five events are registered with a subtitle. The servo loop and beam telegraph go through the
     * plain addSoundEvent overload with two pass-through operators instead, so they get no
     * subtitle.
     */
    private void addTileSoundEvents() {
        // The trailing slash matters, because each path is built by plain concatenation, for
        // example "tile/" + "flux_tether/assemble" gives "tile/flux_tether/assemble".
        String basePath = "tile/";
        addSoundEventWithSubtitle(FNSounds.FORCEFIELD_EMITTER, basePath + "forcefield_emitter");
        addSoundEventWithSubtitle(FNSounds.FLUX_TETHER_ASSEMBLE, basePath + "flux_tether/assemble");
        addSoundEventWithSubtitle(FNSounds.FLUX_TETHER_DISASSEMBLE, basePath + "flux_tether/disassemble");
        addSoundEventWithSubtitle(FNSounds.FLUX_TETHER_BEAM_BREAK, basePath + "flux_tether/beam_break");
        addSoundEventWithSubtitle(FNSounds.FLUX_TETHER_CAP_IMPACT, basePath + "flux_tether/cap_impact");
        // Both operators return their input unchanged, so the event keeps the base provider's
        // default settings.
        addSoundEvent(FNSounds.FLUX_TETHER_SERVO_LOOP, basePath + "flux_tether/servo_loop", s -> s, UnaryOperator.identity());
        addSoundEvent(FNSounds.FLUX_TETHER_BEAM_TELEGRAPH, basePath + "flux_tether/beam_telegraph", s -> s, UnaryOperator.identity());
    }
}
