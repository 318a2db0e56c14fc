// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.datamaps;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.datamaps.chemical.ChemicalFuel;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.damagesource.DamageType;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

public interface IMekanismDataMapTypes {

    IMekanismDataMapTypes INSTANCE = MekanismAPI.getService(IMekanismDataMapTypes.class);

    DataMapType<Chemical, ChemicalFuel> chemicalFuel();

    DataMapType<DamageType, MekaSuitAbsorption> mekaSuitAbsorption();

    @Nullable
    MekaSuitAbsorption getMekaSuitAbsorption(RegistryAccess access, Holder<DamageType> type);
}
