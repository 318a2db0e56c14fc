// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.proxy;

import mekanism.api.IConfigurable;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Forwards configurator clicks to a handler together with the side they came from.
public class ProxyConfigurable implements IConfigurable {

    private final ISidedConfigurable configurable;
    @Nullable
    private final Direction side;

    public ProxyConfigurable(ISidedConfigurable configurable, @Nullable Direction side) {
        this.configurable = configurable;
        this.side = side;
    }

    @Override
    public InteractionResult onSneakRightClick(Player player) {
        return configurable.onSneakRightClick(player, side == null ? Direction.NORTH : side);
    }

    @Override
    public InteractionResult onRightClick(Player player) {
        return configurable.onRightClick(player, side == null ? Direction.NORTH : side);
    }

    public interface ISidedConfigurable {

        InteractionResult onSneakRightClick(@NotNull Player player, @NotNull Direction side);

        InteractionResult onRightClick(@NotNull Player player, @NotNull Direction side);
    }
}
