/*
 * Multiblock part of a thruster array that records a fixed axis. The axis comes from the block's
 * `AttributeAxis` when variables are preset.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.attribute.AttributeAxis;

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
    // `requireNonNull` throws if the block has no `AttributeAxis`, so every block using this
    // entity must declare one.
    axis = Objects.requireNonNull(Attribute.get(getBlockHolder(), AttributeAxis.class)).axis();
  }
}
