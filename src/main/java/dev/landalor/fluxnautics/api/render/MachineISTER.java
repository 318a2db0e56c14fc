/*
 * Renders a machine's item form in three steps: it asks the effect object for item parameters,
 * draws the block's default state as the base, then draws the effects on top. The effect time
 * comes from a clock built from the level renderer's tick count plus the partial tick. That clock
 * keeps its last value while Mekanism reports that rendering is not running normally.
 */
package dev.landalor.fluxnautics.api.render;

import com.mojang.blaze3d.vertex.PoseStack;

import foundry.veil.Veil;
import foundry.veil.api.compat.IrisCompat;

import mekanism.client.render.MekanismRenderer;
import mekanism.client.render.item.MekanismISTER;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Base class for machine item renderers.
 */
public abstract class MachineISTER<T extends BlockEntity, P> extends MekanismISTER {

    private final IMachineFX<T, P> fx;
    /**
     * Last clock value, returned unchanged while rendering is paused so item effects hold still.
     */
    private double frozenTime;

    protected MachineISTER(IMachineFX<T, P> fx) {
        this.fx = fx;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {}

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transform, PoseStack matrix, MultiBufferSource buffers, int light, int overlay) {
        // A null capture skips the whole item, including the base block.
        final P renderParams = fx.captureForItem(stack, transform, clock());
        if (renderParams == null)
            return;

        // base render of the block
        matrix.pushPose();
        renderBase(stack, transform, matrix, buffers, light, overlay);
        matrix.popPose();

        /* exit if iris shaders are loaded */
        if (Veil.IRIS && IrisCompat.INSTANCE.areShadersLoaded())
            return;

        /* effects render */
        IMachineFX.draw(fx, renderParams, matrix, buffers, light, overlay);
    }

    /**
     * Only BlockItems get a base. Other items draw their effects alone.
     */
    protected void renderBase(ItemStack stack, ItemDisplayContext transform, PoseStack matrix, MultiBufferSource buffers, int light, int overlay) {
        if (stack.getItem() instanceof BlockItem item) {
            final BlockRenderDispatcher brd = Minecraft.getInstance().getBlockRenderer();
            brd.renderSingleBlock(
                    item.getBlock().defaultBlockState(),
                    matrix, buffers, light, overlay, ModelData.EMPTY, (RenderType) null
            );
        }
    }

    protected double clock() {
        final Minecraft mc = Minecraft.getInstance();
        if (!MekanismRenderer.isRunningNormally())
            return frozenTime;
        // Example: 1200 ticks with a partial tick of 0.25 gives 1200.25, which is also stored for
        // any later paused frames.
        return frozenTime = mc.levelRenderer.getTicks() + mc.getTimer().getGameTimeDeltaPartialTick(true);
    }
}
