/*
 * Stops Sable's vanilla sub-level renderer from drawing a block entity when the client sub-level
 * containing it is in the cloak cache, by cancelling renderSingleBE at its head.
 */
package dev.landalor.sable.fluxnautics.common.mixin.sable;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.mixinhelpers.sublevel_render.vanilla.VanillaSubLevelBlockEntityRenderer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips per-block-entity rendering for block entities that belong to a cloaked
 * sub-level, so they are not drawn while the sub-level itself is hidden.
 */
@Mixin(VanillaSubLevelBlockEntityRenderer.class)
public abstract class VanillaSubLevelBlockEntityRendererMixin {

    /**
     * Injecting at HEAD means a cancelled call does none of renderSingleBE's work for that block
     * entity.
     */
    @Inject(
        method = "renderSingleBE",
        at = @At("HEAD"),
        cancellable = true
    )
    private void fluxnautics$skipCloakedBlockEntity(
        BlockEntity be,
        PoseStack poseStack,
        float partialTicks,
        double camX,
        double camY,
        double camZ,
        CallbackInfo ci
    ) {
        // With no cloaks cached, the containing-sub-level lookup is skipped for every block
        // entity.
        if (CloakedSublevelCache.isEmpty()) return;

        // A null result means no containing client sub-level, and the block entity is drawn as
        // usual.
        ClientSubLevel subLevel = Sable.HELPER.getContainingClient(be);
        if (subLevel != null && CloakedSublevelCache.isCloaked(subLevel)) {
            ci.cancel();
        }
    }
}
