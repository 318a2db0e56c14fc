// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.interfaces;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBoundingBlock {

    default boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability, Direction side, @NotNull Vec3i offset) {
        return true;
    }

    default void onBoundingBlockPowerChange(Direction side, int oldLevel, int newLevel) {
    }
}
