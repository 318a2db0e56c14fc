// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util;

import mekanism.api.RelativeSide;
import net.minecraft.core.Direction;

public class EnumUtils {

    public static final RelativeSide[] SIDES = RelativeSide.values();
    public static final Direction[] DIRECTIONS = Direction.values();
    public static final Direction[] HORIZONTAL_DIRECTIONS = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
}
