/*
 * Draws conduit connector block entities by handing each one's strand holder to the shared strand
 * renderer, and maps capability ids to packed RGB colors: four known ids get fixed colors and any
 * other id gets a color derived from its hash.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.fluxnautics.content.blocks.conduit.strand.client.ConduitStrandRenderer;

import java.awt.Color;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public class ConduitConnectorRenderer extends MekanismTileEntityRenderer<ConduitConnectorBlockEntity> {



    public ConduitConnectorRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(ConduitConnectorBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlayLight, ProfilerFiller profiler) {
        // Light and overlay values are not forwarded, so the strand renderer gets only the entity,
        // its holder, the frame fraction, pose and buffers.
        ConduitStrandRenderer.render(be, be.getStrandHolder(), partialTicks, ms, buffer);
    }

    /**
     * For unknown ids, masking the hash to 16 bits gives a hue in 0 to 1; a masked value of 32767
     * gives hue near 0.5. HSBtoRGB also sets the top alpha byte, while the fixed cases leave it
     * zero.
     */
    public static int getColorForCapability(ResourceLocation rl) {
        // Matching is on the full "namespace:path" string, so ids must match exactly.
        return switch (rl.toString()) {
            case "minecraft:item_handler" ->
                    0xffffff;
            case "minecraft:fluid_handler" ->
                    0x4a90e2;
            case "minecraft:energy_storage" ->
                    0xf5a623;
            case "computercraft:wired_element" ->
                    0xff5500;
            // Unknown capabilities get a stable hue derived from their id
            default -> Color.HSBtoRGB((rl.hashCode() & 0xffff) / 65535f, 0.7f, 0.8f);
        };
    }

    /**
     * Supplies an empty string as this renderer's profiler section name.
     */
    protected String getProfilerSection() {
        return "";
    }
}
