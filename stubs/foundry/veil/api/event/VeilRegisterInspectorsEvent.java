// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.event;

import foundry.veil.api.client.editor.Inspector;

@FunctionalInterface
public interface VeilRegisterInspectorsEvent {
    void onRegisterInspectors(Registry registry);

    interface Registry {
        void registerInspector(Inspector inspector);
    }
}
