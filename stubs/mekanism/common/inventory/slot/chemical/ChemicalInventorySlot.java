// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.slot.chemical;

import mekanism.api.IContentsListener;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.inventory.slot.BasicInventorySlot;
import org.jetbrains.annotations.Nullable;

// Slot for a chemical item that fills a tank; items carry no chemical storage here, so nothing is moved.
public class ChemicalInventorySlot extends BasicInventorySlot {

    private final IChemicalTank chemicalTank;

    private ChemicalInventorySlot(IChemicalTank chemicalTank, @Nullable IContentsListener listener, int x, int y) {
        super(stack -> true, stack -> true, listener, x, y);
        this.chemicalTank = chemicalTank;
    }

    public static ChemicalInventorySlot fill(IChemicalTank chemicalTank, @Nullable IContentsListener listener, int x, int y) {
        return new ChemicalInventorySlot(chemicalTank, listener, x, y);
    }

    public IChemicalTank getTank() {
        return chemicalTank;
    }

    public boolean fillTank() {
        return false;
    }
}
