/*
 * Holds one client model cache for the fluxnautics namespace that registers JSON models for the
 * ion thruster parts and for the conduit wire and node.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBakedModel;

import mekanism.client.model.BaseModelCache;

public class FNModelCache extends BaseModelCache {

    public static final FNModelCache INSTANCE = new FNModelCache();

    public final JSONModelData[] THRUSTER_PARTS = new JSONModelData[IonThrusterBakedModel.PARTIAL_MODELS.length];
    public final JSONModelData CONDUIT_WIRE = registerJSON("block/conduit/wire");
    public final JSONModelData CONDUIT_NODE = registerJSON("block/conduit/node");

    private FNModelCache() {
        super("fluxnautics");
        for (IonThrusterBakedModel.ThrusterPart status : IonThrusterBakedModel.PARTIAL_MODELS) {
            // Each part is stored at its enum ordinal, so the array sized from PARTIAL_MODELS must
            // cover the highest ordinal listed there, or this throws.
            THRUSTER_PARTS[status.ordinal()] = this.registerJSON(status.getModel());
        }
    }
}
