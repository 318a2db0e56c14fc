// Stand-in for Flywheel: only what this mod calls.
package dev.engine_room.flywheel.impl.visualization;

public class VisualizationManagerImpl {
}
