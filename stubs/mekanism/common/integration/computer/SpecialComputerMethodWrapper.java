// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.inventory.IInventorySlot;
import net.minecraft.world.item.ItemStack;

public class SpecialComputerMethodWrapper {

    public static class ComputerChemicalTankWrapper {

        public static ChemicalStack getStack(IChemicalTank tank) {
            return tank.getStack();
        }

        public static long getCapacity(IChemicalTank tank) {
            return tank.getCapacity();
        }

        public static long getNeeded(IChemicalTank tank) {
            return tank.getNeeded();
        }

        public static double getFilledPercentage(IChemicalTank tank) {
            return tank.getCapacity() == 0 ? 0 : tank.getStored() / (double) tank.getCapacity();
        }
    }

    public static class ComputerIInventorySlotWrapper {

        public static ItemStack getStack(IInventorySlot slot) {
            return slot.getStack();
        }
    }
}
