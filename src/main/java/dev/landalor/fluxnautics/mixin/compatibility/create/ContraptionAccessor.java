/*
 * Exposes the Contraption's private "superglue" field, a list of glue bounding boxes, so other
 * code can read it.
 */
package dev.landalor.fluxnautics.mixin.compatibility.create;

import com.simibubi.create.content.contraptions.Contraption;

import java.util.List;

import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Contraption.class)
public interface ContraptionAccessor {
    @Accessor("superglue")
    List<AABB> getSuperGlue();
}
