// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.item.interfaces;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

public interface IModeItem {

    void changeMode(Player player, ItemStack stack, int shift, DisplayChange displayChange);

    @Nullable
    default Component getScrollTextComponent(ItemStack stack) {
        return null;
    }

    enum DisplayChange {
        NONE,
        MAIN_HAND,
        OTHER;

        // Shows the new mode's text to the player, except for NONE.
        public <MODE> void sendMessage(Player player, MODE mode, Function<MODE, Component> text) {
            if (this != NONE) {
                player.displayClientMessage(text.apply(mode), true);
            }
        }
    }
}
