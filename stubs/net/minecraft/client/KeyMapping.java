// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client;

// Holds its key code and the pressed state the input host reports through setDown.
public class KeyMapping {
    private final String name;
    private final String category;
    private final int defaultKey;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.key = defaultKey;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        if (down && !isDown) {
            clickCount++;
        }
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }
}
