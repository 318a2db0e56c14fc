// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.common.Mekanism;
import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.MekanismDeferredRegister;

public class MekanismChemicals {

    public static final MekanismDeferredRegister<Chemical> CHEMICALS = new MekanismDeferredRegister<>(MekanismAPI.CHEMICAL_REGISTRY_NAME, Mekanism.MODID);

    public static final MekanismDeferredHolder<Chemical, Chemical> ANTIMATTER = register("antimatter");

    private static MekanismDeferredHolder<Chemical, Chemical> register(String name) {
        // Builds the chemical from its id alone; Mekanism's antimatter also carries a tint colour.
        return CHEMICALS.register(name, () -> new Chemical(CHEMICALS.id(name)));
    }
}
