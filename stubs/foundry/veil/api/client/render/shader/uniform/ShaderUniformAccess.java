// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.shader.uniform;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public interface ShaderUniformAccess {
    void setFloats(float... values);

    default void setFloat(float value) {
        setFloats(value);
    }

    default void setVector(float x, float y, float z) {
        setFloats(x, y, z);
    }

    default void setVector(Vector3fc value) {
        setFloats(value.x(), value.y(), value.z());
    }

    default void setVector(Vector4fc value) {
        setFloats(value.x(), value.y(), value.z(), value.w());
    }

    default void setMatrix(Matrix4fc value) {
        setFloats(value.get(new float[16]));
    }
}
