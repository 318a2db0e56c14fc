// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.editor;

import net.minecraft.network.chat.Component;

public interface Inspector {
    Component getDisplayName();

    void render();
}
