// Stand-in for Flywheel: only what this mod calls.
package dev.engine_room.flywheel.impl.visualization;

public class VisualizationManagerImpl {
    // Flywheel's visualization needs a GPU backend, and none runs here.
    public static boolean supportsVisualization(net.minecraft.world.level.LevelAccessor level) {
        return false;
    }
}
