// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

// Contents of a multiblock kept while it is not formed: stored energy per container and chemical per tank.
public class MultiblockCache<T extends MultiblockData> {

    private final List<Long> energy = new ArrayList<>();
    private final List<ChemicalStack> chemicals = new ArrayList<>();

    public void sync(T data) {
        energy.clear();
        for (IEnergyContainer container : data.energyContainers) {
            energy.add(container.getEnergy());
        }
        chemicals.clear();
        for (IChemicalTank tank : data.chemicalTanks) {
            chemicals.add(tank.getStack().copy());
        }
    }

    public void apply(HolderLookup.Provider provider, T data) {
        for (int i = 0; i < energy.size() && i < data.energyContainers.size(); i++) {
            data.energyContainers.get(i).setEnergy(energy.get(i));
        }
        for (int i = 0; i < chemicals.size() && i < data.chemicalTanks.size(); i++) {
            data.chemicalTanks.get(i).setStackUnchecked(chemicals.get(i).copy());
        }
    }

    public void merge(MultiblockCache<T> mergeCache, RejectContents rejectContents) {
        for (int i = 0; i < mergeCache.energy.size(); i++) {
            if (i < energy.size()) {
                energy.set(i, energy.get(i) + mergeCache.energy.get(i));
            } else {
                energy.add(mergeCache.energy.get(i));
            }
        }
        for (int i = 0; i < mergeCache.chemicals.size(); i++) {
            ChemicalStack other = mergeCache.chemicals.get(i);
            if (i >= chemicals.size()) {
                chemicals.add(other.copy());
            } else if (chemicals.get(i).isEmpty()) {
                chemicals.set(i, other.copy());
            } else if (!other.isEmpty() && other.getChemical() == chemicals.get(i).getChemical()) {
                chemicals.set(i, chemicals.get(i).copyWithAmount(chemicals.get(i).getAmount() + other.getAmount()));
            } else if (!other.isEmpty()) {
                rejectContents.rejectedChemicals.add(other.copy());
            }
        }
    }

    public List<Long> getStoredEnergy() {
        return energy;
    }

    public List<ChemicalStack> getStoredChemicals() {
        return chemicals;
    }

    public void save(HolderLookup.Provider provider, CompoundTag nbtTags) {
        // Only energy is written here, and load reads only energy back. Cached chemicals therefore
        // do not survive a save in this stub, unlike Mekanism, which stores every kind of cached
        // contents.
        CompoundTag energyTag = new CompoundTag();
        energyTag.putInt("count", energy.size());
        for (int i = 0; i < energy.size(); i++) {
            energyTag.putLong(Integer.toString(i), energy.get(i));
        }
        nbtTags.put("energy", energyTag);
    }

    public void load(HolderLookup.Provider provider, CompoundTag nbtTags) {
        energy.clear();
        CompoundTag energyTag = nbtTags.getCompound("energy");
        int count = energyTag.getInt("count");
        for (int i = 0; i < count; i++) {
            energy.add(energyTag.getLong(Integer.toString(i)));
        }
    }

    public static class RejectContents {

        public final List<ChemicalStack> rejectedChemicals = new ArrayList<>();
    }
}
