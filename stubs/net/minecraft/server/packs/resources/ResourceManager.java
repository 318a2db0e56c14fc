// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
