// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.network.chat;

public interface ComponentContents {
    // The plain text this content stands for.
    String text();
}
