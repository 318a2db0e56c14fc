// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import java.util.Arrays;

// Without a language table the key itself is the text; arguments are kept for inspection.
public record TranslatableContents(String key, Object[] args) implements ComponentContents {
    @Override
    public String text() {
        if (args.length == 0) {
            return key;
        }
        return key + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toList();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }
}
