package dev.landalor.fluxnautics.datagen.sound;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.UnaryOperator;

import mekanism.common.registration.impl.SoundEventRegistryObject;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Collects sound event definitions through the add methods and writes them to
 * assets/<modid>/sounds.json, keyed by each event's registry path.
 */
public abstract class BaseSoundProvider implements DataProvider {

    private final PackOutput output;
    private final String modid;
    private final Map<String, JsonObject> definitions = new LinkedHashMap<>();

    protected BaseSoundProvider(PackOutput output, ExistingFileHelper existingFileHelper, String modid) {
        this.output = output;
        this.modid = modid;
    }

    public abstract void registerSounds();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        registerSounds();
        JsonObject json = new JsonObject();
        definitions.forEach(json::add);
        return DataProvider.saveStable(cache, json, output.getOutputFolder(PackOutput.Target.RESOURCE_PACK).resolve(modid).resolve("sounds.json"));
    }

    @Override
    public String getName() {
        return "Sound Definitions: " + modid;
    }

    /**
     * Plays the single sound file at path (under assets/<modid>/sounds/), with the event's
     * translation key as its subtitle.
     */
    protected void addSoundEventWithSubtitle(SoundEventRegistryObject<?> soundEvent, String path) {
        addSoundEvent(soundEvent, path, UnaryOperator.identity(), definition -> {
            definition.addProperty("subtitle", soundEvent.getTranslationKey());
            return definition;
        });
    }

    /**
     * Defines the event with the single sound file at path. soundAdjuster may add settings such as
     * volume or pitch to the sound entry, definitionAdjuster may add to the event's definition.
     */
    protected void addSoundEvent(SoundEventRegistryObject<?> soundEvent, String path, UnaryOperator<JsonObject> soundAdjuster,
            UnaryOperator<JsonObject> definitionAdjuster) {
        JsonObject sound = new JsonObject();
        sound.addProperty("name", ResourceLocation.fromNamespaceAndPath(modid, path).toString());
        sound = soundAdjuster.apply(sound);
        JsonArray sounds = new JsonArray();
        // An entry with nothing but its name is written in the short string form.
        sounds.add(sound.size() == 1 ? sound.get("name") : sound);
        JsonObject definition = new JsonObject();
        definition.add("sounds", sounds);
        String name = soundEvent.getId().getPath();
        if (definitions.putIfAbsent(name, definitionAdjuster.apply(definition)) != null) {
            throw new IllegalStateException("Duplicate sound event " + name);
        }
    }
}
