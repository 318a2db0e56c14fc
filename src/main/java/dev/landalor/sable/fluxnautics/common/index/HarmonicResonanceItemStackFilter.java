/*
 * A QIO filter for one target item stack, with a map codec for saving and a stream codec for
 * network sync. Both codecs handle the shared QIO fields first and then the target stack. Clones
 * use the copy constructor, which duplicates the stack.
 */
package dev.landalor.sable.fluxnautics.common.index;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

import mekanism.common.content.filter.FilterType;
import mekanism.common.content.filter.IItemStackFilter;
import mekanism.common.lib.inventory.Finder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class HarmonicResonanceItemStackFilter extends HarmonicResonanceFilter<HarmonicResonanceItemStackFilter> implements IItemStackFilter<HarmonicResonanceItemStackFilter> {

    /**
     * Saved form: the base QIO fields plus target_stack, written with the single-item codec and
     * read back through the protected constructor that takes enabled and a stack.
     */
    public static final MapCodec<HarmonicResonanceItemStackFilter> CODEC = RecordCodecBuilder.mapCodec(instance -> baseQIOCodec(instance)
            .and(ItemStack.SINGLE_ITEM_CODEC.fieldOf("target_stack").forGetter(HarmonicResonanceItemStackFilter::getItemStack))
            .apply(instance, HarmonicResonanceItemStackFilter::new));

    /**
     * Network form: the base stream codec builds a filter from the shared fields. The stack is
     * then read with the optional codec and set on that filter, so an empty target is also
     * carried.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HarmonicResonanceItemStackFilter> STREAM_CODEC = StreamCodec.composite(
            baseQIOStreamCodec((HarmonicResonanceItemStackFilter::new)),
            Function.identity(),
            ItemStack.OPTIONAL_STREAM_CODEC, HarmonicResonanceItemStackFilter::getItemStack,
            (filter, itemType) -> {
                filter.itemType = itemType;
                return filter;
            });

    /**
     * Starts as the empty stack rather than null, so a new filter always has a stack for the
     * getters and hashCode.
     */
    private ItemStack itemType = ItemStack.EMPTY;

    public HarmonicResonanceItemStackFilter() {
    }

    protected HarmonicResonanceItemStackFilter(boolean enabled, ItemStack itemType) {
        super(enabled);
        this.itemType = itemType;
    }

    public HarmonicResonanceItemStackFilter(HarmonicResonanceItemStackFilter filter) {
        super(filter);
        // Copies the stack so the clone and the original do not share one mutable ItemStack.
        this.itemType = filter.itemType.copy();
    }

    @Override
    public Finder getFinder() {
        // Builds a new strict finder from the target stack on each call.
        return Finder.strict(this.itemType);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes only the item, while equals also compares components. Stacks that are equal under
        // equals always have the same item, so equal filters still get equal hashes.
        result = 31 * result + itemType.getItem().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        HarmonicResonanceItemStackFilter other = (HarmonicResonanceItemStackFilter) o;
        // Compares the item and its components, but not the count.
        return ItemStack.isSameItemSameComponents(this.itemType, other.itemType);
    }

    @Override
    public HarmonicResonanceItemStackFilter clone() {
        return new HarmonicResonanceItemStackFilter(this);
    }

    @Override
    public FilterType getFilterType() {
        return ExtraFilterTypes.HARMONIC_RESONANCE_ITEM_STACK_FILTER;
    }

    @Override
    public @NotNull ItemStack getItemStack() {
        return itemType;
    }

    @Override
    public void setItemStack(@NotNull ItemStack stack) {
        // Stores the given stack itself, not a copy, so later changes to that stack show up in the
        // filter.
        this.itemType = stack;
    }
}
