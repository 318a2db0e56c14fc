/*
 * Replaces Mekanism's Pos3D.create for block entities so that the position it returns is the block
 * centre projected out of any Sable sub-level into the surrounding level.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import dev.ryanhcode.sable.Sable;

import mekanism.common.lib.math.Pos3D;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Pos3D.class)
public class Pos3DMixin {
    @Inject(method = "create",at = @At("HEAD"), cancellable = true)
    private static void create(BlockEntity tile, CallbackInfoReturnable<Pos3D> cir) {
        Vec3 vec = Sable.HELPER.projectOutOfSubLevel(tile.getLevel(), tile.getBlockPos().getCenter());
        // Setting the return value in a cancellable injection at the head cancels the original
        // method, so its body never runs.
        cir.setReturnValue(new Pos3D(vec.x(), vec.y(), vec.z()));
    }
}
