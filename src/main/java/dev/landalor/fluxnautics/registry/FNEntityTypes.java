/*
 * Registers the mod's one entity type, the meka robit, under "fluxnautics" through Mekanism's
 * entity type register, which also takes the supplier of its default attributes.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;

import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.impl.EntityTypeDeferredRegister;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class FNEntityTypes {

    public static final EntityTypeDeferredRegister ENTITY_TYPES = new EntityTypeDeferredRegister("fluxnautics");

    /**
     * The hitbox is 0.75 by 0.75 with eyes 0.37 above its base. The robit is immune to fire,
     * tracked by clients within 64 chunks, and noSummon keeps it out of the summon command.
     */
    public static final MekanismDeferredHolder<EntityType<?>, EntityType<EntityMekaRobit>> MEKA_ROBIT = ENTITY_TYPES.register("meka_robit", () -> EntityType.Builder
            .of(EntityMekaRobit::new, MobCategory.CREATURE)
            .sized(0.75f, 0.75f)
            .fireImmune()
            .clientTrackingRange(64)
            .eyeHeight(0.37F)
            .noSummon(),
            EntityMekaRobit::getDefaultAttributes);
}
