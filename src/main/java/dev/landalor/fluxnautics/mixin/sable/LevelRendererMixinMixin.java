package dev.landalor.fluxnautics.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.fluxnautics.client.CloakedSublevelCache;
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
 * Filters cloaked sub-levels out of the sub-level loop in Sable's own {@code LevelRendererMixin.renderLevel}
 * handler, so Sable's debug rendering is not drawn around a cloaked sub-level.
 */
@Mixin(value = LevelRenderer.class, priority = 1500)
public class LevelRendererMixinMixin {
    /**
     * Redirects the {@code SubLevelContainer.getAllSubLevels()} call inside Sable's {@code renderLevel}
     * handler to a list without cloaked client sub-levels.
     */
    @TargetHandler(
            mixin = "dev.ryanhcode.sable.mixin.debug_render.LevelRendererMixin",
            name = "renderLevel")
    @Redirect(method = "@MixinSquared:Handler",
            at = @At(value = "INVOKE", target = "Ldev/ryanhcode/sable/api/sublevel/SubLevelContainer;getAllSubLevels()Ljava/util/List;"))
    private List<? extends SubLevel> fluxnautics$renderLevelCloakedDebug(final SubLevelContainer instance) {
        // The original call is still made, and only its result is filtered.
        return fluxnautics$filterCloakedSublevels(instance.getAllSubLevels());
    }

    @Unique
    private static List<? extends SubLevel> fluxnautics$filterCloakedSublevels(final List<? extends SubLevel> sublevels) {
        // With nothing cloaked, the container's own list is returned as is, with no copy.
        if (CloakedSublevelCache.isEmpty()) return sublevels;

        // The filtered result goes into a new list, so the container's list is never modified.
        final List<SubLevel> filtered = new ArrayList<>();
        for (final SubLevel sublevel : sublevels) {
            // Only client sub-levels can be cloaked; everything else passes through.
            if (sublevel instanceof ClientSubLevel clientSublevel) {
                // Cloaked client sub-levels are dropped; uncloaked ones keep their original order.
                if (CloakedSublevelCache.isCloaked(clientSublevel)) continue;
                filtered.add(clientSublevel);
                continue;
            }

            filtered.add(sublevel);
        }
        return filtered;
    }
}
