package dev.landalor.fluxnautics.api.content.redstone;

import net.minecraft.core.Direction;

/**
 * Exposes the {@link TileComponentRedstoneControl} of a tile.
 */
public interface IRedstoneSideConfigurable {

    Direction getDirection();

    /**
     * @return the redstone control component of this tile
     */
    TileComponentRedstoneControl<?, ?> getRedstoneConfig();
}
