// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.containers.chemical;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.attachments.containers.BaseContainerCreator;
import mekanism.common.attachments.containers.ContainerCreator;
import mekanism.common.capabilities.chemical.VariableCapacityChemicalTank;

public class ChemicalTanksBuilder {

    private final List<ContainerCreator<? extends IChemicalTank>> tankCreators = new ArrayList<>();

    private ChemicalTanksBuilder() {
    }

    public static ChemicalTanksBuilder builder() {
        return new ChemicalTanksBuilder();
    }

    public ChemicalTanksBuilder addBasic(long capacity, Predicate<ChemicalStack> isValid) {
        // The tank ignores the stack and index, so its contents do not live on the item as
        // Mekanism's component-backed tanks do.
        tankCreators.add((type, attachedTo, index) -> VariableCapacityChemicalTank.create(() -> capacity, isValid, null));
        return this;
    }

    public BaseContainerCreator<IChemicalTank> build() {
        return new BaseContainerCreator<>(tankCreators);
    }
}
