/*
 * Routes three FluxAssemblyHelper steps through the Simulated mod's assembly code. The structure
 * search is replaced outright by a SimAssemblyContraption search. Glue moving gets an extra pass
 * that re-creates honey glue at the offset position. Glue-entity disassembly handles honey glue
 * itself and leaves other entities to the original method. The glue collections are typed as
 * Object, so each hook checks for HoneyGlueEntity before acting.
 */
package dev.landalor.fluxnautics.mixin.compatibility.simulated;

import com.simibubi.create.content.contraptions.AssemblyException;

import dev.landalor.fluxnautics.util.FluxAssemblyException;
import dev.landalor.fluxnautics.util.FluxAssemblyHelper;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.simulated_team.simulated.content.entities.honey_glue.HoneyGlueEntity;
import dev.simulated_team.simulated.util.assembly.SimAssemblyContraption;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FluxAssemblyHelper.class, remap = false)
public class FluxAssemblyHelperSimulatedMixin {

    /**
     * Replaces the whole search. The contraption receives selfPos only when includeStart is false
     * and null otherwise, and its second argument is the negation of includeEncasingGlue.
     */
    @Inject(
            method = "fluxnautics$searchStructure",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void fluxnautics$useSimulatedSearch(Level level,
                                                       BlockPos selfPos,
                                                       BlockPos toAssemble,
                                                       boolean includeStart,
                                                       boolean includeEncasingGlue,
                                                       Collection<BlockPos> blocks,
                                                       Collection<Object> superGlues,
                                                       Collection<Object> honeyGlues,
                                                       CallbackInfo ci) {
        try {
            var contraption = new SimAssemblyContraption(includeStart ? null : selfPos, !includeEncasingGlue);
            contraption.searchMovedStructure(level, toAssemble);
            // Results are appended to the caller's collections without clearing them, so any
            // entries already present are kept.
            blocks.addAll(contraption.getBlocks());
            superGlues.addAll(contraption.getGlues());
            honeyGlues.addAll(contraption.getHoneyGlues());
        } catch (AssemblyException e) {
            // A search failure is rethrown as FluxAssemblyException carrying the same component.
            // Throwing leaves the method before ci.cancel(), and the original search is still
            // skipped.
            throw new FluxAssemblyException(e.component);
        }
        ci.cancel();
    }

    /**
     * Not cancellable and injected at HEAD, so the original method still runs afterwards for the
     * other glue collections. This hook only handles honeyGlues.
     */
    @Inject(method = "fluxnautics$moveGlues", at = @At("HEAD"))
    private static void fluxnautics$moveHoneyGlues(final Level level,
                                                   final BlockPos offset,
                                                   final Collection<Object> contraptionGlues,
                                                   final Collection<Object> superGlues,
                                                   final Collection<Object> honeyGlues,
                                                   CallbackInfo ci) {
        final Vec3 offsetVec = Vec3.atLowerCornerOf(offset);
        for (Object obj : honeyGlues) {
            if (obj instanceof HoneyGlueEntity glue) {
                glue.remove(Entity.RemovalReason.KILLED);

                // Only the bounding box is shifted. For example, offset (10,0,-5) turns a box from
                // (0,64,0)–(2,65,1) into (10,64,-5)–(12,65,-4).
                final AABB newBB = glue.getBoundingBox().move(offsetVec);
                final HoneyGlueEntity newHoneyGlue = new HoneyGlueEntity(level, newBB);

                level.addFreshEntity(newHoneyGlue);
                // The bounds are set again on the new entity once it has been added to the level.
                newHoneyGlue.setBoundsAndSync(newBB);
            }
        }
    }

    /**
     * Only HoneyGlueEntity is handled here. For any other entity the callback is left alone and
     * the original method runs.
     */
    @Inject(method = "fluxnautics$handleGlueEntityDisassemble", at = @At("HEAD"), cancellable = true)
    private static void fluxnautics$handleHoneyGlueDisassemble(final Level level,
                                                               final Entity entity,
                                                               final SubLevelAssemblyHelper.AssemblyTransform transform,
                                                               CallbackInfoReturnable<Boolean> cir) {
        if (entity instanceof HoneyGlueEntity) {
            AABB box = entity.getBoundingBox();

            // Only the min and max corners are transformed. Minecraft's AABB constructor takes the
            // min and max of each axis, so a rotation that swaps corners, such as a 90° turn
            // exchanging X and Z, still yields a valid box.
            box = new AABB(
                    transform.apply(new Vec3(box.minX, box.minY, box.minZ)),
                    transform.apply(new Vec3(box.maxX, box.maxY, box.maxZ)));

            entity.remove(Entity.RemovalReason.KILLED);

            final HoneyGlueEntity newHoneyGlue = new HoneyGlueEntity(level, box);

            level.addFreshEntity(newHoneyGlue);
            newHoneyGlue.setBoundsAndSync(box);
            // Setting the return value cancels the original method and reports the entity as
            // handled.
            cir.setReturnValue(true);
        }
    }
}
