// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.text;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TextComponentUtil {

    private TextComponentUtil() {
    }

    /** Joins the parts into one component; an EnumColor colours every part that follows it. */
    public static MutableComponent build(Object... components) {
        MutableComponent result = null;
        EnumColor color = null;
        for (Object part : components) {
            if (part instanceof EnumColor c) {
                color = c;
                continue;
            }
            MutableComponent current = toComponent(part);
            if (color != null) {
                current = current.withColor(color.getRgb());
            }
            result = result == null ? current : result.append(current);
        }
        return result == null ? Component.empty() : result;
    }

    public static MutableComponent getString(String text) {
        return Component.literal(text);
    }

    public static MutableComponent translate(String key, Object... args) {
        return Component.translatable(key, args);
    }

    private static MutableComponent toComponent(Object part) {
        if (part instanceof IHasTextComponent hasText) {
            return hasText.getTextComponent().copy();
        } else if (part instanceof Component component) {
            return component.copy();
        } else if (part instanceof IHasTranslationKey hasKey) {
            return Component.translatable(hasKey.getTranslationKey());
        } else if (part instanceof Enum<?> e) {
            return Component.literal(e.name());
        }
        return Component.literal(String.valueOf(part));
    }
}
