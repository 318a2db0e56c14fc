/*
 * Singleton Mekanism model cache for the fluxnautics namespace that registers JSON models for the
 * conduit wire and node, plus one model for each ion thruster part.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBakedModel;

import mekanism.client.model.BaseModelCache;

public class FNModelCache extends BaseModelCache {
    public static final FNModelCache INSTANCE = new FNModelCache();

    /**
     * Indexed by part ordinal, and the constructor fills it after the field initialisers run.
     * Every part in PARTIAL_MODELS needs an ordinal below this length, or the loop throws.
     */
    public final BaseModelCache.JSONModelData[] THRUSTER_PARTS = new BaseModelCache.JSONModelData[IonThrusterBakedModel.PARTIAL_MODELS.length];
    public final BaseModelCache.JSONModelData CONDUIT_WIRE = registerJSON("block/conduit/wire");
    public final BaseModelCache.JSONModelData CONDUIT_NODE = registerJSON("block/conduit/node");

    private FNModelCache() {
        super("fluxnautics");
        for (IonThrusterBakedModel.ThrusterPart part : IonThrusterBakedModel.PARTIAL_MODELS) {
            THRUSTER_PARTS[part.ordinal()] = registerJSON(part.getModel());
        }
    }
}
