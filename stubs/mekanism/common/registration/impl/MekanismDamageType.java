// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public record MekanismDamageType(ResourceKey<DamageType> key, float exhaustion) {

    public MekanismDamageType(ResourceLocation id, float exhaustion) {
        this(ResourceKey.create(Registries.DAMAGE_TYPE, id), exhaustion);
    }

    public String getMsgId() {
        return key.location().getNamespace() + "." + key.location().getPath();
    }

    public DamageType toVanilla() {
        return new DamageType(getMsgId(), exhaustion);
    }

    public DamageSource source(Level level) {
        return level.damageSources().source(key);
    }

    public DamageSource source(RegistryAccess registryAccess, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSources(registryAccess).source(key, direct, causing);
    }
}
