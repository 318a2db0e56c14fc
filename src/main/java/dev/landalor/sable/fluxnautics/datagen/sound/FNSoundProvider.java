/*
 * Data-generation sound provider whose registerSounds adds the forcefield emitter sound event,
 * with a subtitle, through the shared base provider, constructed with "fluxnautics".
 */
package dev.landalor.sable.fluxnautics.datagen.sound;

import dev.landalor.sable.fluxnautics.common.registry.FNSounds;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class FNSoundProvider extends BaseSoundProvider {

    public FNSoundProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, existingFileHelper, "fluxnautics");
    }

    @Override
    public void registerSounds() {
        addTileSoundEvents();
    }

    private void addTileSoundEvents() {
        // Prefix shared by tile sound paths, so the emitter's path becomes
        // "tile/forcefield_emitter".
        String basePath = "tile/";

        // Forcefield Emitter
        addSoundEventWithSubtitle(FNSounds.FORCEFIELD_EMITTER, basePath + "forcefield_emitter");
    }
}
