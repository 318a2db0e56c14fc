// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import net.minecraft.core.registries.Registries;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.MekanismDeferredRegister;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public class EntityTypeDeferredRegister extends MekanismDeferredRegister<EntityType<?>> {

    private final Map<MekanismDeferredHolder<EntityType<?>, ? extends EntityType<? extends LivingEntity>>, Supplier<AttributeSupplier.Builder>> livingEntityAttributes = new LinkedHashMap<>();

    public EntityTypeDeferredRegister(String namespace) {
        super(Registries.ENTITY_TYPE, namespace);
    }

    private <ENTITY extends Entity> MekanismDeferredHolder<EntityType<?>, EntityType<ENTITY>> registerType(String name, Supplier<EntityType.Builder<ENTITY>> builder) {
        return register(name, () -> builder.get().build(name));
    }

    public <ENTITY extends LivingEntity> MekanismDeferredHolder<EntityType<?>, EntityType<ENTITY>> register(String name, Supplier<EntityType.Builder<ENTITY>> builder,
          Supplier<AttributeSupplier.Builder> attributes) {
        MekanismDeferredHolder<EntityType<?>, EntityType<ENTITY>> holder = registerType(name, builder);
        livingEntityAttributes.put(holder, attributes);
        return holder;
    }

    public Map<MekanismDeferredHolder<EntityType<?>, ? extends EntityType<? extends LivingEntity>>, Supplier<AttributeSupplier.Builder>> getLivingEntityAttributes() {
        return livingEntityAttributes;
    }
}
