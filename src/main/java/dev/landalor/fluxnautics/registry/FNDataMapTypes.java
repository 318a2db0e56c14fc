/*
 * Registers the forcefield absorption data map, keyed by entity type, and exposes it through
 * IFNDataMapTypes. getData reads a data map entry for any holder: registered reference holders are
 * read directly, while others are first turned into their registered holder by looking their value
 * up in the named registry.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.api.datamaps.ForcefieldAbsorption;
import dev.landalor.fluxnautics.api.datamaps.IFNDataMapTypes;

import java.util.Optional;

import mekanism.common.registration.impl.DataMapTypeRegister;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import org.jetbrains.annotations.Nullable;

public class FNDataMapTypes implements IFNDataMapTypes {
    public static final DataMapTypeRegister REGISTER  = new DataMapTypeRegister("fluxnautics");

    private static final DataMapType<EntityType<?>, ForcefieldAbsorption> FORCEFIELD_ABSORPTION = REGISTER.registerSimple(ForcefieldAbsorption.ID, Registries.ENTITY_TYPE, ForcefieldAbsorption.CODEC);

    @Override
    public DataMapType<EntityType<?>, ForcefieldAbsorption> forcefieldAbsorption() {
        return FORCEFIELD_ABSORPTION;
    }

    /**
     * Returns null when the value has no entry in the map or, for a non-reference holder, when
     * registryAccess lacks the named registry. Data maps hang off registry entries, which a direct
     * holder does not point to, hence the wrapAsHolder lookup.
     */
    @Override
    public @Nullable <TYPE, DATA> DATA getData(RegistryAccess registryAccess, ResourceKey<? extends Registry<? extends TYPE>> registryName, Holder<TYPE> holder, DataMapType<TYPE, DATA> type) {
        if (holder.kind() == Holder.Kind.REFERENCE) {
            return holder.getData(type);
        } else {
            // The holder is not registered, try to get a holder by reverse lookup.
            Optional<Registry<TYPE>> registry = registryAccess.registry(registryName);
            return registry.isPresent() ? registry.get().wrapAsHolder(holder.value()).getData(type) : null;
        }
    }
}
