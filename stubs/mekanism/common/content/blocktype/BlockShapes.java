// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.blocktype;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockShapes {

    private BlockShapes() {
    }

    // One shape per horizontal facing; a full block stands in for the desk's model.
    public static final VoxelShape[] SECURITY_DESK = new VoxelShape[Direction.values().length];

    static {
        for (int i = 0; i < SECURITY_DESK.length; i++) {
            SECURITY_DESK[i] = Shapes.block();
        }
    }
}
