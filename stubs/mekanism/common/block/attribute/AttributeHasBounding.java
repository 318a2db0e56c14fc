// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Extra positions a block occupies, given by a handler that visits each of them.
public class AttributeHasBounding implements Attribute {

    public static final AttributeHasBounding ABOVE_ONLY = new AttributeHasBounding(new HandleBoundingBlock() {
        @Override
        public <DATA> boolean handle(Level level, BlockPos pos, BlockState state, DATA data, TriBooleanFunction<Level, BlockPos, DATA> consumer) {
            return consumer.accept(level, pos.above(), data);
        }
    });

    private final HandleBoundingBlock boundingPositions;

    public AttributeHasBounding(HandleBoundingBlock boundingPositions) {
        this.boundingPositions = boundingPositions;
    }

    public <DATA> boolean handle(Level level, BlockPos pos, BlockState state, DATA data, TriBooleanFunction<Level, BlockPos, DATA> consumer) {
        return boundingPositions.handle(level, pos, state, data, consumer);
    }

    public interface HandleBoundingBlock {

        <DATA> boolean handle(Level level, BlockPos pos, BlockState state, DATA data, TriBooleanFunction<Level, BlockPos, DATA> consumer);
    }

    @FunctionalInterface
    public interface TriBooleanFunction<A, B, C> {

        boolean accept(A a, B b, C c);
    }
}
