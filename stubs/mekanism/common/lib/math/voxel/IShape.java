// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.math.voxel;

public interface IShape {
}
