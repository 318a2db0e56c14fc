// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

// Fixed-advance font: every glyph is 6 px wide (a space 4 px), lines are 9 px high.
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) == ' ' ? 4 : 6;
        }
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
