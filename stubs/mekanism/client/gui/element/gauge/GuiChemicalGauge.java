// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;

public class GuiChemicalGauge extends GuiTankGauge<IChemicalTank> {

    public GuiChemicalGauge(ITankInfoHandler<IChemicalTank> handler, GaugeType type, IGuiWrapper gui, int x, int y, int width, int height) {
        super(handler, type, gui, x, y, width, height);
    }

    public GuiChemicalGauge(Supplier<IChemicalTank> tankSupplier, Supplier<List<? extends IChemicalTank>> tanksSupplier, GaugeType type, IGuiWrapper gui, int x, int y) {
        this(new ITankInfoHandler<>() {
            @Override
            public IChemicalTank getTank() {
                return tankSupplier.get();
            }

            @Override
            public int getTankIndex() {
                IChemicalTank tank = getTank();
                return tank == null ? -1 : tanksSupplier.get().indexOf(tank);
            }
        }, type, gui, x, y, type.getGaugeWidth(), type.getGaugeHeight());
    }

    @Override
    public double getLevel() {
        IChemicalTank tank = getTank();
        if (tank == null || tank.isEmpty() || tank.getCapacity() == 0L) {
            return 0;
        }
        return (double) tank.getStored() / tank.getCapacity();
    }
}
