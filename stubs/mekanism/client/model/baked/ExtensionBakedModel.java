// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.model.baked;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.jetbrains.annotations.Nullable;

/** Wraps a baked model and lets subclasses build (and cache) extra quads per request key. */
public abstract class ExtensionBakedModel<T> implements BakedModel {

    protected final BakedModel original;
    private final Map<QuadsKey<T>, List<BakedQuad>> cache = new HashMap<>();

    protected ExtensionBakedModel(BakedModel original) {
        this.original = original;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return getQuads(state, side, random, ModelData.EMPTY, null);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData data, @Nullable RenderType renderType) {
        QuadsKey<T> key = createKey(new QuadsKey<>(state, side, random, renderType, original, data), data);
        if (key == null) {
            return original.getQuads(state, side, random, data, renderType);
        }
        return cache.computeIfAbsent(key, this::createQuads);
    }

    @Nullable
    public abstract QuadsKey<T> createKey(QuadsKey<T> key, ModelData data);

    public abstract List<BakedQuad> createQuads(QuadsKey<T> key);

    protected abstract ExtensionBakedModel<T> wrapModel(BakedModel model);

    public static class QuadsKey<T> {

        @Nullable
        private final BlockState state;
        @Nullable
        private final Direction side;
        private final RandomSource random;
        @Nullable
        private final RenderType layer;
        private final BakedModel model;
        private final ModelData data;

        public QuadsKey(@Nullable BlockState state, @Nullable Direction side, RandomSource random, @Nullable RenderType layer, BakedModel model, ModelData data) {
            this.state = state;
            this.side = side;
            this.random = random;
            this.layer = layer;
            this.model = model;
            this.data = data;
        }

        @Nullable
        public BlockState getBlockState() {
            return state;
        }

        @Nullable
        public Direction getSide() {
            return side;
        }

        public RandomSource getRandom() {
            return random;
        }

        @Nullable
        public RenderType getLayer() {
            return layer;
        }

        public List<BakedQuad> getQuads() {
            return model.getQuads(state, side, random, data, layer);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof QuadsKey<?> other && state == other.state && side == other.side && layer == other.layer && model == other.model;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(System.identityHashCode(state), side, System.identityHashCode(layer), System.identityHashCode(model));
        }
    }
}
