// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

import io.netty.buffer.ByteBuf;
import java.util.function.IntFunction;
import mekanism.api.text.IHasTranslationKey;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum RelativeSide implements IHasTranslationKey {
    FRONT,
    LEFT,
    RIGHT,
    BACK,
    TOP,
    BOTTOM;

    public static final IntFunction<RelativeSide> BY_ID = i -> values()[Math.floorMod(i, values().length)];
    public static final StreamCodec<ByteBuf, RelativeSide> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, RelativeSide::ordinal);

    @Override
    public String getTranslationKey() {
        return "side.mekanism." + name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The world direction this side points to for a block facing the given direction. */
    public Direction getDirection(Direction facing) {
        if (facing == Direction.UP || facing == Direction.DOWN) {
            boolean up = facing == Direction.UP;
            return switch (this) {
                case FRONT -> facing;
                case BACK -> facing.getOpposite();
                case TOP -> up ? Direction.NORTH : Direction.SOUTH;
                case BOTTOM -> up ? Direction.SOUTH : Direction.NORTH;
                case LEFT -> Direction.WEST;
                case RIGHT -> Direction.EAST;
            };
        }
        return switch (this) {
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            case LEFT -> facing.getClockWise();
            case RIGHT -> facing.getCounterClockWise();
            case TOP -> Direction.UP;
            case BOTTOM -> Direction.DOWN;
        };
    }

    public static RelativeSide fromDirections(Direction facing, Direction side) {
        for (RelativeSide relative : values()) {
            if (relative.getDirection(facing) == side) {
                return relative;
            }
        }
        return FRONT;
    }
}
