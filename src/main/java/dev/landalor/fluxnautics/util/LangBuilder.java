package dev.landalor.fluxnautics.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds a text out of translated parts for the mod of the given namespace.
 */
public class LangBuilder {
    private final String namespace;
    private MutableComponent component;

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    /** Appends the translation of a finished key with its arguments. */
    public LangBuilder translate(String key, Object... args) {
        MutableComponent part = Component.translatable(key, args);
        component = component == null ? part : component.append(part);
        return this;
    }
}
