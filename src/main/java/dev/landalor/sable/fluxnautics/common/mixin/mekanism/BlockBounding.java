/*
 * Changes Mekanism's bounding-block proxyShape so that a bounding block whose main block is
 * missing or too far away has an empty shape. A null computed shape also becomes empty.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The target is written fully qualified because this mixin class has the same simple name,
 * BlockBounding.
 */
@Mixin(mekanism.common.block.BlockBounding.class)
public class BlockBounding {
    @Inject(method = "proxyShape", at = @At("HEAD"), cancellable = true)
    private void fluxnautics$proxyShape(final BlockGetter world, final BlockPos pos, final CollisionContext context, @Coerce final Object proxy, final CallbackInfoReturnable<VoxelShape> cir) {
        final BlockPos mainPos = mekanism.common.block.BlockBounding.getMainBlockPos(world, pos);
        // A distSqr above 16 means the two blocks are more than four blocks apart. A main block at
        // (0,0,0) and pos at (3,3,0) give 18, so the shape is empty. At (4,0,0) the value is
        // exactly 16, so the original method still runs.
        if (mainPos == null || mainPos.distSqr(pos) > 16) {
            cir.setReturnValue(Shapes.empty());
        }
    }

    /**
     * Runs each time the local variable shape is stored, and replaces a null value with an empty
     * shape.
     */
    @ModifyVariable(method = "proxyShape", at = @At("STORE"), name = "shape")
    private VoxelShape fluxnautics$proxyShapeTwo(VoxelShape shape) {
        if (shape == null) {
            return Shapes.empty();
        }

        return shape;
    }
}
