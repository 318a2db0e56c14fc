// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.bar;

import mekanism.api.energy.IEnergyContainer;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public class GuiVerticalPowerBar extends GuiBar<GuiBar.IBarInfoHandler> {

    private static final ResourceLocation ENERGY_BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/vertical_power.png");

    public GuiVerticalPowerBar(IGuiWrapper gui, IEnergyContainer container, int x, int y) {
        this(gui, container, x, y, 54);
    }

    public GuiVerticalPowerBar(IGuiWrapper gui, IEnergyContainer container, int x, int y, int height) {
        // Only the level is supplied, so no tooltip, unlike Mekanism's stored-energy tooltip.
        super(ENERGY_BAR, gui, () -> container.getMaxEnergy() == 0L ? 0 : (double) container.getEnergy() / container.getMaxEnergy(), x, y, 6, height);
    }
}
