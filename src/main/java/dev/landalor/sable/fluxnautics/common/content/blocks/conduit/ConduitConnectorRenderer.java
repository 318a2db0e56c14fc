/*
 * Draws a conduit connector each frame by passing the block entity and its strand holder to the
 * shared strand renderer, and maps capability ids to colors: four known ids get fixed RGB values
 * and any other id gets a hue taken from its hash.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.conduit;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.strand.client.ConduitStrandRenderer;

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
        ConduitStrandRenderer.render(be, be.getStrandHolder(), partialTicks, ms, buffer);
    }
    
    /**
     * The id is matched by its full namespaced string form, so capId must be non-null.
     */
    public static int getColorForCapability(ResourceLocation capId) {
        return switch (capId.toString()) {
            case "minecraft:item_handler" -> 0xFFFFFF;
            case "minecraft:fluid_handler" -> 0x4A90E2;
            case "minecraft:energy_storage" -> 0xF5A623;
            case "computercraft:wired_element" -> 0xFF5500;
            default -> {
                // Unknown capabilities get a stable hue derived from their id
                int h = capId.hashCode();
                // Only the low 16 bits of the hash matter, scaled to 0..1. For example, 0x8000
                // gives about 0.5, which is cyan, and 0xFFFF gives 1.0, which wraps to the same
                // red as 0.
                float hue = (h & 0xFFFF) / 65535f;
                // HSBtoRGB sets the top byte to 0xFF, while the fixed cases leave it zero.
                yield Color.HSBtoRGB(hue, 0.7f, 0.8f);
            }
        };
    }
    
    @Override
    protected String getProfilerSection() {
        return "";
    }
}
