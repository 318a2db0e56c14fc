/*
 * JSON naming three model locations is read into a Geometry, which bakes each one with the same
 * baker, model state and sprite getter and wraps the results in Baked. At render time the block
 * entity supplies an array of side states through model data. Baked always returns the base
 * model's quads and adds overlay faces only when both a block state and side states are present.
 * Every property other than quads comes from the base model, so the overlays only contribute
 * faces.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import dev.landalor.fluxnautics.content.blocks.conduit.ConduitPortBlockEntity.CubeSideState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import mekanism.api.RelativeSide;
import mekanism.common.util.EnumUtils;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.jetbrains.annotations.Nullable;

/**
 * Reads conduit port models: a base model plus one overlay model per side state. The baked model
 * draws, on every side but the front, the faces of the overlay that matches that side's state.
 */
public class ConduitPortModelLoader implements IGeometryLoader<ConduitPortModelLoader.Geometry> {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final ConduitPortModelLoader INSTANCE = new ConduitPortModelLoader();

    private ConduitPortModelLoader() {
    }

    /**
     * Expects "base", "active" and "inactive" model locations.
     */
    @Override
    public Geometry read(JsonObject json, JsonDeserializationContext context) {
        // A missing key makes json.get return null, and reading it then throws instead of falling
        // back to a default.
        return new Geometry(ResourceLocation.parse(json.get("base").getAsString()),
                ResourceLocation.parse(json.get("active").getAsString()),
                ResourceLocation.parse(json.get("inactive").getAsString()));
    }

    public record Geometry(ResourceLocation base, ResourceLocation active, ResourceLocation inactive) implements IUnbakedGeometry<Geometry> {
        @Override
        public BakedModel bake(IGeometryBakingContext context, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState, ItemOverrides overrides) {
            // Sharing one model state lets a rotated port rotate its base and both overlays
            // together.
            return bake(location -> baker.bake(location, modelState, spriteGetter));
        }

        /**
         * Split out so a caller can bake from any function that maps a location to a model.
         */
        public BakedModel bake(Function<ResourceLocation, BakedModel> models) {
            return new Baked(models.apply(this.base), models.apply(this.active), models.apply(this.inactive));
        }
    }

    public static class Baked implements BakedModel {
        private final BakedModel base;
        private final BakedModel active;
        private final BakedModel inactive;

        public Baked(BakedModel base, BakedModel active, BakedModel inactive) {
            this.base = base;
            this.active = active;
            this.inactive = inactive;
        }

        @Override
        public boolean useAmbientOcclusion() {
            return this.base.useAmbientOcclusion();
        }

        @Override
        public boolean isGui3d() {
            return this.base.isGui3d();
        }

        @Override
        public boolean usesBlockLight() {
            return this.base.usesBlockLight();
        }

        @Override
        public boolean isCustomRenderer() {
            return this.base.isCustomRenderer();
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            return this.base.getParticleIcon();
        }

        @Override
        public ItemTransforms getTransforms() {
            return this.base.getTransforms();
        }

        @Override
        public ItemOverrides getOverrides() {
            return this.base.getOverrides();
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
            // ModelData.EMPTY carries no side states, so this form returns only the base quads.
            return getQuads(state, side, random, ModelData.EMPTY, null);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData data, @Nullable RenderType renderType) {
            // When nothing is added, the base model's own list is returned unchanged. Otherwise it
            // is first copied, so the base list is never modified.
            List<BakedQuad> quads = this.base.getQuads(state, side, random, data, renderType);
            CubeSideState[] sideStates = data.get(ConduitPortBlockEntity.SIDE_STATE_PROPERTY);
            // Without a block state there is no facing, as in item rendering. Without side states
            // there is nothing to choose.
            if (state == null || sideStates == null) return quads;

            List<BakedQuad> result = new ArrayList<>(quads);
            // getValue throws for a state without FACING, so this model may only be used on
            // ConduitPortBlock states.
            Direction facing = state.getValue(ConduitPortBlock.FACING);
            for (RelativeSide relativeSide : EnumUtils.SIDES) {
                // The front faces the holder and never gets an overlay, which leaves five sides.
                if (relativeSide == RelativeSide.FRONT) continue;
                Direction direction = relativeSide.getDirection(facing);
                // The array is indexed by RelativeSide ordinal, so the block entity must fill it
                // in that order. Only ACTIVE_LIT picks the active overlay; any other value picks
                // the inactive one.
                BakedModel overlay = sideStates[relativeSide.ordinal()] == CubeSideState.ACTIVE_LIT ? this.active : this.inactive;
                // The overlay is asked for the same cull side as the base, with null meaning
                // unculled. Quads are then kept only if they face this relative side's world
                // direction. For a culled query, the five sides filter the same list, and only the
                // side whose direction matches the quads adds anything.
                for (BakedQuad quad : overlay.getQuads(state, side, random, ModelData.EMPTY, renderType)) {
                    if (quad.getDirection() == direction) result.add(quad);
                }
            }
            return result;
        }
    }
}
