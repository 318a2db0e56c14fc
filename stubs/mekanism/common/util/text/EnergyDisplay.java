// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util.text;

import mekanism.api.text.IHasTextComponent;
import net.minecraft.network.chat.Component;

/**
 * The raw value is always shown in joules, whereas Mekanism converts to the configured energy unit
 * and scales with a prefix.
 */
public record EnergyDisplay(long energy) implements IHasTextComponent {

    public static EnergyDisplay of(long energy) {
        return new EnergyDisplay(energy);
    }

    @Override
    public Component getTextComponent() {
        return Component.literal(TextUtils.format(energy) + " J");
    }
}
