// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

import java.util.Optional;

public class DamageSources {
    private final RegistryAccess registryAccess;

    public DamageSources(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    // Uses the registered damage type when the registry has it, otherwise a plain one named after the key.
    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        Optional<Registry<DamageType>> registry = registryAccess.registry(Registries.DAMAGE_TYPE);
        // Minecraft throws when the damage type registry or the key is missing, rather than
        // falling back.
        return registry.flatMap(r -> r.getHolder(key)).<Holder<DamageType>>map(h -> h)
                .orElseGet(() -> Holder.direct(new DamageType(key.location().getPath(), 0.0F)));
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(holder(key), directEntity, causingEntity);
    }
}
