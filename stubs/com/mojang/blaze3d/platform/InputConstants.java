// Stand-in for Mojang's blaze3d: only what this mod calls.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {

    public static Key getKey(int keyCode, int scanCode) {
        return new Key(Type.KEYSYM, keyCode);
    }

    // Where a key code comes from: a keyboard key, a scancode or a mouse button.
    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    // A keyboard key by its GLFW code; printable keys are named after their character.
    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            if (type == Type.MOUSE) {
                return "key.mouse." + (value + 1);
            }
            return value > 32 && value < 97 ? "key.keyboard." + Character.toLowerCase((char) value) : "key.keyboard.keycode." + value;
        }

        public Component getDisplayName() {
            return Component.translatable(getName());
        }
    }
}
