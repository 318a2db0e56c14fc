package dev.landalor.sable.fluxnautics.common.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Filters cloaked sub-levels out of Sable's {@code LevelRendererMixin.renderLevel} handler
 * by redirecting its {@code SubLevelContainer.getAllSubLevels()} call, so cloaked
 * sub-levels are left out of the list that handler works with.
 *
 * <p>Empty-set fast path: when no cloaks are active the original list is returned as-is.
 */
@Mixin(value = LevelRenderer.class, priority = 1500)
public class LevelRendererMixinMixin {

    @TargetHandler(
        mixin = "dev.ryanhcode.sable.mixin.debug_render.LevelRendererMixin",
        name = "renderLevel"
    )
    @Redirect(
        method = "@MixinSquared:Handler",
        at = @At(
            value = "INVOKE",
            target = "Ldev/ryanhcode/sable/api/sublevel/SubLevelContainer;getAllSubLevels()Ljava/util/List;"
        )
    )
    private List<? extends SubLevel> fluxnautics$renderLevelCloakedDebug(SubLevelContainer instance) {
        // Every getAllSubLevels call inside the handler receives the filtered list instead of the
        // container's own.
        return fluxnautics$filterCloakedSublevels(instance.getAllSubLevels());
    }

    @Unique
    private static List<? extends SubLevel> fluxnautics$filterCloakedSublevels(List<? extends SubLevel> sublevels) {
        // With no cloaks, the container's list is returned as the same instance. Otherwise a new
        // list is built, so the container's list is never modified.
        if (CloakedSublevelCache.isEmpty()) return sublevels;
        List<SubLevel> filtered = new ArrayList<>();
        for (var sublevel : sublevels) {
            // Only ClientSubLevel can be checked against the cache. Any other SubLevel type is
            // always kept, and the original order is preserved.
            if (sublevel instanceof ClientSubLevel clientSubLevel) {
                if (!CloakedSublevelCache.isCloaked(clientSubLevel)) filtered.add(clientSubLevel);
            } else {
                filtered.add(sublevel);
            }
        }
        return filtered;
    }
}
