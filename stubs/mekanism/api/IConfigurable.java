// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public interface IConfigurable {

    default InteractionResult onSneakRightClick(Player player) {
        return InteractionResult.PASS;
    }

    default InteractionResult onRightClick(Player player) {
        return InteractionResult.PASS;
    }
}
