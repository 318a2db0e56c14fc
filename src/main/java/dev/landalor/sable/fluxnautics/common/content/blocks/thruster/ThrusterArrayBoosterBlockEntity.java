/*
 * Structural block of a thruster array that also records a booster tier, read from the tier
 * attribute of its block once presetVariables runs; getTier exposes it.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import dev.landalor.sable.fluxnautics.common.index.BoosterTier;

import mekanism.common.block.attribute.Attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ThrusterArrayBoosterBlockEntity extends ThrusterArrayStructuralBlockEntity {

    /**
     * Null until presetVariables has assigned it.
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
        tier = Attribute.getTier(getBlockHolder(), BoosterTier.class);
    }

}
