/*
 * Structural block of a thruster array that also records an axis, taken from the AttributeAxis
 * attribute of its block when presetVariables runs and exposed through getAxis.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import dev.landalor.sable.fluxnautics.common.attribute.AttributeAxis;

import java.util.Objects;

import mekanism.common.block.attribute.Attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ThrusterArrayCenterOfMassAlignmentBlockEntity extends ThrusterArrayStructuralBlockEntity {

    private Direction.Axis axis;

    public ThrusterArrayCenterOfMassAlignmentBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    public Direction.Axis getAxis() {
        return axis;
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        // requireNonNull makes a block registered without AttributeAxis fail with an exception
        // here rather than leave axis null.
        axis = Objects.requireNonNull(Attribute.get(getBlockHolder(), AttributeAxis.class)).axis();
    }

}
