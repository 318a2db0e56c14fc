/*
 * Carries the reason an assembly failed as a chat component, and saves it to or restores it from a
 * compound tag as component JSON under one fixed key.
 */
package dev.landalor.fluxnautics.util;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Why an assembly failed, as a text for the player. Saved with the block that tried it.
 */
public class FluxAssemblyException extends RuntimeException {
    private static final String KEY = "LastAssemblyException";

    public final Component component;

    public FluxAssemblyException(Component component) {
        super(component.getString());
        this.component = component;
    }

    /**
     * Writes nothing for null, so a tag without the key is how read reports that there is no
     * exception.
     */
    public static void write(CompoundTag tag, HolderLookup.Provider provider, @Nullable FluxAssemblyException exception) {
        if (exception != null) {
            tag.putString(KEY, Component.Serializer.toJson(exception.component, provider));
        }
    }

    public static @Nullable FluxAssemblyException read(CompoundTag tag, HolderLookup.Provider provider) {
        if (!tag.contains(KEY)) {
            return null;
        }
        return new FluxAssemblyException(Component.Serializer.fromJson(tag.getString(KEY), provider));
    }
}
