// Stand-in for Mekanism: only what this mod calls.
package mekanism.client;

import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class ClientRegistration {

    private ClientRegistration() {
    }

    @FunctionalInterface
    public interface CustomModelRegistryObject {

        BakedModel createModel(BakedModel original, ModelEvent.ModifyBakingResult event);
    }
}
