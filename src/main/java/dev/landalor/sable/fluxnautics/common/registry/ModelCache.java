package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBakedModel;

import mekanism.client.model.BaseModelCache;

/**
 * A model cache instance for dynamically registering models that we want to be loaded.
 */
public class ModelCache extends BaseModelCache {

    /**
     * Instance
     */
    public static final ModelCache INSTANCE = new ModelCache();

    /**
     * Thruster models
     */
    public final JSONModelData[] THRUSTER_PARTS;
    private ModelCache() {
        super("mekanism");
        //register the thruster part models
        THRUSTER_PARTS = new JSONModelData[IonThrusterBakedModel.PARTIAL_MODELS.length];
        for (IonThrusterBakedModel.ThrusterPart status : IonThrusterBakedModel.PARTIAL_MODELS) {
            // Slots are indexed by ordinal, so each part in PARTIAL_MODELS needs an ordinal below
            // PARTIAL_MODELS.length; a repeated part overwrites its earlier slot.
            THRUSTER_PARTS[status.ordinal()] = registerJSON(status.getModel());
        }
    }

}
