// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
}
