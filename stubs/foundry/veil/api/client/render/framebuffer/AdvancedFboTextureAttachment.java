// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.framebuffer;

// Binding is tracked as a flag; there is no GL texture behind it.
public class AdvancedFboTextureAttachment {
    private final int width;
    private final int height;
    private boolean bound;

    public AdvancedFboTextureAttachment(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void bindAttachment() {
        bound = true;
    }

    public void unbindAttachment() {
        bound = false;
    }

    public boolean isBound() {
        return bound;
    }
}
