/*
 * Generates the mod's block, entity and damage type tags. registerTags fills three groups in turn:
 * tags for the temporal damage type, tags for the Meka Robit entity, and pickaxe-harvest tags.
 * getAllBlocks and the harvest step both read the primary entries of FNBlocks.BLOCKS. The two
 * therefore cover the same set of blocks.
 */
package dev.landalor.fluxnautics.datagen.tag;

import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDamageTypes;
import dev.landalor.fluxnautics.registry.FNEntityTypes;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import mekanism.api.MekanismAPITags;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jetbrains.annotations.Nullable;

public class TagProvider extends BaseTagProvider {

    public TagProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registryProvider, @Nullable ExistingFileHelper existingHelper) {
        super(output, registryProvider, "fluxnautics", existingHelper);
    }

    @Override
    protected Collection<? extends DeferredHolder<Block, ?>> getAllBlocks() {
        return FNBlocks.BLOCKS.getPrimaryEntries();
    }

    @Override
    protected void registerTags(HolderLookup.Provider provider) {
        addDamageTypes();
        addEntities();
        addHarvestRequirements();
    }

    /**
     * Adds the single Meka Robit entity type to each listed tag. Together these tags exempt it
     * from drowning, freezing, fall damage and several status effects, and mark it as friendly to
     * illagers and the wither.
     */
    private void addEntities() {
        getBuilder(PVI_COMPAT).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(MekanismAPITags.Entities.RADIATION_IMMUNE).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.POWDER_SNOW_WALKABLE_MOBS).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.FREEZE_IMMUNE_ENTITY_TYPES).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.CAN_BREATHE_UNDER_WATER).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.IGNORES_POISON_AND_REGEN).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.IMMUNE_TO_INFESTED).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.IMMUNE_TO_OOZING).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.FALL_DAMAGE_IMMUNE).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.CAN_BREATHE_UNDER_WATER).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.NOT_SCARY_FOR_PUFFERFISH).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.ILLAGER_FRIENDS).add(FNEntityTypes.MEKA_ROBIT);
        getBuilder(EntityTypeTags.WITHER_FRIENDS).add(FNEntityTypes.MEKA_ROBIT);
    }

    /**
     * The key is read once and reused, so each tag below adds the same temporal damage type.
     */
    private void addDamageTypes() {
        ResourceKey<DamageType> temporal = FNDamageTypes.TEMPORAL.key();

        getBuilder(DamageTypeTags.ALWAYS_HURTS_ENDER_DRAGONS).add(temporal);
        getBuilder(DamageTypeTags.ALWAYS_KILLS_ARMOR_STANDS).add(temporal);
        getBuilder(DamageTypeTags.AVOIDS_GUARDIAN_THORNS).add(temporal);
        getBuilder(DamageTypeTags.BYPASSES_COOLDOWN).add(temporal);
        getBuilder(DamageTypeTags.IS_PROJECTILE).add(temporal);
        getBuilder(DamageTypeTags.PANIC_CAUSES).add(temporal);

        // Marks the temporal damage type as one the MekaSuit always handles.
        getBuilder(MekanismAPITags.DamageTypes.MEKASUIT_ALWAYS_SUPPORTED).add(temporal);
    }

    /**
     * Every primary block, with no exceptions, is marked as mineable with a pickaxe. A new block
     * added to FNBlocks is picked up here automatically.
     */
    private void addHarvestRequirements() {
        FNBlocks.BLOCKS.getPrimaryEntries().forEach(holder -> addToHarvestTag(BlockTags.MINEABLE_WITH_PICKAXE, holder));
    }
}
