/*
 * Block item for thruster array boosters that adds its tier's thrust budget to the item's stat
 * tooltip.
 */
package dev.landalor.fluxnautics.content.items;

import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.fluxnautics.index.BoosterTier;
import dev.landalor.fluxnautics.lang.FNLang;

import java.util.List;
import java.util.Objects;

import mekanism.api.text.EnumColor;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.prefab.BlockBasicMultiblock;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

public class ItemBlockBooster extends ItemBlockTooltip<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>> {

    public ItemBlockBooster(BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity> block, Properties properties) {
        super(block, false, properties);
    }

    @Override
    public @NotNull BoosterTier getTier() {
        // The tier comes from the block's BoosterTier attribute; requireNonNull throws if the
        // block has none, so the tooltip depends on every booster block carrying one.
        return Objects.requireNonNull(Attribute.getTier(getBlock(), BoosterTier.class));
    }

    @Override
    protected void addStats(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.addStats(stack, context, tooltip, flag);

        BoosterTier tier = getTier();

        // Appended after the parent's stats, with the budget number formatted by TextUtils and the
        // line colored indigo and gray.
        tooltip.add(FNLang.ITEM_THRUSTER_ARRAY_BOOSTER_THRUST_CAPACITY.translateColored(EnumColor.INDIGO, EnumColor.GRAY, TextUtils.format(tier.getThrustBudget())));
    }
}
