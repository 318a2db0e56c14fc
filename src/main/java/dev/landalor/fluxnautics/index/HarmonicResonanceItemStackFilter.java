/*
 * Defines a QIO filter that matches one exact item stack. It can be saved through CODEC and sent
 * over the network through STREAM_CODEC. Both carry the base QIO fields plus the target stack.
 * Matching, equality and hashing are all derived from that stack. getFilterType links the filter
 * to the type held in ExtraFilterTypes.
 */
package dev.landalor.fluxnautics.index;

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
     * The saved form holds the base QIO fields plus a "target_stack" entry holding a single item.
     * It decodes through the protected two-argument constructor.
     */
    public static final MapCodec<HarmonicResonanceItemStackFilter> CODEC = RecordCodecBuilder.mapCodec(instance ->
            baseQIOCodec(instance)
                    .and(ItemStack.SINGLE_ITEM_CODEC.fieldOf("target_stack").forGetter(HarmonicResonanceItemStackFilter::getItemStack))
                    .apply(instance, HarmonicResonanceItemStackFilter::new));

    /**
     * Decoding first builds a filter from the base fields with the no-argument constructor. It
     * then reads the stack and assigns it to that same instance. The optional stream codec lets an
     * empty stack travel too.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HarmonicResonanceItemStackFilter> STREAM_CODEC = StreamCodec.composite(
            baseQIOStreamCodec(HarmonicResonanceItemStackFilter::new),
            Function.identity(),
            ItemStack.OPTIONAL_STREAM_CODEC,
            HarmonicResonanceItemStackFilter::getItemStack,
            (filter, itemType) -> {
                filter.itemType = itemType;
                return filter;
            }
    );

    /**
     * Defaults to the empty stack rather than null, so the getters and hashCode never see null
     * from a freshly built filter.
     */
    private ItemStack itemType = ItemStack.EMPTY;

    public HarmonicResonanceItemStackFilter() {
    }

    protected HarmonicResonanceItemStackFilter(boolean enabled, ItemStack itemType) {
        super(enabled);
        this.itemType = itemType;
    }

    public HarmonicResonanceItemStackFilter(HarmonicResonanceItemStackFilter other) {
        super(other);
        // The stack is copied so the clone and the original can be edited independently.
        this.itemType = other.itemType.copy();
    }

    @Override
    public Finder getFinder() {
        // Strict matching compares the item and its components, not just the item type.
        return Finder.strict(itemType);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the item is hashed, not its components. Two filters for the same item with
        // different components therefore share a hash but are not equal. This keeps the hash
        // consistent with equals.
        result = 31 * result + itemType.getItem().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        HarmonicResonanceItemStackFilter other = (HarmonicResonanceItemStackFilter) o;
        // Equal means the same item with the same components, the same rule the strict finder
        // uses.
        return ItemStack.isSameItemSameComponents(itemType, other.itemType);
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
    @NotNull
    public ItemStack getItemStack() {
        // Returns the stored stack itself, not a copy, so changing it changes the filter.
        return itemType;
    }

    @Override
    public void setItemStack(@NotNull ItemStack stack) {
        // Stores the caller's stack by reference without copying it.
        itemType = stack;
    }
}
