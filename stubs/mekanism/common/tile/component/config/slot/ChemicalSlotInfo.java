// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component.config.slot;

import java.util.List;
import mekanism.api.chemical.IChemicalTank;

public class ChemicalSlotInfo extends BaseSlotInfo {

    private final List<IChemicalTank> tanks;

    public ChemicalSlotInfo(boolean canInput, boolean canOutput, List<IChemicalTank> tanks) {
        super(canInput, canOutput);
        this.tanks = tanks;
    }

    public List<IChemicalTank> getTanks() {
        return tanks;
    }
}
