// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.frequency;

import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

// An item that can be bound to a frequency of its type; the binding lives on the stack.
public interface IFrequencyItem {

    FrequencyType<?> getFrequencyType();

    // The bound frequency, or null when none is bound or the bound one is of another type.
    @Nullable
    default Frequency getFrequency(ItemStack stack) {
        Frequency frequency = stack.get(MekanismDataComponents.FREQUENCY.get());
        return frequency != null && frequency.getType() == getFrequencyType() ? frequency : null;
    }
}
