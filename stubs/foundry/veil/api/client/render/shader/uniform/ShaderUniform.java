// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.shader.uniform;

// Keeps the last values written to it.
public class ShaderUniform implements ShaderUniformAccess {
    private final String name;
    private float[] values = new float[0];

    public ShaderUniform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setFloats(float... values) {
        this.values = values.clone();
    }

    public float[] getFloats() {
        return values.clone();
    }
}
