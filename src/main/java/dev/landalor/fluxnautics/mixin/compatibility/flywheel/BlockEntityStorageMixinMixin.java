/*
 * Hides Flywheel block-entity visuals for cloaked sub-levels by hooking twice into Sable's handler
 * sable$updateSubLevelEmbeddingsFrame on BlockEntityStorage. First, a redirect wraps the handler's
 * Set.iterator() call. As the handler walks the sub-level-to-embedding entries, the wrapper
 * records the embeddings of cloaked sub-levels in a per-instance list. Then, at the handler's
 * tail, every recorded embedding is given a far-off translation, replacing the transforms the
 * handler just set. The two hooks share that list, and the tail hook depends on the redirect
 * having filled it earlier in the same handler call.
 */
package dev.landalor.fluxnautics.mixin.compatibility.flywheel;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.fluxnautics.client.CloakedSublevelCache;
import dev.engine_room.flywheel.api.visualization.VisualEmbedding;
import dev.engine_room.flywheel.impl.visualization.storage.BlockEntityStorage;
import dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel.SubLevelEmbedding;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides Flywheel BE visuals for cloaked sub-levels.
 */
@Mixin(value = BlockEntityStorage.class, priority = 1500, remap = false)
public class BlockEntityStorageMixinMixin {

    /**
     * Moves hidden visuals 999999 blocks down on Y.
     */
    @Unique
    private static final Matrix4f FLUXNAUTICS$HIDDEN_TRANSFORM = new Matrix4f().translation(0, -999999, 0);

    /**
     * Identity normal matrix, because a new JOML Matrix3f starts as identity.
     */
    @Unique
    private static final Matrix3f FLUXNAUTICS$HIDDEN_NORMAL = new Matrix3f();

    /**
     * The redirect fills this list during iteration and the tail hook reads it. The list is
     * cleared on each redirected iterator() call, so embeddings recorded in an earlier frame are
     * not hidden again.
     */
    @Unique
    private final List<VisualEmbedding> fluxnautics$cloakedEmbeddingsToHide = new ArrayList<>();

    @TargetHandler(
            mixin = "dev.ryanhcode.sable.neoforge.mixin.compatibility.flywheel.BlockEntityStorageMixin",
            name = "sable$updateSubLevelEmbeddingsFrame"
    )
    @Redirect(
            method = "@MixinSquared:Handler",
            at = @At(value = "INVOKE", target = "Ljava/util/Set;iterator()Ljava/util/Iterator;")
    )
    private Iterator<Map.Entry<ClientSubLevel, SubLevelEmbedding>> fluxnautics$trackCloakedEmbeddings(
            Set<Map.Entry<ClientSubLevel, SubLevelEmbedding>> instance) {
        // Clear the list first
        fluxnautics$cloakedEmbeddingsToHide.clear();

        // Wrap the iterator to track cloaked sub-levels
        var originalIter = instance.iterator();
        // When no sub-level is cloaked, the plain iterator is returned. The list stays empty, so
        // the tail loop does nothing.
        if (CloakedSublevelCache.isEmpty()) {
            return originalIter;
        }

        return new Iterator<>() {
            private Map.Entry<ClientSubLevel, SubLevelEmbedding> lastEntry = null;

            @Override
            public boolean hasNext() {
                return originalIter.hasNext();
            }

            @Override
            public Map.Entry<ClientSubLevel, SubLevelEmbedding> next() {
                // The entry is kept so that remove() knows which embedding to drop from the list.
                lastEntry = originalIter.next();

                // The check runs only on entries the handler actually advances to through next(),
                // so entries it never reaches are never recorded.
                if (CloakedSublevelCache.isCloaked(lastEntry.getKey())) {
                    fluxnautics$cloakedEmbeddingsToHide.add(lastEntry.getValue().embedding());
                }

                return lastEntry;
            }

            @Override
            public void remove() {
                // If the handler removes the current entry, its embedding is also taken out of the
                // list, so the tail hook does not transform an embedding whose entry was removed.
                // List.remove(Object) drops the first equal element.
                if (lastEntry != null) {
                    fluxnautics$cloakedEmbeddingsToHide.remove(lastEntry.getValue().embedding());
                }
                originalIter.remove();
                // Cleared so that a second remove() skips the list step. originalIter.remove()
                // then decides how a repeated removal behaves.
                lastEntry = null;
            }
        };
    }

    @TargetHandler(
            mixin = "dev.ryanhcode.sable.neoforge.mixin.compatibility.flywheel.BlockEntityStorageMixin",
            name = "sable$updateSubLevelEmbeddingsFrame"
    )
    @Inject(method = "@MixinSquared:Handler", at = @At("TAIL"))
    private void fluxnautics$applyHiddenTransforms(CallbackInfo ci) {
        // This runs after the handler has written its per-frame transforms, so the hidden matrices
        // replace them for this frame.
        for (VisualEmbedding embedding : fluxnautics$cloakedEmbeddingsToHide) {
            embedding.transforms(FLUXNAUTICS$HIDDEN_TRANSFORM, FLUXNAUTICS$HIDDEN_NORMAL);
        }
    }
}
