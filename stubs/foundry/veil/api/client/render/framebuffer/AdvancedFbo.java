// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.framebuffer;

import java.util.ArrayList;
import java.util.List;

public class AdvancedFbo {
    private static AdvancedFbo boundRead;

    private final int width;
    private final int height;
    private final List<AdvancedFboTextureAttachment> colorAttachments = new ArrayList<>();

    public AdvancedFbo(int width, int height, int colorAttachments) {
        this.width = width;
        this.height = height;
        for (int i = 0; i < colorAttachments; i++) {
            this.colorAttachments.add(new AdvancedFboTextureAttachment(width, height));
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public AdvancedFboTextureAttachment getColorTextureAttachment(int attachment) {
        return colorAttachments.get(attachment);
    }

    public void bindRead() {
        boundRead = this;
    }

    public static AdvancedFbo getBoundRead() {
        return boundRead;
    }

    // Binds for drawing and reading; setViewport is a GL matter and is ignored here.
    public void bind(boolean setViewport) {
        boundRead = this;
    }

    // Clears the attachments; with no GL behind them there is nothing to clear.
    public void clear() {
    }

    public static void unbind() {
        boundRead = null;
    }

    // Releases the attachments; with no GL behind them, this just drops them.
    public void free() {
        if (boundRead == this) {
            boundRead = null;
        }
        colorAttachments.clear();
    }
}
