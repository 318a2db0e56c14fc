// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.jetbrains.annotations.Nullable;

/** Keeps the extra models a mod wants baked, and the baked result once it is set. */
public class BaseModelCache {

    private final String modid;
    private final List<JSONModelData> models = new ArrayList<>();

    protected BaseModelCache(String modid) {
        this.modid = modid;
    }

    protected JSONModelData registerJSON(String path) {
        return registerJSON(ResourceLocation.fromNamespaceAndPath(modid, path));
    }

    protected JSONModelData registerJSON(ResourceLocation location) {
        JSONModelData data = new JSONModelData(location);
        models.add(data);
        return data;
    }

    public List<JSONModelData> getModels() {
        return Collections.unmodifiableList(models);
    }

    /** Requests the registered models; the stand-in event takes no requests. */
    public void setup(ModelEvent.RegisterAdditional event) {
    }

    /** Clears the baked models; they are set again through {@link JSONModelData#setBakedModel}. */
    public void onBake(ModelEvent.BakingCompleted event) {
        models.forEach(model -> model.setBakedModel(null));
    }

    public static class JSONModelData {

        private final ResourceLocation location;
        @Nullable
        private BakedModel bakedModel;

        protected JSONModelData(ResourceLocation location) {
            this.location = location;
        }

        public ResourceLocation getLocation() {
            return location;
        }

        @Nullable
        public BakedModel getBakedModel() {
            return bakedModel;
        }

        public void setBakedModel(@Nullable BakedModel bakedModel) {
            this.bakedModel = bakedModel;
        }

        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData data, @Nullable RenderType renderType) {
            return bakedModel == null ? List.of() : bakedModel.getQuads(state, side, random, data, renderType);
        }
    }
}
