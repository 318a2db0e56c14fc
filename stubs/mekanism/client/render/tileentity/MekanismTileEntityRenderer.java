// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;
import org.jetbrains.annotations.Nullable;

public abstract class MekanismTileEntityRenderer<TILE extends TileEntityMekanism> implements BlockEntityRenderer<TILE> {

    protected final BlockEntityRendererProvider.Context context;
    @Nullable
    private ProfilerFiller profiler;

    protected MekanismTileEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.context = context;
    }

    /** Whether the tile's level runs its ticks, so animations should advance. */
    protected boolean isTickingNormally(TILE tile) {
        return tile.getLevel() != null;
    }

    /** The profiler handed to {@link #render(TileEntityMekanism, float, PoseStack, MultiBufferSource, int, int, ProfilerFiller)}. */
    public void setProfiler(@Nullable ProfilerFiller profiler) {
        this.profiler = profiler;
    }

    @Override
    public void render(TILE tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight) {
        if (tile.getLevel() != null) {
            // Passes whatever setProfiler stored, possibly null, and pushes no section; Mekanism
            // takes the game's profiler and wraps this call in the section from
            // getProfilerSection.
            render(tile, partialTick, matrix, renderer, light, overlayLight, profiler);
        }
    }

    protected abstract void render(TILE tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler);

    protected abstract String getProfilerSection();
}
