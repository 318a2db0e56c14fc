/*
 * Boots the mod, posts a data-gathering event to a generator that writes into a temporary folder,
 * runs it, and then checks the written JSON. It checks block, item, config and sound-subtitle
 * translations, a block loot table, the recipe count, two vanilla tags and a damage type. It also
 * checks that four generated files equal their copies under src/main/resources. The two helpers
 * read a file as a JSON object and count the regular files below a folder.
 */
package dev.landalor.fluxnautics.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRunTest {

    @Test
    void dataRunWritesLangSoundsLootRecipesTagsAndDamageType(@TempDir Path out) throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        DataGenerator gen = new DataGenerator(new PackOutput(out));
        // The event is posted to the mod bus before gen.run(), since run writes only what the
        // providers registered while handling it; the registry lookup is an already-completed
        // future over an empty registry access, so it is available at once.
        loader.modBus.post(new GatherDataEvent(gen, new ExistingFileHelper(),
                CompletableFuture.<HolderLookup.Provider>completedFuture(RegistryAccess.EMPTY), true, true));
        gen.run();

        Path assets = out.resolve("assets/fluxnautics"), data = out.resolve("data/fluxnautics");
        JsonObject lang = read(assets.resolve("lang/en_us.json"));
        // Every primary block entry needs a key in en_us.json; the message names the block id that
        // lacks one.
        FNBlocks.BLOCKS.getPrimaryEntries().forEach(block -> assertTrue(lang.has(block.getTranslationKey()), block.getId() + " has a name"));
        assertTrue(lang.keySet().stream().anyMatch(k -> k.startsWith("item.fluxnautics.")), "item names");
        assertTrue(lang.keySet().stream().anyMatch(k -> k.startsWith("configuration.fluxnautics.")), "config names");
        assertTrue(read(assets.resolve("sounds.json")).size() > 0);
        for (var sound : read(assets.resolve("sounds.json")).entrySet()) {
            JsonElement subtitle = sound.getValue().getAsJsonObject().get("subtitle");
            // Sounds without a subtitle are skipped; a subtitle that is present must be a key in
            // the language file.
            if (subtitle != null) assertTrue(lang.has(subtitle.getAsString()), sound.getKey() + " has a subtitle");
        }

        JsonObject loot = read(data.resolve("loot_table/blocks/flux_tether.json"));
        assertEquals("minecraft:block", loot.get("type").getAsString());
        // count walks recipe/ recursively, so recipes in subfolders such as nucleosynthesizing/
        // count toward the more-than-ten threshold.
        assertTrue(count(data.resolve("recipe")) > 10);
        assertTrue(read(out.resolve("data/minecraft/tags/block/mineable/pickaxe.json")).toString().contains("fluxnautics:flux_tether"));
        assertTrue(read(out.resolve("data/minecraft/tags/damage_type/is_projectile.json")).toString().contains("fluxnautics:temporal"));
        JsonObject damage = read(data.resolve("damage_type/temporal.json"));
        assertTrue(damage.get("message_id").getAsString().contains("temporal"));
        // The mod ships this output as its resources, so they must match what the run writes.
        for (String file : List.of("assets/fluxnautics/sounds.json", "assets/fluxnautics/lang/en_us.json",
                "data/fluxnautics/damage_type/temporal.json", "data/fluxnautics/recipe/nucleosynthesizing/forcefield_matrix.json")) {
            // The comparison is of whole strings, so any difference in key order, spacing or line
            // endings between the generator and the resource copy fails here.
            assertEquals(Files.readString(out.resolve(file)), Files.readString(Path.of("src/main/resources", file)), file);
        }
    }

    private static JsonObject read(Path p) throws Exception {
        // getAsJsonObject throws if the top-level value is not an object, which also fails the
        // test for array or primitive files.
        return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
    }

    private static long count(Path dir) throws Exception {
        // Files.walk keeps directories open while streaming, so the stream is closed by
        // try-with-resources; directories are filtered out and only regular files are counted.
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).count();
        }
    }
}
