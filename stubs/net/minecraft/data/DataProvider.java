// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.data;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    // "type" goes first, every other key in natural order.
    Comparator<String> KEY_COMPARATOR = Comparator.comparing((String key) -> !"type".equals(key)).thenComparing(Comparator.naturalOrder());

    CompletableFuture<?> run(CachedOutput output);

    String getName();

    /**
     * This stub writes at once on the calling thread and returns an already finished future;
     * Minecraft does the write on a background executor.
     */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        byte[] data = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(sorted(json)).getBytes(StandardCharsets.UTF_8);
        try {
            output.writeIfNeeded(path, data, Hashing.sha256().hashBytes(data));
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private static JsonElement sorted(JsonElement json) {
        if (json instanceof JsonObject object) {
            JsonObject result = new JsonObject();
            List<String> keys = new ArrayList<>(object.keySet());
            keys.sort(KEY_COMPARATOR);
            keys.forEach(key -> result.add(key, sorted(object.get(key))));
            return result;
        } else if (json instanceof JsonArray array) {
            JsonArray result = new JsonArray();
            array.forEach(element -> result.add(sorted(element)));
            return result;
        }
        return json;
    }
}
