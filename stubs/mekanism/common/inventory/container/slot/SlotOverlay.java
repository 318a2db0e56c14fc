// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.slot;

import net.minecraft.resources.ResourceLocation;

public enum SlotOverlay {
    MINUS("minus.png", 18, 18),
    PLUS("plus.png", 18, 18),
    POWER("power.png", 18, 18),
    INPUT("input.png", 18, 18),
    OUTPUT("output.png", 18, 18),
    CHECK("check.png", 18, 18),
    FORMULA("formula.png", 18, 18),
    UPGRADE("upgrade.png", 18, 18);

    private final ResourceLocation texture;
    private final int width;
    private final int height;

    SlotOverlay(String texture, int width, int height) {
        this.texture = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/slot/" + texture);
        this.width = width;
        this.height = height;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
