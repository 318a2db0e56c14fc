// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import com.mojang.serialization.Codec;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.datamaps.IMekanismDataMapTypes;
import mekanism.api.datamaps.MekaSuitAbsorption;
import mekanism.api.datamaps.chemical.ChemicalFuel;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

// Mekanism's data map types; values live on the registry entries (Chemical.setData, Holder.getData).
public class MekanismDataMapTypes implements IMekanismDataMapTypes {

    public static final MekanismDataMapTypes INSTANCE = new MekanismDataMapTypes();

    static {
        MekanismAPI.registerService(IMekanismDataMapTypes.class, INSTANCE);
    }

    /**
     * Reads a bare long as the energy per tick and fixes burn ticks at 1; Mekanism's own codec
     * reads both burn ticks and energy as named fields.
     */
    public static final DataMapType<Chemical, ChemicalFuel> CHEMICAL_FUEL = DataMapType.builder(
            ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, "chemical_fuel"), MekanismAPI.CHEMICAL_REGISTRY_NAME,
            Codec.LONG.xmap(energy -> new ChemicalFuel(1, energy), ChemicalFuel::energyPerTick)).synced(true).build();

    public static final DataMapType<DamageType, MekaSuitAbsorption> MEKA_SUIT_ABSORPTION = DataMapType.builder(
            ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, "mekasuit_absorption"), Registries.DAMAGE_TYPE,
            Codec.FLOAT.xmap(MekaSuitAbsorption::new, MekaSuitAbsorption::absorption)).synced(true).build();

    @Override
    public DataMapType<Chemical, ChemicalFuel> chemicalFuel() {
        return CHEMICAL_FUEL;
    }

    @Override
    public DataMapType<DamageType, MekaSuitAbsorption> mekaSuitAbsorption() {
        return MEKA_SUIT_ABSORPTION;
    }

    @Nullable
    @Override
    public MekaSuitAbsorption getMekaSuitAbsorption(RegistryAccess access, Holder<DamageType> type) {
        return type.getData(MEKA_SUIT_ABSORPTION);
    }
}
