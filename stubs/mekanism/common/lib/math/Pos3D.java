// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.math;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class Pos3D extends Vec3 {

    public Pos3D(double x, double y, double z) {
        super(x, y, z);
    }

    public Pos3D(Vec3 vec) {
        this(vec.x, vec.y, vec.z);
    }

    // The block corner of the tile's position.
    public static Pos3D create(BlockEntity tile) {
        return new Pos3D(tile.getBlockPos().getX(), tile.getBlockPos().getY(), tile.getBlockPos().getZ());
    }

    public Pos3D centre() {
        return translate(0.5, 0.5, 0.5);
    }

    public Pos3D translate(double x, double y, double z) {
        return new Pos3D(this.x + x, this.y + y, this.z + z);
    }

    public Pos3D translate(Direction direction, double amount) {
        return translate(direction.getStepX() * amount, direction.getStepY() * amount, direction.getStepZ() * amount);
    }
}
