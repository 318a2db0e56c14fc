package dev.landalor.fluxnautics.content.blocks.daemon_protocol;

import com.mojang.blaze3d.vertex.PoseStack;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Renderer bound to the daemon protocol dock. The dock is drawn by its block model and the drone
 * renders as its own entity, so nothing extra is drawn here yet.
 */
public class DaemonProtocolRenderer extends MekanismTileEntityRenderer<DaemonProtocolBlockEntity> {

    public DaemonProtocolRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(DaemonProtocolBlockEntity tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
    }

    @Override
    protected String getProfilerSection() {
        return "daemonProtocol";
    }
}
