// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.gauge;

import mekanism.client.gui.IGuiWrapper;
import org.jetbrains.annotations.Nullable;

public abstract class GuiTankGauge<TANK> extends GuiGauge {

    protected final ITankInfoHandler<TANK> infoHandler;

    protected GuiTankGauge(ITankInfoHandler<TANK> infoHandler, GaugeType type, IGuiWrapper gui, int x, int y, int width, int height) {
        super(type, gui, x, y, width, height);
        this.infoHandler = infoHandler;
    }

    @Nullable
    public TANK getTank() {
        return infoHandler.getTank();
    }

    public interface ITankInfoHandler<TANK> {

        @Nullable
        TANK getTank();

        int getTankIndex();
    }
}
