// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.block.propeller;

import net.minecraft.core.Direction;

public interface BlockEntityPropeller {
    Direction getBlockDirection();

    double getAirflow();

    double getThrust();

    boolean isActive();

    double getCurrentAirPressure();
}
