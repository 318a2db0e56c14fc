// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.gauge;

import mekanism.client.gui.IGuiWrapper;

public class GuiEnergyGauge extends GuiGauge {

    private final IEnergyInfoHandler infoHandler;

    public GuiEnergyGauge(IEnergyInfoHandler handler, GaugeType type, IGuiWrapper gui, int x, int y, int width, int height) {
        super(type, gui, x, y, width, height);
        this.infoHandler = handler;
    }

    @Override
    public double getLevel() {
        long max = infoHandler.getMaxEnergy();
        return max == 0L ? 0 : (double) infoHandler.getEnergy() / max;
    }

    public interface IEnergyInfoHandler {

        long getEnergy();

        long getMaxEnergy();
    }
}
