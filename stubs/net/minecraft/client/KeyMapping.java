// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

// Holds its key code and the pressed state the input host reports through setDown.
public class KeyMapping {
    private final String name;
    private final String category;
    private final int defaultKey;
    private final InputConstants.Type type;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this(name, InputConstants.Type.KEYSYM, defaultKey, category);
    }

    /**
     * Nothing is registered here, while Minecraft's constructor adds each mapping to the global
     * tables used for key lookup and the controls screen.
     */
    public KeyMapping(String name, InputConstants.Type type, int defaultKey, String category) {
        this.name = name;
        this.type = type;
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

    public InputConstants.Key getKey() {
        return type == InputConstants.Type.KEYSYM ? InputConstants.getKey(key, -1) : type.getOrCreate(key);
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isDown() {
        return isDown;
    }

    /**
     * A press edge bumps the click count here; in Minecraft setDown only stores the state and
     * clicks are counted by a separate static key-press handler.
     */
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
