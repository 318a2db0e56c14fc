// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.network.handler;

import net.minecraft.client.player.LocalPlayer;

@FunctionalInterface
public interface ClientPacketContext {
    LocalPlayer player();
}
