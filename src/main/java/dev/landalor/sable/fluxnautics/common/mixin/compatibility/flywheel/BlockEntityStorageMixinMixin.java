package dev.landalor.sable.fluxnautics.common.mixin.compatibility.flywheel;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;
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
 * Flywheel {@link BlockEntityStorage} mixin-squared inside Sable's {@code BlockEntityStorageMixin}.
 * <p>
 * While Sable updates its sub-level embeddings each frame, the embeddings of cloaked sub-levels
 * are collected, and once Sable's handler has finished their transforms are overwritten with
 * {@link #FLUXNAUTICS$HIDDEN_TRANSFORM}.
 */
@Mixin(value = BlockEntityStorage.class, remap = false, priority = 1500)
public class BlockEntityStorageMixinMixin {
    /**
     * The transform forced onto every embedding belonging to a cloaked sublevel: a translation
     * of {@code y = -999999.0f} that moves it far below the world.
     */
    @Unique
    private static final Matrix4f FLUXNAUTICS$HIDDEN_TRANSFORM = new Matrix4f().translation(0f, -999999.0f, 0f);
    /**
     * The normal matrix stays the identity, so only positions move while normals are left
     * unrotated.
     */
    @Unique
    private static final Matrix3f FLUXNAUTICS$HIDDEN_NORMAL = new Matrix3f(); // Identity

    /**
     * Embeddings belonging to cloaked sublevels; collected by the iterator redirect,
     * then hidden by the injection at the end of the handler.
     */
    @Unique
    private final List<VisualEmbedding> fluxnautics$cloakedEmbeddingsToHide = new ArrayList<>();

    /**
     * Wraps the iterator over the sub-level embeddings so every entry of a cloaked sublevel
     * is recorded as the handler walks the set.
     */
    @TargetHandler(
            mixin = "dev.ryanhcode.sable.neoforge.mixin.compatibility.flywheel.BlockEntityStorageMixin",
            name = "sable$updateSubLevelEmbeddingsFrame"
    )
    @Redirect(
            method = "@MixinSquared:Handler",
            at = @At(value = "INVOKE", target = "Ljava/util/Set;iterator()Ljava/util/Iterator;")
    )
    private Iterator<Map.Entry<ClientSubLevel, SubLevelEmbedding>> fluxnautics$trackCloakedEmbeddings(
            final Set<Map.Entry<ClientSubLevel, SubLevelEmbedding>> instance
    ) {
        // Cleared on every handler pass, so embeddings recorded in an earlier frame are never
        // hidden again unless they are found cloaked this frame.
        fluxnautics$cloakedEmbeddingsToHide.clear();
        final Iterator<Map.Entry<ClientSubLevel, SubLevelEmbedding>> originalIter = instance.iterator();

        // With nothing cloaked the set is walked unwrapped and the list stays empty, so the tail
        // injection hides nothing.
        if (CloakedSublevelCache.isEmpty()) {
            return originalIter;
        }

        // Delegates to the original iterator, remembering the last entry so a removal
        // also drops its embedding from the hide list.
        return new Iterator<Map.Entry<ClientSubLevel, SubLevelEmbedding>>() {
            // Null before the first next() and after each remove(), so a repeated remove() leaves
            // the hide list untouched.
            private Map.Entry<ClientSubLevel, SubLevelEmbedding> lastEntry = null;

            @Override
            public boolean hasNext() {
                return originalIter.hasNext();
            }

            @Override
            public Map.Entry<ClientSubLevel, SubLevelEmbedding> next() {
                lastEntry = originalIter.next();

                // Cloaking is checked as each entry is visited, so only entries the handler
                // reaches through next() are collected. The default forEachRemaining goes through
                // next(), so it collects too.
                if (CloakedSublevelCache.isCloaked(lastEntry.getKey())) {
                    fluxnautics$cloakedEmbeddingsToHide.add(lastEntry.getValue().embedding());
                }

                return lastEntry;
            }

            @Override
            public void remove() {
                if (lastEntry != null) {
                    // Removes one matching embedding, and does nothing when the entry was not
                    // cloaked.
                    fluxnautics$cloakedEmbeddingsToHide.remove(lastEntry.getValue().embedding());
                }

                // The hide list is updated first, so it never keeps an embedding whose entry has
                // left the set.
                originalIter.remove();
                lastEntry = null;
            }
        };
    }

    /**
     * Force-applies {@link #FLUXNAUTICS$HIDDEN_TRANSFORM} to every collected cloaked embedding.
     * This runs at the end of the target handler, after Sable has set this frame's transforms.
     */
    @TargetHandler(
            mixin = "dev.ryanhcode.sable.neoforge.mixin.compatibility.flywheel.BlockEntityStorageMixin",
            name = "sable$updateSubLevelEmbeddingsFrame"
    )
    @Inject(method = "@MixinSquared:Handler", at = @At("TAIL"))
    private void fluxnautics$applyHiddenTransforms(CallbackInfo ci) {
        // Runs after Sable wrote this frame's transforms, so the hidden transform is the one left
        // in place.
        for (final VisualEmbedding embedding : fluxnautics$cloakedEmbeddingsToHide) {
            embedding.transforms(FLUXNAUTICS$HIDDEN_TRANSFORM, FLUXNAUTICS$HIDDEN_NORMAL);
        }
    }

}
