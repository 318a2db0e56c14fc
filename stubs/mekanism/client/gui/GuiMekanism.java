// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui;

import java.util.ArrayList;
import java.util.List;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.window.GuiWindow;
import net.minecraft.client.gui.Font;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Container screen base: keeps its elements and windows and routes input to them. */
public abstract class GuiMekanism<CONTAINER> extends Screen implements IGuiWrapper {

    protected final CONTAINER menu;
    protected final Inventory playerInventory;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected boolean dynamicSlots;
    private final List<GuiElement> elements = new ArrayList<>();
    private final List<GuiWindow> windows = new ArrayList<>();

    protected GuiMekanism(CONTAINER container, Inventory inv, Component title) {
        super(title);
        this.menu = container;
        this.playerInventory = inv;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = this.imageHeight - 94;
    }

    public CONTAINER getMenu() {
        return menu;
    }

    /** Sets the screen size, centres the image and rebuilds the elements. */
    public void init(int screenWidth, int screenHeight) {
        if (font == null) {
            font = Minecraft.getInstance().font;
        }
        this.leftPos = (screenWidth - imageWidth) / 2;
        this.topPos = (screenHeight - imageHeight) / 2;
        elements.clear();
        windows.clear();
        addGuiElements();
    }

    @Override
    protected void init() {
        init(width, height);
    }

    protected void addGuiElements() {
    }

    public <T extends GuiElement> T addRenderableWidget(T element) {
        elements.add(element);
        return element;
    }

    public <T extends GuiElement> T addElement(T element) {
        return addRenderableWidget(element);
    }

    public boolean removeElement(GuiElement element) {
        return elements.remove(element);
    }

    public List<GuiElement> children() {
        return elements;
    }

    public void containerTick() {
    }

    protected void drawForegroundText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    protected void renderTitleText(GuiGraphics guiGraphics) {
        drawTitleText(guiGraphics, title, titleLabelY);
    }

    protected void renderInventoryText(GuiGraphics guiGraphics) {
        drawTitleText(guiGraphics, playerInventoryTitle, inventoryLabelY);
    }

    /**
     * Draws only the visible elements and then the foreground text. Mekanism's class builds on
     * Minecraft's container screen, which also draws the background, slots and carried item; none
     * of that is drawn here.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        for (GuiElement element : elements) {
            if (element.visible) {
                element.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        }
        drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiWindow window : List.copyOf(windows).reversed()) {
            if (window.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        for (GuiElement element : List.copyOf(elements).reversed()) {
            if (element.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        windows.forEach(w -> w.mouseReleased(mouseX, mouseY, button));
        elements.forEach(e -> e.mouseReleased(mouseX, mouseY, button));
        return true;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        windows.forEach(w -> w.mouseDragged(mouseX, mouseY, button, deltaX, deltaY));
        elements.forEach(e -> e.mouseDragged(mouseX, mouseY, button, deltaX, deltaY));
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        for (GuiWindow window : List.copyOf(windows).reversed()) {
            if (window.mouseScrolled(mouseX, mouseY, deltaX, deltaY)) {
                return true;
            }
        }
        for (GuiElement element : List.copyOf(elements).reversed()) {
            if (element.visible && element.mouseScrolled(mouseX, mouseY, deltaX, deltaY)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (GuiWindow window : List.copyOf(windows).reversed()) {
            if (window.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        for (GuiElement element : List.copyOf(elements)) {
            if (element.visible && element.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char c, int keyCode) {
        for (GuiWindow window : List.copyOf(windows).reversed()) {
            if (window.charTyped(c, keyCode)) {
                return true;
            }
        }
        for (GuiElement element : List.copyOf(elements)) {
            if (element.visible && element.charTyped(c, keyCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Font font() {
        return font;
    }

    @Override
    public int getLeft() {
        return leftPos;
    }

    @Override
    public int getTop() {
        return topPos;
    }

    @Override
    public int getWidth() {
        return imageWidth;
    }

    @Override
    public int getHeight() {
        return imageHeight;
    }

    @Override
    public void addWindow(GuiWindow window) {
        windows.add(window);
    }

    @Override
    public void removeWindow(GuiWindow window) {
        windows.remove(window);
    }

    @Override
    public List<GuiWindow> getWindows() {
        return windows;
    }
}
