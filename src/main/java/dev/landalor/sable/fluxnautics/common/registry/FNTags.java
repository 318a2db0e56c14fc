/*
 * Names entity-type tags in this mod's namespace for global forcefield emitters, one for the types
 * they block and one for the types that pass. The keys only name the tags; which entity types
 * belong to them comes from tag data loaded at runtime.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.Fluxnautics;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class FNTags {

    public static class EntityTypes {

        private EntityTypes() { }

        /**
         * Entity types that are blocked by global forcefield emitters.
         */
        public static final TagKey<EntityType<?>> FORCEFIELD_GLOBAL_BLOCK = tag("forcefield_global_block");

        /**
         * Entity types that bypass global forcefield emitters.
         */
        public static final TagKey<EntityType<?>> FORCEFIELD_GLOBAL_ALLOW = tag("forcefield_global_allow");

        private static TagKey<EntityType<?>> tag(String name) {
            return TagKey.create(Registries.ENTITY_TYPE, Fluxnautics.id(name));
        }
    }
}
