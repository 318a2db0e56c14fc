// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.progress;

public enum ProgressType {
    BAR(25, 9),
    LARGE_RIGHT(48, 8),
    LARGE_LEFT(48, 8),
    RIGHT(32, 8);

    private final int width;
    private final int height;

    ProgressType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
