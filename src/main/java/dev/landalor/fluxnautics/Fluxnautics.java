/*
 * Serves as the mod entry point: the loader runs the constructor once, which registers this
 * instance as a Mekanism module, loads configs, attaches every deferred content register and
 * lifecycle listener to the mod event bus, and hooks cloak-generator handlers to the game bus.
 * Later lifecycle events drive the rest. Data generation builds providers from a shared registry
 * lookup, and common setup subscribes physics-tick handlers. The inter-mod queue declares which
 * modules fit Mekanism armour, tools and the Meka robit, and capability registration binds entity
 * and block-entity lookups.
 */
package dev.landalor.fluxnautics;

import dev.landalor.fluxnautics.capabilities.Capabilities;
import dev.landalor.fluxnautics.content.blocks.cloak.CloakGeneratorEvents;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitPortBlockEntity;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.datagen.DatagenHelper;
import dev.landalor.fluxnautics.datagen.lang.LangProvider;
import dev.landalor.fluxnautics.datagen.loot.LootProvider;
import dev.landalor.fluxnautics.datagen.recipe.RecipeProvider;
import dev.landalor.fluxnautics.datagen.registries.DatapackRegistryProvider;
import dev.landalor.fluxnautics.datagen.sound.FNSoundProvider;
import dev.landalor.fluxnautics.datagen.tag.TagProvider;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayCache;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayValidator;
import dev.landalor.fluxnautics.network.FluxPacketHandler;
import dev.landalor.fluxnautics.registry.FNBlockEntityTypes;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.registry.FNCreativeTab;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.registry.FNDataMapTypes;
import dev.landalor.fluxnautics.registry.FNEntityTypes;
import dev.landalor.fluxnautics.registry.FNItems;
import dev.landalor.fluxnautics.registry.FNModules;
import dev.landalor.fluxnautics.registry.FNSounds;
import dev.ryanhcode.sable.platform.SableEventPlatform;

import java.util.concurrent.CompletableFuture;

import mekanism.api.MekanismIMC;
import mekanism.api.gear.ModuleData;
import mekanism.common.Mekanism;
import mekanism.common.base.IModModule;
import mekanism.common.lib.Version;
import mekanism.common.lib.multiblock.MultiblockManager;
import mekanism.common.registries.MekanismModules;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

@Mod(Fluxnautics.MODID)
public class Fluxnautics implements IModModule {
    public static final String MODID = "fluxnautics";
    /**
     * Set at the start of the constructor, so it is null until the loader builds the mod.
     */
    public static Fluxnautics instance;
    private final FluxPacketHandler packetHandler;
    public final Version versionNumber;
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final MultiblockManager<ThrusterArrayMultiblockData> thrusterArrayManager = new MultiblockManager<>("thrusterArray", ThrusterArrayCache::new, ThrusterArrayValidator::new);
    /**
     * IMC method name shared by the robit's module-container declaration and addMekaRobitModules.
     * This is how modules sent under it reach that container.
     */
    private static final String ADD_MEKA_ROBIT_MODULES = "add_meka_robit_modules";

    public Fluxnautics(IEventBus modEventBus, ModContainer modContainer) {
        // Assigned first so anything reached during the rest of construction can already see this
        // instance.
        instance = this;

        // Registers this class with Mekanism through its IModModule interface, which exposes
        // getName and getVersion.
        Mekanism.addModule(this);

        FluxnauticsConfig.registerConfigs(modContainer);

        // Deferred registers are attached to the mod bus during construction so that their entries
        // are created when the registry events fire.
        FNDataComponents.DATA_COMPONENTS.register(modEventBus);
        FNItems.ITEMS.register(modEventBus);
        FNBlocks.BLOCKS.register(modEventBus);
        FNBlockEntityTypes.BLOCK_ENTITY_TYPES.register(modEventBus);
        FNEntityTypes.ENTITY_TYPES.register(modEventBus);
        FNDataMapTypes.REGISTER.register(modEventBus);
        FNSounds.SOUND_EVENTS.register(modEventBus);
        FNContainerTypes.CONTAINER_TYPES.register(modEventBus);
        FNModules.MODULES.register(modEventBus);
        FNCreativeTab.register(modEventBus);

        // LOWEST priority makes data generation run after other listeners on the same event.
        modEventBus.addListener(EventPriority.LOWEST, Fluxnautics::gatherData);
        modEventBus.addListener(this::imcQueue);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(FluxnauticsConfig::onLoad);
        modEventBus.addListener(this::registerCapabilities);

        IEventBus neoEventBus = NeoForge.EVENT_BUS;

        // Registers the static handlers of CloakGeneratorEvents on the game-wide bus rather than
        // the mod bus.
        neoEventBus.register(CloakGeneratorEvents.class);

        this.versionNumber = new Version(modContainer);
        // The packet handler needs the version, so versionNumber must be assigned on the line
        // above before this runs.
        this.packetHandler = new FluxPacketHandler(modEventBus, versionNumber);
    }

    public static void gatherData(GatherDataEvent event) {
        DatagenHelper.bootstrapConfigs(Fluxnautics.MODID);

        DataGenerator gen = event.getGenerator();
        PackOutput output = gen.getPackOutput();
        ExistingFileHelper existingFileHelper = event.getExistingFileHelper();
        // Its lookup provider is reused by the loot, recipe, registry and tag providers below, so
        // all of them resolve the same registry contents.
        DatapackRegistryProvider drProvider = new DatapackRegistryProvider(output, event.getLookupProvider());
        CompletableFuture<HolderLookup.Provider> lookupProvider = drProvider.getRegistryProvider();

        // The client flag gates assets such as lang and sounds, while the server flag gates data
        // such as loot, recipes, registries and tags.
        gen.addProvider(event.includeClient(), new LangProvider(output));
        gen.addProvider(event.includeClient(), new FNSoundProvider(output, existingFileHelper));
        gen.addProvider(event.includeServer(), new LootProvider(output, lookupProvider));
        gen.addProvider(event.includeServer(), new RecipeProvider(output, lookupProvider, existingFileHelper));
        gen.addProvider(event.includeServer(), new DatapackRegistryProvider(output, lookupProvider));
        gen.addProvider(event.includeServer(), new TagProvider(output, lookupProvider, existingFileHelper));
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Subscribes the shared physics-tick, post-physics-tick and container-ready handlers on
        // the Sable platform once common setup runs.
        SableEventPlatform.INSTANCE.onPhysicsTick(FluxnauticsSableCommonEvents::onPhysicsTick);
        SableEventPlatform.INSTANCE.onPostPhysicsTick(FluxnauticsSableCommonEvents::onPostPhysicsTick);
        SableEventPlatform.INSTANCE.onSubLevelContainerReady(FluxnauticsSableCommonEvents::onContainerReady);
    }

    private void imcQueue(InterModEnqueueEvent event) {

        // The helmet gets the decloaker, the body armour gets the swarm unit and the attack
        // amplification unit, and the Meka tool gets the field manipulator.
        MekanismIMC.addMekaSuitHelmetModules(FNModules.DECLOAKER);

        MekanismIMC.addMekaSuitBodyarmorModules(FNModules.SWARM_UNIT, MekanismModules.ATTACK_AMPLIFICATION_UNIT);

        MekanismIMC.addMekaToolModules(FNModules.FIELD_MANIPULATOR_UNIT);

        // Declares the Meka robit as a module container on ADD_MEKA_ROBIT_MODULES. The following
        // call then sends the ten modules it accepts under that same method name.
        MekanismIMC.addModuleContainer(FNItems.MEKA_ROBIT, ADD_MEKA_ROBIT_MODULES);
        addMekaRobitModules(MekanismModules.ENERGY_UNIT, MekanismModules.ATTACK_AMPLIFICATION_UNIT, MekanismModules.LASER_DISSIPATION_UNIT, MekanismModules.RADIATION_SHIELDING_UNIT,
                MekanismModules.FORTUNE_UNIT, MekanismModules.BLASTING_UNIT, MekanismModules.SILK_TOUCH_UNIT, MekanismModules.VEIN_MINING_UNIT, FNModules.SWARM_UNIT, FNModules.QUANTUM_PULL_UNIT);
    }

    @SafeVarargs
    public static void addMekaRobitModules(Holder<ModuleData<?>>... moduleDataProviders) {
        MekanismIMC.sendModuleIMC(ADD_MEKA_ROBIT_MODULES, moduleDataProviders);
    }

    public void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The cast relies on the registration being tied to the Meka robit type. The laser
        // capability is returned whatever the context.
        event.registerEntity(Capabilities.LASER_DISSIPATION_ENTITY, FNEntityTypes.MEKA_ROBIT.get(), (entity, context) -> ((EntityMekaRobit) entity).getLaserCapability());

        // The conduit port exposes every block capability and delegates the lookup to its own getCapability
        for (BlockCapability blockCapability : BlockCapability.getAll()) {
            // Each iteration captures its own capability in the lambda, so a lookup is forwarded
            // with exactly that capability and the caller's context.
            event.registerBlockEntity(blockCapability, FNBlockEntityTypes.CONDUIT_PORT.get(), (blockEntity, context) -> ((ConduitPortBlockEntity) blockEntity).getCapability(blockCapability, context));
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {

    }

    /**
     * Returns the version read from the mod container in the constructor.
     */
    public Version getVersion() {
        return this.versionNumber;
    }

    @Override
    public String getName() {
        // Mekanism's module name, equal to the mod id.
        return MODID;
    }

    public static ResourceLocation id(String path) {
        // Builds an id in this mod's namespace, for example id("thruster") gives
        // fluxnautics:thruster.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
