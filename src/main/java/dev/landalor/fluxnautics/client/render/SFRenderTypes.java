package dev.landalor.fluxnautics.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.landalor.fluxnautics.Fluxnautics;

import foundry.veil.api.client.render.VeilRenderBridge;
import foundry.veil.api.client.render.rendertype.VeilRenderType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * The mod's render types. Types built here draw the full entity vertex layout with one of the
 * mod's Veil shaders; the nullable ones are Veil render types defined in resources, absent until
 * those are loaded.
 */
public class SFRenderTypes extends RenderType {
    private static final ShaderStateShard END_PORTAL_SHADER = VeilRenderBridge.shaderState(Fluxnautics.id("end_portal"));
    private static final ShaderStateShard EYES_SHADER = VeilRenderBridge.shaderState(Fluxnautics.id("eyes"));
    private static final ShaderStateShard CLASSIC_LASER_SHADER = VeilRenderBridge.shaderState(Fluxnautics.id("classic_laser"));

    private record TexturedKey(ResourceLocation texture, TransparencyStateShard transparency) {}

    private static final Map<TexturedKey, RenderType> END_PORTAL_EFFECTS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> EYES = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> END_PORTAL_EYES = new ConcurrentHashMap<>();

    /**
     * End-portal shader over a texture with the given blending, culling off. One instance per
     * texture and transparency pair.
     */
    public static final BiFunction<ResourceLocation, TransparencyStateShard, RenderType> endPortalEffect = (texture, transparency) ->
            END_PORTAL_EFFECTS.computeIfAbsent(new TexturedKey(texture, transparency), key -> create("fluxnautics_end_portal_effect",
                    DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, true, CompositeState.builder()
                            .setShaderState(END_PORTAL_SHADER)
                            .setTextureState(new TextureStateShard(key.texture(), false, false))
                            .setTransparencyState(key.transparency())
                            .setCullState(NO_CULL)
                            .createCompositeState(false)));

    /**
     * End-portal shader over the block atlas, translucent and unculled. Used for the drone lasers,
     * which are drawn with a plain white block sprite so only the vertex colour shows.
     */
    public static final RenderType END_PORTAL_CUSTOM = endPortalEffect.apply(TextureAtlas.LOCATION_BLOCKS, TRANSLUCENT_TRANSPARENCY);

    private static final RenderType CLASSIC_LASER = create("fluxnautics_classic_laser", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
            1536, false, true, CompositeState.builder()
                    .setShaderState(CLASSIC_LASER_SHADER)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    private SFRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                          boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * The end-portal effect defined as a Veil render type, or null while it is not loaded.
     * Callers set its "time" and "vColorPost" uniforms themselves.
     */
    @Nullable
    public static RenderType endPortalEffect() {
        return VeilRenderType.get(Fluxnautics.id("end_portal_effect"));
    }

    /**
     * Glowing overlay: the texture added on top of what is already drawn, without writing depth.
     */
    public static RenderType eyes(ResourceLocation texture) {
        return EYES.computeIfAbsent(texture, glowing(EYES_SHADER, "fluxnautics_eyes"));
    }

    /**
     * Like eyes, but drawn through the end-portal shader.
     */
    public static RenderType endPortalEyes(ResourceLocation texture) {
        return END_PORTAL_EYES.computeIfAbsent(texture, glowing(END_PORTAL_SHADER, "fluxnautics_end_portal_eyes"));
    }

    /**
     * The thruster plume type used when a plume effect has no render type of its own. Drawn from
     * a fixed buffer after particles.
     */
    public static RenderType classicLaser() {
        return CLASSIC_LASER;
    }

    /**
     * The holo map's heightmap surface as a Veil render type, with or without tessellation, or
     * null while it is not loaded.
     */
    @Nullable
    public static RenderType heightmap(boolean tessellated) {
        return VeilRenderType.get(Fluxnautics.id("heightmap"), tessellated);
    }

    private static Function<ResourceLocation, RenderType> glowing(ShaderStateShard shader, String name) {
        return texture -> create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder()
                .setShaderState(shader)
                .setTextureState(new TextureStateShard(texture, false, false))
                .setTransparencyState(ADDITIVE_TRANSPARENCY)
                .setCullState(NO_CULL)
                .setWriteMaskState(COLOR_WRITE)
                .createCompositeState(false));
    }
}
