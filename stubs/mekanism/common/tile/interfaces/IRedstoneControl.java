// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.interfaces;

import org.jetbrains.annotations.NotNull;

public interface IRedstoneControl {

    RedstoneControl getControlType();

    void setControlType(@NotNull RedstoneControl type);

    boolean isPowered();

    boolean wasPowered();

    default boolean supportsRedstone() {
        return true;
    }

    default boolean supportsMode(RedstoneControl mode) {
        return true;
    }

    enum RedstoneControl {
        DISABLED,
        HIGH,
        LOW,
        PULSE
    }
}
