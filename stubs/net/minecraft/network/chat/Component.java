// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.List;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).setStyle(getStyle());
        // Copies each sibling recursively, whereas Minecraft's copy puts the same sibling objects
        // into a new list.
        getSiblings().forEach(s -> copy.append(s.copy()));
        return copy;
    }

    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static Component nullToEmpty(String text) {
        return text == null ? empty() : literal(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, args));
    }

    // JSON form: {"text"|"translate", "with", "color", "extra"}.
    class Serializer {
        private Serializer() {
        }

        /**
         * The registry lookup is ignored, and of the style only the colour is written, as a plain
         * integer, whereas Minecraft also writes bold, italic and the other formats and writes
         * colour as a name or a # hex string.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return toTree(component).toString();
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return json == null ? null : fromTree(JsonParser.parseString(json));
        }

        private static JsonElement toTree(Component component) {
            JsonObject obj = new JsonObject();
            if (component.getContents() instanceof TranslatableContents t) {
                obj.addProperty("translate", t.key());
                if (t.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.args()) {
                        with.add(arg instanceof Component c ? toTree(c) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    obj.add("with", with);
                }
            } else {
                obj.addProperty("text", component.getContents().text());
            }
            if (component.getStyle().color() != null) {
                obj.addProperty("color", component.getStyle().color());
            }
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                component.getSiblings().forEach(c -> extra.add(toTree(c)));
                obj.add("extra", extra);
            }
            return obj;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return literal(element.getAsString());
            }
            JsonObject obj = element.getAsJsonObject();
            MutableComponent out;
            if (obj.has("translate")) {
                Object[] args = new Object[0];
                if (obj.has("with")) {
                    JsonArray with = obj.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromTree(with.get(i));
                    }
                }
                out = translatable(obj.get("translate").getAsString(), args);
            } else {
                out = literal(obj.has("text") ? obj.get("text").getAsString() : "");
            }
            if (obj.has("color")) {
                // Reads colour only as an integer, so a colour name or # hex string, as Minecraft
                // writes it, throws here.
                out.withColor(obj.get("color").getAsInt());
            }
            if (obj.has("extra")) {
                obj.getAsJsonArray("extra").forEach(e -> out.append(fromTree(e)));
            }
            return out;
        }
    }
}
