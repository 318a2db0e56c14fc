/*
 * Generates the mod's crafting recipes at data-generation time, mostly as 3x3 shaped recipes whose
 * grid comes from createPattern over three TripleLine rows, with each character bound to an
 * ingredient through key. addRecipes hands off to one helper per recipe group, and each helper
 * writes finished recipes into the same RecipeOutput; they share no state beyond that output and
 * the static BOOSTER_PATTERN. Most recipes are built without an explicit id, but the
 * nucleosynthesizing recipe and the tiered boosters pass ids made with Fluxnautics.id so they land
 * under fixed paths. Many recipes consume the outputs of others, so the groups form crafting
 * chains.
 */
package dev.landalor.fluxnautics.datagen.recipe;

import static dev.landalor.fluxnautics.datagen.recipe.pattern.RecipePattern.createPattern;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.datagen.recipe.builder.ExtendedShapedRecipeBuilder;
import dev.landalor.fluxnautics.datagen.recipe.pattern.RecipePattern;
import dev.landalor.fluxnautics.datagen.recipe.pattern.RecipePattern.TripleLine;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNItems;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import mekanism.api.annotations.NothingNullByDefault;
import mekanism.api.datagen.recipe.builder.NucleosynthesizingRecipeBuilder;
import mekanism.api.recipes.ingredients.creator.IngredientCreatorAccess;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tags.MekanismTags;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * The Mekanism annotation makes parameters and returns non-null by default, so the RecipeOutput
 * and registry objects handed to the helpers are expected to be present.
 */
@NothingNullByDefault
public class RecipeProvider extends BaseRecipeProvider {

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> provider, ExistingFileHelper existingFileHelper) {
        super(output, provider, existingFileHelper);
    }

    /**
     * Entry point for recipe generation; it only dispatches to the group helpers and passes on
     * nothing but the consumer, so the registries argument plays no part in any recipe here.
     */
    @Override
    protected void addRecipes(RecipeOutput consumer, HolderLookup.Provider registries) {
        // Each helper writes its recipes straight into the consumer and reads nothing another
        // helper wrote, so a new group only needs its own helper and one more call here.
        addThrusterRecipes(consumer);
        addUtilityRecipes(consumer);
        addForcefieldRecipes(consumer);
        addConduitRecipes(consumer);
        addMekaRobitRecipes(consumer);
        addFluxTetherRecipes(consumer);
    }

    /**
     * One flux tether uses two conduit connectors, on the top-right and bottom-left corners, which
     * is exactly one two-connector craft from addConduitRecipes.
     */
    private void addFluxTetherRecipes(RecipeOutput consumer) {
        // The circuit corners take the ultimate-circuit tag, so any item in that tag fits, while
        // the four edge slots need Mekanism laser amplifiers around a teleportation core.
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.FLUX_TETHER)
                .pattern(createPattern(TripleLine.of('C', 'B', 'A'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'B', 'C')))
                .key('C', MekanismTags.Items.CIRCUITS_ULTIMATE)
                .key('A', FNBlocks.CONDUIT_CONNECTOR)
                .key('B', MekanismBlocks.LASER_AMPLIFIER)
                .key('Q', MekanismItems.TELEPORTATION_CORE)
                .build(consumer);
    }

    /**
     * Builds the robit line: the Meka robit wraps a Mekanism robit, and the swarm unit module
     * consumes two finished Meka robits, so that module depends on the first recipe here.
     */
    private void addMekaRobitRecipes(RecipeOutput consumer) {
        // Every key character in the pattern must also be bound by key; this grid uses all six (C,
        // S, B, Q, A, M), and the polonium slots take the pellet tag rather than one item.
        ExtendedShapedRecipeBuilder.shapedRecipe(FNItems.MEKA_ROBIT)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'M', 'A')))
                .key('C', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('S', Items.NETHER_STAR)
                .key('Q', MekanismItems.ROBIT)
                .key('M', MekanismBlocks.ULTIMATE_INDUCTION_CELL)
                .key('B', Items.NETHERITE_INGOT)
                .key('A', MekanismTags.Items.PELLETS_POLONIUM)
                .category(RecipeCategory.COMBAT)
                .build(consumer);

        //meka swarm robit module
        ExtendedShapedRecipeBuilder.shapedRecipe(FNItems.MODULE_SWARM_UNIT)
                .pattern(createPattern(TripleLine.of('A', 'S', 'A'), TripleLine.of('M', 'Q', 'M'), TripleLine.of('B', 'B', 'B')))
                .key('S', Items.NETHER_STAR)
                .key('Q', MekanismItems.MODULE_BASE)
                .key('M', FNItems.MEKA_ROBIT)
                .key('B', Items.NETHERITE_INGOT)
                .key('A', MekanismTags.Items.ALLOYS_ULTIMATE)
                .category(RecipeCategory.COMBAT)
                .build(consumer);

        //Daemon protocol
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.DAEMON_PROTOCOL)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'M', 'A')))
                .key('S', Items.NETHER_STAR)
                .key('Q', MekanismBlocks.DIGITAL_MINER)
                .key('M', MekanismBlocks.ULTIMATE_INDUCTION_CELL)
                .key('C', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('B', Items.NETHERITE_BLOCK)
                .key('A', MekanismTags.Items.PELLETS_ANTIMATTER)
                .category(RecipeCategory.COMBAT)
                .build(consumer);
        //Quantum Pull module
        ExtendedShapedRecipeBuilder.shapedRecipe(FNItems.MODULE_QUANTUM_PULL_UNIT)
                .pattern(createPattern(TripleLine.of('A', 'S', 'A'), TripleLine.of('M', 'Q', 'M'), TripleLine.of('B', 'B', 'B')))
                .key('Q', MekanismItems.MODULE_MAGNETIC_ATTRACTION)
                .key('S', MekanismBlocks.QIO_IMPORTER)
                .key('M', MekanismTags.Items.CIRCUITS_ULTIMATE)
                .key('B', MekanismItems.HDPE_SHEET)
                .key('A', MekanismTags.Items.ALLOYS_ULTIMATE)
                .category(RecipeCategory.TOOLS)
                .build(consumer);

    }

    /**
     * The three conduit recipes craft in batches: four cores per craft, then two connectors and
     * two ports, each shaped around four corner circuits, four edge items and one centre item.
     */
    private void addConduitRecipes(RecipeOutput consumer) {
        //Conduit core
        ExtendedShapedRecipeBuilder.shapedRecipe(FNItems.CONDUIT_CORE, 4)
                .pattern(createPattern(TripleLine.of('C', 'A', 'C'), TripleLine.of('A', 'Q', 'A'), TripleLine.of('C', 'A', 'C')))
                .key('C', MekanismItems.ELITE_CONTROL_CIRCUIT)
                .key('A', MekanismItems.ATOMIC_ALLOY)
                .key('Q', MekanismItems.REFINED_OBSIDIAN_INGOT)
                .build(consumer);
        //Conduit connector
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.CONDUIT_CONNECTOR, 2)
                .pattern(createPattern(TripleLine.of('C', 'B', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('C', 'B', 'C')))
                .key('C', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('Q', MekanismBlocks.LASER_TRACTOR_BEAM)
                .key('B', MekanismBlocks.LASER)
                .build(consumer);
        //Conduit port
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.CONDUIT_PORT, 2)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('S', 'Q', 'S'), TripleLine.of('C', 'S', 'C')))
                .key('C', MekanismItems.ELITE_CONTROL_CIRCUIT)
                .key('S', MekanismItems.REINFORCED_ALLOY)
                .key('Q', MekanismBlocks.QUANTUM_ENTANGLOPORTER)
                .build(consumer);
    }

    /**
     * The emitter depends on both other products of this group, a harmonizer in the top-middle
     * slot and a forcefield matrix in the bottom-middle slot. In this provider the matrix comes
     * only from the nucleosynthesizing recipe below, so that recipe is the gate for the emitter.
     */
    private void addForcefieldRecipes(RecipeOutput consumer) {
        //Forcefield emitter
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.FORCEFIELD_EMITTER)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'M', 'A')))
                .key('C', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('S', FNBlocks.FORCEFIELD_HARMONIZER)
                .key('Q', MekanismBlocks.QUANTUM_ENTANGLOPORTER)
                .key('B', MekanismBlocks.ULTIMATE_INDUCTION_CELL)
                .key('M', FNItems.FORCEFIELD_MATRIX)
                .key('A', Blocks.NETHERITE_BLOCK.asItem())
                .build(consumer);
        //Forcefield harmonizer
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.FORCEFIELD_HARMONIZER)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'A', 'A')))
                .key('C', MekanismItems.REINFORCED_ALLOY)
                .key('S', MekanismItems.NETWORK_READER)
                .key('Q', MekanismBlocks.STEEL_CASING)
                .key('B', MekanismItems.ADVANCED_CONTROL_CIRCUIT)
                .key('A', MekanismItems.ENERGY_TABLET)
                .build(consumer);
        //Forcefield matrix
        String basePath = "nucleosynthesizing/";
        // This recipe takes a Mekanism teleporter and five units of antimatter chemical and yields
        // one forcefield matrix. It is given the explicit id nucleosynthesizing/forcefield_matrix
        // in the mod namespace, built from basePath, instead of the default the shaped builder
        // derives.
        NucleosynthesizingRecipeBuilder.nucleosynthesizing(
                IngredientCreatorAccess.item().from(MekanismBlocks.TELEPORTER),
                IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.ANTIMATTER, 5),
                new ItemStack(FNItems.FORCEFIELD_MATRIX.asItem()),
                1000, true)
                .build(consumer, Fluxnautics.id(basePath + "forcefield_matrix"));
    }

    /**
     * The Spatial Anchor consumes three other outputs of this group: two stabilizers in the top
     * corners, two inertia dampeners in the bottom corners and one anti-gravity block in the
     * centre. Those recipes must stay defined for the anchor to be craftable; the call order here
     * does not matter.
     */
    private void addUtilityRecipes(RecipeOutput consumer) {
        //Field Drive
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.FIELD_DRIVE)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'A', 'A')))
                .key('C', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('S', Items.NETHER_STAR)
                .key('Q', MekanismBlocks.QUANTUM_ENTANGLOPORTER)
                .key('B', MekanismBlocks.ULTIMATE_INDUCTION_CELL)
                .key('A', MekanismItems.ANTIMATTER_PELLET)
                .build(consumer);
        //Holo
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.HOLO)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('C', 'S', 'C')))
                .key('Q', MekanismBlocks.QUANTUM_ENTANGLOPORTER)
                .key('C', MekanismItems.HDPE_SHEET)
                .key('B', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('S', MekanismBlocks.SEISMIC_VIBRATOR)
                .build(consumer);

        //Spatial Anchor
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.SPATIAL_ANCHOR)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('D', 'S', 'D')))
                .key('D', FNBlocks.INERTIA_DAMPENER)
                .key('C', FNBlocks.STABILIZER)
                .key('Q', FNBlocks.ANTI_GRAV)
                .key('B', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('S', MekanismBlocks.DIMENSIONAL_STABILIZER)
                .build(consumer);
        //Anti-gravity
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.ANTI_GRAV)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('C', 'S', 'C')))
                .key('Q', MekanismItems.TELEPORTATION_CORE)
                .key('C', MekanismItems.ANTIMATTER_PELLET)
                .key('B', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('S', MekanismBlocks.SUPERCHARGED_COIL)
                .build(consumer);
        //Decloaker module
        ExtendedShapedRecipeBuilder.shapedRecipe(FNItems.MODULE_DECLOAKER)
                .pattern(createPattern(TripleLine.of('B', 'C', 'B'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('S', 'S', 'S')))
                .key('C', MekanismItems.REFINED_GLOWSTONE_NUGGET)
                .key('Q', MekanismItems.MODULE_BASE)
                .key('B', MekanismItems.ATOMIC_ALLOY)
                .key('S', MekanismItems.POLONIUM_PELLET)
                .build(consumer);
        //Cloak generator
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.CLOAK_GENERATOR)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'M', 'A')))
                .key('C', MekanismItems.ATOMIC_ALLOY)
                .key('S', Items.FERMENTED_SPIDER_EYE)
                .key('B', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('Q', MekanismBlocks.QUANTUM_ENTANGLOPORTER)
                .key('A', MekanismItems.TELEPORTATION_CORE)
                .key('M', MekanismItems.ANTIMATTER_PELLET)
                .build(consumer);
        //Stabilizer
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.STABILIZER)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'M', 'A')))
                .key('C', MekanismItems.ATOMIC_ALLOY)
                .key('S', Items.ENDER_PEARL)
                .key('B', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('Q', MekanismBlocks.QUANTUM_ENTANGLOPORTER)
                .key('A', MekanismItems.ANTIMATTER_PELLET)
                .key('M', MekanismItems.MODULE_GYROSCOPIC_STABILIZATION)
                .build(consumer);
        //Inertia dampener
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.INERTIA_DAMPENER)
                .pattern(createPattern(TripleLine.of('C', 'S', 'C'), TripleLine.of('B', 'Q', 'B'), TripleLine.of('A', 'M', 'A')))
                .key('C', MekanismItems.ATOMIC_ALLOY)
                .key('S', Items.ENDER_PEARL)
                .key('B', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .key('Q', MekanismBlocks.QUANTUM_ENTANGLOPORTER)
                .key('A', MekanismItems.ANTIMATTER_PELLET)
                .key('M', MekanismItems.MODULE_GRAVITATIONAL_MODULATING)
                .build(consumer);


    }

    /**
     * Builds the thruster array parts as a chain. Four structural blocks come from one craft, the
     * subcontroller turns one structural block plus four electrolytic cores into four
     * subcontrollers, and the controller uses one structural block and four subcontrollers, which
     * is one subcontroller batch.
     */
    private void addThrusterRecipes(RecipeOutput consumer) {
        //Thruster core structural
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.THRUSTER_ARRAY_STRUCTURAL, 4)
                .pattern(createPattern(TripleLine.of('A', 'B', 'A'), TripleLine.of('B', 'S', 'B'), TripleLine.of('A', 'B', 'A')))
                .key('S', MekanismBlocks.STEEL_CASING)
                .key('A', MekanismItems.REFINED_GLOWSTONE_NUGGET)
                .key('B', MekanismItems.BASIC_CONTROL_CIRCUIT)
                .build(consumer);
        //Thruster core controller
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.THRUSTER_ARRAY_CONTROLLER)
                .pattern(createPattern(TripleLine.of('A', 'B', 'A'), TripleLine.of('B', 'S', 'B'), TripleLine.of('A', 'B', 'A')))
                .key('S', FNBlocks.THRUSTER_ARRAY_STRUCTURAL)
                .key('A', MekanismItems.ADVANCED_CONTROL_CIRCUIT)
                .key('B', FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER)
                .build(consumer);
        //Thruster core subcontroller
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER, 4)
                .pattern(createPattern(TripleLine.of('A', 'B', 'A'), TripleLine.of('B', 'S', 'B'), TripleLine.of('A', 'B', 'A')))
                .key('S', FNBlocks.THRUSTER_ARRAY_STRUCTURAL)
                .key('A', MekanismItems.BASIC_CONTROL_CIRCUIT)
                .key('B', MekanismItems.ELECTROLYTIC_CORE)
                .build(consumer);
        //Ion thruster
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.ION_THRUSTER)
                .pattern(createPattern(TripleLine.of('G', 'I', 'G'), TripleLine.of('I', 'S', 'I'), TripleLine.of('G', 'I', 'G')))
                .key('G', MekanismTags.Items.ENRICHED_DIAMOND)
                .key('S', FNBlocks.THRUSTER_ARRAY_STRUCTURAL)
                .key('I', MekanismBlocks.LASER)
                .build(consumer);
        //Thruster Alignment X
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X)
                .pattern(createPattern(TripleLine.of('G', ' ', 'G'), TripleLine.of('I', 'S', 'I'), TripleLine.of('G', ' ', 'G')))
                .key('I', MekanismTags.Items.PELLETS_ANTIMATTER)
                .key('S', FNBlocks.THRUSTER_ARRAY_STRUCTURAL)
                .key('G', MekanismBlocks.LASER_TRACTOR_BEAM)
                .build(consumer);
        //Thruster Alignment Z
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z)
                .pattern(createPattern(TripleLine.of('G', 'I', 'G'), TripleLine.of(' ', 'S', ' '), TripleLine.of('G', 'I', 'G')))
                .key('I', MekanismTags.Items.PELLETS_ANTIMATTER)
                .key('S', FNBlocks.THRUSTER_ARRAY_STRUCTURAL)
                .key('G', MekanismBlocks.LASER_TRACTOR_BEAM)
                .build(consumer);
        //Thruster Alignment Y
        ExtendedShapedRecipeBuilder.shapedRecipe(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Y)
                .pattern(createPattern(TripleLine.of('G', 'I', 'G'), TripleLine.of('I', 'S', 'I'), TripleLine.of('G', 'I', 'G')))
                .key('I', MekanismTags.Items.PELLETS_ANTIMATTER)
                .key('S', FNBlocks.THRUSTER_ARRAY_STRUCTURAL)
                .key('G', MekanismBlocks.LASER_TRACTOR_BEAM)
                .build(consumer);
        //Boosters
        addTieredBooster(consumer, FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC, MekanismBlocks.LASER_AMPLIFIER, MekanismBlocks.BASIC_INDUCTION_PROVIDER);
        // From the advanced tier on, each booster takes the booster one tier below in its two P
        // slots, so every tier costs two of the previous tier. The basic tier starts the chain
        // from two laser amplifiers.
        addTieredBooster(consumer, FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED, FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC, MekanismBlocks.ADVANCED_INDUCTION_PROVIDER);
        addTieredBooster(consumer, FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE, FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED, MekanismBlocks.ELITE_INDUCTION_PROVIDER);
        addTieredBooster(consumer, FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE, FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE, MekanismBlocks.ULTIMATE_INDUCTION_PROVIDER);
    }

    /**
     * One static grid is shared by all four booster tiers: HDPE sheets (X) in the four corners,
     * the tier's induction provider (I) above and below the centre, the previous booster (P) left
     * and right, and a structural block (O) in the middle.
     */
    private static final RecipePattern BOOSTER_PATTERN = createPattern(TripleLine.of('X', 'I', 'X'), TripleLine.of('P', 'O', 'P'), TripleLine.of('X', 'I', 'X'));
    private void addTieredBooster(RecipeOutput consumer, BlockRegistryObject<?, ?> booster, BlockRegistryObject<?, ?> previousBooster, BlockRegistryObject<?, ?> tierItem) {
        // The tier name comes from the booster block's own tier attribute, not from the arguments.
        // If a block has no base tier, requireNonNull throws a NullPointerException and data
        // generation stops instead of writing a recipe with a broken id.
        String tierName = Objects.requireNonNull(Attribute.getBaseTier(booster)).getLowerName();
        // The id is booster/ followed by the tier's lower-case name, so a booster whose base tier
        // is elite gets booster/elite. Each tier needs a distinct tier name, or two boosters would
        // be written under the same id.
        ExtendedShapedRecipeBuilder.shapedRecipe(booster)
                .pattern(BOOSTER_PATTERN)
                .key('O', FNBlocks.THRUSTER_ARRAY_STRUCTURAL)
                .key('P', previousBooster)
                .key('I', tierItem)
                .key('X', MekanismItems.HDPE_SHEET)
                .build(consumer, Fluxnautics.id("booster/" + tierName));
    }
}
