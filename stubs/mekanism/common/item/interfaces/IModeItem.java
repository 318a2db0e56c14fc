// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.item.interfaces;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IModeItem {

    void changeMode(Player player, ItemStack stack, int shift, DisplayChange displayChange);

    @Nullable
    default Component getScrollTextComponent(ItemStack stack) {
        return null;
    }

    enum DisplayChange {
        NONE,
        MAIN_HAND,
        OTHER
    }
}
