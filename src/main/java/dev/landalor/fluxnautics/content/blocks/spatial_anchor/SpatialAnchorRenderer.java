package dev.landalor.fluxnautics.content.blocks.spatial_anchor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.api.render.IMachineFX;
import dev.landalor.fluxnautics.client.render.MachineFXRenderer;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;

import foundry.veil.api.client.render.rendertype.VeilRenderType;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renderer for the Spatial Anchor: a warm solid core with a faint pulsing aura and a single
 * pulse travelling outward.
 */
public class SpatialAnchorRenderer extends MachineFXRenderer<SpatialAnchorBlockEntity, SpatialAnchorRenderer.AnchorFX> {

    // Base tint of the anchor.
    private static final float R = 1f, G = 0.78f, B = 0.35f;

    /**
     * Length in seconds of one outward pulse. The aura breathes at twice this, so 4.8 s per cycle.
     */
    private static final float PULSE_PERIOD = 2.4f;
    // Reach of the outward pulse and bounds of the aura cube.
    private static final float PULSE_REACH_MIN = 0.14f, PULSE_REACH_MAX = 0.40f;
    /**
     * Aura half-width is 0.12 around the block centre, twice the core's 0.06. At PULSE_REACH_MAX
     * the pulse spans 0.10 to 0.90, still inside the block.
     */
    private static final float AURA_MIN = 0.38f, AURA_MAX = 0.62f;

    /** The captured animation state for this anchor: machine time in seconds. */
    public record AnchorFX(float time) {}

    public static final IMachineFX<SpatialAnchorBlockEntity, AnchorFX> FX =
            new IMachineFX<>() {
                @Override
                public AnchorFX capture(SpatialAnchorBlockEntity be, float partialTick) {
                    // Both capture paths produce seconds, so render() treats block and item time
                    // the same way.
                    return new AnchorFX(machineTime(be, partialTick));
                }

                @Override
                public AnchorFX captureForItem(ItemStack stack, ItemDisplayContext context, double totalTime) {
                    // An item has no machine time; drive the idle pulse off the display's own clock.
                    return new AnchorFX(machineSeconds(totalTime));
                }

                @Override
                public void render(AnchorFX fx, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
                    RenderType type = VeilRenderType.get(Fluxnautics.id("anchor_stasis"));
                    // If the anchor_stasis render type is not available, nothing is drawn for this
                    // anchor that frame.
                    if (type == null) return;
                    VertexConsumer buf = buffers.getBuffer(type);
                    // All cubes are drawn full bright and without overlay.
                    var mat = pose.last();

                    // Solid core.
                    RenderBufferHelper.renderParamCube(buf, mat,
                            argb(0.95f, R, G, B),
                            15728880, OverlayTexture.NO_OVERLAY,
                            0.5f - 0.06f, 0.5f - 0.06f, 0.5f - 0.06f,
                            0.5f + 0.06f, 0.5f + 0.06f, 0.5f + 0.06f);

                    // Faint aura whose alpha pulses slowly.
                    float auraAlpha = 0.06f + 0.03f * pulse(fx.time, PULSE_PERIOD * 2f);
                    RenderBufferHelper.renderParamCube(buf, mat,
                            argb(auraAlpha, R, G, B),
                            15728880, OverlayTexture.NO_OVERLAY,
                            AURA_MIN, AURA_MIN, AURA_MIN,
                            AURA_MAX, AURA_MAX, AURA_MAX);

                    // Single pulse, eased outward and fading as it grows.
                    float loop = fx.time % PULSE_PERIOD;
                    // This is the fraction of the current pulse elapsed. For example, time 3.0
                    // gives loop 0.6 and life 0.25.
                    float life = loop / PULSE_PERIOD;
                    float reach = PULSE_REACH_MIN + (PULSE_REACH_MAX - PULSE_REACH_MIN) * easeOut(life);
                    // Quadratic fade: life 0.25 gives 0.30 × 0.75 × 0.75 ≈ 0.169, and alpha
                    // reaches 0 as life nears 1.
                    float pulseAlpha = 0.30f * (1f - life) * (1f - life);
                    RenderBufferHelper.renderParamCube(buf, mat,
                            argb(pulseAlpha, R, 0.87f, 0.55f),
                            15728880, OverlayTexture.NO_OVERLAY,
                            0.5f - reach, 0.5f - reach, 0.5f - reach,
                            0.5f + reach, 0.5f + reach, 0.5f + reach);
                }
            };

    @Override
    protected IMachineFX<SpatialAnchorBlockEntity, AnchorFX> fx() { return FX; }

    public SpatialAnchorRenderer(net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
