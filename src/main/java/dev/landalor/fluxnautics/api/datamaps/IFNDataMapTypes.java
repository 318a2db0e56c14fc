package dev.landalor.fluxnautics.api.datamaps;

import mekanism.api.MekanismAPI;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import org.jetbrains.annotations.Nullable;

public interface IFNDataMapTypes {

    /**
     * Resolved once through MekanismAPI.getService when this interface is first initialised.
     */
    IFNDataMapTypes INSTANCE = MekanismAPI.getService(IFNDataMapTypes.class);

    /**
     * Gets the map value for the given type.
     *
     * @param access The access to use for getting the data map.
     * @param registry The resource key to the registry to get a data map for.
     * @param holder The holder to get the data map value for.
     * @param type The data map type to get the value for.
     *
     * @return The map value or {@code null} if there is nothing for the key.
     */
    @Nullable
    <TYPE, DATA> DATA getData(RegistryAccess access, ResourceKey<? extends Registry<? extends TYPE>> registry, Holder<TYPE> holder, DataMapType<TYPE, DATA> type);

    /**
     * Data for entity types.<br>
     * Defines how much a forcefield absorbs of the attack from the entity in question.
     *
     * @see ForcefieldAbsorption
     */
    DataMapType<EntityType<?>, ForcefieldAbsorption> forcefieldAbsorption();

    /**
     * Shortcut for the entity-type registry. Returns null when the entity type has no absorption
     * entry, so callers must handle having no value.
     */
    @Nullable
    default ForcefieldAbsorption getForcefieldAbsorption(RegistryAccess access, Holder<EntityType<?>> entity) {
        return getData(access, Registries.ENTITY_TYPE, entity, forcefieldAbsorption());
    }
}
