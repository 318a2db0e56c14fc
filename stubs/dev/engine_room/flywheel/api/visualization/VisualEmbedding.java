// Stand-in for Flywheel: only what this mod calls.
package dev.engine_room.flywheel.api.visualization;

import org.joml.Matrix3fc;
import org.joml.Matrix4fc;

public interface VisualEmbedding extends VisualizationContext {
    void transforms(Matrix4fc pose, Matrix3fc normal);
}
