/*
 * Draws the anti-grav machine effect on the client from a single time value. The value is captured
 * from the block entity, or from game time when rendering the item, into AntiGravFX. Rendering
 * first draws a faint pulsing cube shell with the end-portal effect shader, then eight rings that
 * rise through the block's middle. The shell pulse and the ring rise share RING_RISE_SECONDS, so
 * both animations keep the same period.
 */
package dev.landalor.fluxnautics.content.blocks.antigrav;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.api.render.IMachineFX;
import dev.landalor.fluxnautics.client.render.MachineFXRenderer;
import dev.landalor.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.rendertype.VeilRenderType;
import foundry.veil.api.client.render.shader.program.ShaderProgram;
import foundry.veil.api.client.render.shader.uniform.ShaderUniform;
import foundry.veil.api.client.render.shader.uniform.ShaderUniformAccess;

import mekanism.common.lib.Color;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Anti-gravity machine effect — icy pulsing shell plus looping vertical rings.
 */
public class AntiGravRenderer extends MachineFXRenderer<AntiGravBlockEntity, AntiGravRenderer.AntiGravFX> {

    /**
     * Colour components shared by the shell and the rings.
     */
    private static final float R = 0.55f, G = 0.96f, B = 1.0f;

    /**
     * Each ring rises from y 0.3 to 0.7 over 1.2 s while its radius grows from 0.15 to 0.15 + 0.01
     * × 8 = 0.23.
     */
    private static final int RING_COUNT = 8;
    private static final float RING_Y_MIN = 0.3f;
    private static final float RING_Y_MAX = 0.7f;
    private static final float RING_RISE_SECONDS = 1.2f;
    private static final float RING_BASE_RADIUS = 0.15f;
    private static final float RING_RADIUS_STEP = 0.01f;
    private static final float RING_TUBE = 0.012f;
    private static final int RING_SIDES = 4;
    private static final int RING_SEGMENTS = 8;

    /**
     * Holds only the animation time; shouldReorient returning true asks for world-oriented
     * rendering.
     */
    public record AntiGravFX(float time) implements IWorldOriented {
        @Override
        public boolean shouldReorient() {
            return true;
        }
    }

    public AntiGravRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    public static final IMachineFX<AntiGravBlockEntity, AntiGravFX> FX =
            new IMachineFX<>() {
                @Override
                public AntiGravFX capture(AntiGravBlockEntity be, float pt) {
                    return new AntiGravFX(machineTime(be, pt));
                }

                @Override
                public AntiGravFX captureForItem(ItemStack stack, ItemDisplayContext ctx, double gameTime) {
                    return new AntiGravFX(machineSeconds(gameTime));
                }

                @Override
                public void render(AntiGravFX fx, PoseStack pose, MultiBufferSource buffers, int light, int combinedOverlay) {
                    final float time = fx.time();
                    RenderType renderType = SFRenderTypes.endPortalEffect();
                    VertexConsumer buffer = buffers.getBuffer(renderType);
                    ShaderProgram shader;
                    // The shard's render state is set up before the shader is fetched, so
                    // getShader returns this render type's program. If it is null, neither the
                    // shell nor the rings are drawn.
                    RenderStateShard.ShaderStateShard shard = VeilRenderType.getShards(renderType).shaderState();
                    shard.setupRenderState();
                    shader = VeilRenderSystem.getShader();
                    if (shader == null)
                        return;

                    ShaderUniformAccess uTime = shader.getUniformSafe("time");
                    uTime.setFloat(fx.time);

                    // vColorPost is optional; when present it is set to 0.0004 in every channel.
                    ShaderUniform colorPost = shader.getUniform("vColorPost");
                    if (colorPost != null) {
                        Vector4f v = new Vector4f(1, 1, 1, 1);
                        v.mul(0.0004f);
                        colorPost.setVector(v);
                    }


                    // Shell alpha is a base of 0.0055 plus 0.0055 scaled by the pulse over the
                    // ring period.
                    float shellAlpha = 0.0055f + 0.0055f * pulse(time, RING_RISE_SECONDS);
                    // The cube spans 0.4 to 0.6 on each axis, centred in the block.
                    RenderBufferHelper.renderParamCube(buffer, pose.last(), argb(shellAlpha, R, G, B), 0, OverlayTexture.NO_OVERLAY, 0.4f, 0.4f, 0.4f, 0.6f, 0.6f, 0.6f);

                    // Rings use a separate render type looked up by id; if it is missing, only the
                    // shell is drawn.
                    RenderType renderTypeMain = VeilRenderType.get(Fluxnautics.id("antigrav_field"));
                    if (renderTypeMain == null) {
                        return;
                    }
                    buffer = buffers.getBuffer(renderTypeMain);
                    for (int i = 0; i < RING_COUNT; i++) {
                        // The i/8 offset spaces the rings evenly through the cycle: at time 0.6,
                        // ring 0 is at phase 0.5 and ring 1 at 0.625.
                        float phase = ((time / RING_RISE_SECONDS) + (float) i / RING_COUNT) % 1.0f;
                        float y = Mth.lerp(phase, RING_Y_MIN, RING_Y_MAX);
                        // sin(phase·π) is 0 at both ends and 1 at mid-rise, so alpha 0.55·fade²
                        // peaks at 0.55 and rings appear and vanish smoothly; 0xF000F0 is full
                        // packed light.
                        float fade = Mth.sin(phase * Mth.PI);
                        float radius = Mth.lerp(phase, RING_BASE_RADIUS, RING_BASE_RADIUS + RING_RADIUS_STEP * RING_COUNT);
                        RenderBufferHelper.renderRing(pose, buffer, 0.5f, y, 0.5f, radius, RING_TUBE, RING_SIDES, RING_SEGMENTS, ringColor(R, G, B, 0.55f * fade * fade),
                                Direction.Axis.Y, 0xF000F0, OverlayTexture.NO_OVERLAY);
                    }
                }
            };

    @Override
    protected IMachineFX<AntiGravBlockEntity, AntiGravFX> fx() {
        return FX;
    }

    /** Ring colour with the alpha clamped to [0, 1]. */
    protected static Color ringColor(float r, float g, float b, float a) {
        // Clamping keeps alpha in range even if the caller's product falls outside 0..1.
        return Color.rgbad(r, g, b, Mth.clamp(a, 0f, 1f));
    }

}
