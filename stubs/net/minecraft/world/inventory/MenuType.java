// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
