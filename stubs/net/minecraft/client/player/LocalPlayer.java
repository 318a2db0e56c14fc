// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    /**
     * Its tick does nothing, unlike Minecraft's keyboard input, which reads the key bindings.
     */
    public Input input = new Input();
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, GameProfile gameProfile, ClientPacketListener connection) {
        super(level, gameProfile);
        this.connection = connection;
    }
}
