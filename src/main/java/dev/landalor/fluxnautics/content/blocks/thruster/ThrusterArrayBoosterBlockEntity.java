/*
 * Multiblock part of a thruster array that carries a booster tier. The tier is read from the
 * block's attributes when variables are preset, and `getTier` exposes it.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.index.BoosterTier;

import mekanism.common.block.attribute.Attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ThrusterArrayBoosterBlockEntity extends ThrusterArrayStructuralBlockEntity {
  /**
   * Unset until `presetVariables` runs; afterwards it holds the block's `BoosterTier` attribute.
   */
  private BoosterTier tier;

  public ThrusterArrayBoosterBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
    super(blockProvider, pos, state);
  }

  public BoosterTier getTier() {
    return tier;
  }

  @Override
  protected void presetVariables() {
    super.presetVariables();
    // The superclass presets run first, then the tier is taken from this block's holder.
    tier = Attribute.getTier(getBlockHolder(), BoosterTier.class);
  }
}
