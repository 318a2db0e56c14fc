// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.bar;

import mekanism.api.energy.IEnergyContainer;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public class GuiHorizontalPowerBar extends GuiBar<GuiBar.IBarInfoHandler> {

    private static final ResourceLocation ENERGY_BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/horizontal_power.png");

    public GuiHorizontalPowerBar(IGuiWrapper gui, IEnergyContainer container, int x, int y, int width) {
        // Gives no tooltip here; Mekanism's bar shows the stored energy.
        super(ENERGY_BAR, gui, () -> container.getMaxEnergy() == 0L ? 0 : (double) container.getEnergy() / container.getMaxEnergy(), x, y, width, 6);
    }
}
