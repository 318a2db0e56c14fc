// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;

public final class MekanismAPITags {

    private MekanismAPITags() {
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, path);
    }

    public static final class DamageTypes {

        public static final TagKey<DamageType> MEKASUIT_ALWAYS_SUPPORTED = TagKey.create(Registries.DAMAGE_TYPE, rl("mekasuit_always_supported"));

        private DamageTypes() {
        }
    }

    public static final class Entities {

        public static final TagKey<EntityType<?>> RADIATION_IMMUNE = TagKey.create(Registries.ENTITY_TYPE, rl("radiation_immune"));

        private Entities() {
        }
    }
}
