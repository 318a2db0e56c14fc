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

    public static void unbind() {
        boundRead = null;
    }
}
