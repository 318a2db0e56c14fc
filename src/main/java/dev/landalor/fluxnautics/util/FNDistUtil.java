package dev.landalor.fluxnautics.util;

import dev.landalor.fluxnautics.client.gui.GuiAssemblyTerminalScreen;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Client-side lookups for code that is shared with the server. Only call these on the client:
 * the first call loads the client Minecraft class.
 */
public class FNDistUtil {

    /**
     * The local player, or null while no world is loaded.
     */
    @Nullable
    public static Player getClientPlayer() {
        return Minecraft.getInstance().player;
    }

    /**
     * The level the client is in, or null while no world is loaded.
     */
    public static Level getClientLevel() {
        return Minecraft.getInstance().level;
    }

    /**
     * The open screen when it is an assembly terminal, otherwise null.
     */
    @Nullable
    public static GuiAssemblyTerminalScreen getAssemblyTerminalScreen() {
        return Minecraft.getInstance().screen instanceof GuiAssemblyTerminalScreen terminal ? terminal : null;
    }
}
