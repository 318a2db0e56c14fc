// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface IValveHandler {

    class ValveData {

        public final BlockPos location;
        public final Direction side;

        public ValveData(BlockPos location, Direction side) {
            this.location = location;
            this.side = side;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ValveData other && location.equals(other.location) && side == other.side;
        }

        @Override
        public int hashCode() {
            return Objects.hash(location, side);
        }
    }
}
