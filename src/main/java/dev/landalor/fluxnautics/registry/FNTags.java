/*
 * Defines entity type tag keys for forcefield global blocking and allowing, namespaced through
 * Fluxnautics.id.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.Fluxnautics;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class FNTags {

    public static class EntityTypes {

        private EntityTypes() {
        }


        public static final TagKey<EntityType<?>> FORCEFIELD_GLOBAL_BLOCK = tag("forcefield_global_block");

        public static final TagKey<EntityType<?>> FORCEFIELD_GLOBAL_ALLOW = tag("forcefield_global_allow");

        /**
         * Only builds the key; which entity types belong to the tag comes from loaded tag data.
         */
        private static TagKey<EntityType<?>> tag(String name) {
            return TagKey.create(Registries.ENTITY_TYPE, Fluxnautics.id(name));
        }
    }
}
