/*
 * Mod entry point: the loader builds this class with the mod event bus and container. The
 * constructor hands the instance to Mekanism as a module, registers config and every deferred
 * register on the mod bus, and attaches the lifecycle listeners. Those listeners run later as
 * their events fire, handling data generation, the MekaSuit message, Sable physics hooks and
 * capability forwarding. The static instance, the thruster-array multiblock manager and the
 * creative-tab register are shared state that other code reads through this class.
 */
package dev.landalor.sable.fluxnautics;

import dev.landalor.sable.fluxnautics.common.FluxnauticsCommonEvents;
import dev.landalor.sable.fluxnautics.common.content.blocks.cloak.CloakGeneratorEvents;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayCache;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayValidator;
import dev.landalor.sable.fluxnautics.common.network.FluxPacketHandler;
import dev.landalor.sable.fluxnautics.common.registry.FNBlockEntityTypes;
import dev.landalor.sable.fluxnautics.common.registry.FNBlocks;
import dev.landalor.sable.fluxnautics.common.registry.FNContainerTypes;
import dev.landalor.sable.fluxnautics.common.registry.FNCreativeTab;
import dev.landalor.sable.fluxnautics.common.registry.FNDataComponents;
import dev.landalor.sable.fluxnautics.common.registry.FNDataMapTypes;
import dev.landalor.sable.fluxnautics.common.registry.FNItems;
import dev.landalor.sable.fluxnautics.common.registry.FNModules;
import dev.landalor.sable.fluxnautics.common.registry.FNSounds;
import dev.landalor.sable.fluxnautics.datagen.DatagenHelper;
import dev.landalor.sable.fluxnautics.datagen.lang.LangProvider;
import dev.landalor.sable.fluxnautics.datagen.loot.LootProvider;
import dev.landalor.sable.fluxnautics.datagen.recipe.RecipeProvider;
import dev.landalor.sable.fluxnautics.datagen.sound.FNSoundProvider;
import dev.ryanhcode.sable.platform.SableEventPlatform;

import java.util.concurrent.CompletableFuture;

import mekanism.api.MekanismIMC;
import mekanism.common.Mekanism;
import mekanism.common.base.IModModule;
import mekanism.common.lib.Version;
import mekanism.common.lib.multiblock.MultiblockManager;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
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
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("fluxnautics")
public class Fluxnautics implements IModModule {

    public static final String MODID = "fluxnautics";
    /**
     * Assigned in the constructor, so it stays null until the loader has built the mod object.
     */
    public static Fluxnautics instance;
    private final FluxPacketHandler packetHandler;

    public final Version versionNumber;

    /**
     * Static, so it is created when the class loads, before the constructor runs. It names the
     * multiblock type "thrusterArray" and supplies factories for its cache and validator.
     */
    public static final MultiblockManager<ThrusterArrayMultiblockData> thrusterArrayManager = new MultiblockManager<>("thrusterArray", ThrusterArrayCache::new, ThrusterArrayValidator::new);

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("fluxnautics", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.fluxnautics")) //The language key for the title of your CreativeModeTab
            .icon(() -> new ItemStack(FNBlocks.ION_THRUSTER.get()))
            .displayItems((parameters, output) -> {
                output.accept(FNBlocks.ION_THRUSTER.get().asItem());
            }).build());


    public Fluxnautics(IEventBus modEventBus, ModContainer modContainer) {

        // Set first in the constructor, so any code reached from the registrations below already
        // sees the live instance.
        instance = this;

        // Registers this object with Mekanism as an IModModule; getName and getVersion below are
        // the values that interface exposes.
        Mekanism.addModule(this);

        // Config must be registered here, before onLoad is attached, because onLoad looks configs
        // up in the map this call fills.
        FluxnauticsConfig.registerConfigs(modContainer);

        FNDataComponents.DATA_COMPONENTS.register(modEventBus);

        FNItems.ITEMS.register(modEventBus);
        FNBlocks.BLOCKS.register(modEventBus);
        FNBlockEntityTypes.BLOCK_ENTITY_TYPES.register(modEventBus);
        FNDataMapTypes.REGISTER.register(modEventBus);
        FNSounds.SOUND_EVENTS.register(modEventBus);
        FNContainerTypes.CONTAINER_TYPES.register(modEventBus);
        FNModules.MODULES.register(modEventBus);
        FNCreativeTab.register(modEventBus);

        // LOWEST priority makes gatherData run after any other GatherDataEvent listener on the mod
        // bus.
        modEventBus.addListener(EventPriority.LOWEST, Fluxnautics::gatherData);

        modEventBus.addListener(this::imcQueue);

        modEventBus.addListener(this::commonSetup);

        modEventBus.addListener(FluxnauticsConfig::onLoad);

        modEventBus.addListener(this::registerCapabilities);

        IEventBus neoEventBus = NeoForge.EVENT_BUS;

        // Registering by class subscribes the static handler methods of CloakGeneratorEvents on
        // the game bus rather than the mod bus.
        neoEventBus.register(CloakGeneratorEvents.class);

        // Built before the packet handler because the handler's constructor takes this version.
        versionNumber = new Version(modContainer);

        packetHandler = new FluxPacketHandler(modEventBus, versionNumber);
    }

    /**
     * Client-side providers (lang, sounds) are added only when client data is requested, and
     * server-side providers (loot, recipes) only when server data is requested. The server-side
     * providers receive the lookup future so they can resolve registry holders once it completes.
     */
    public static void gatherData(GatherDataEvent event) {
        // Runs before any provider is created, so providers built below find the configs already
        // bootstrapped.
        DatagenHelper.bootstrapConfigs("fluxnautics");

        DataGenerator gen = event.getGenerator();
        PackOutput output = gen.getPackOutput();
        ExistingFileHelper existingFileHelper = event.getExistingFileHelper();
        CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();

        gen.addProvider(event.includeClient(), new LangProvider(output));
        gen.addProvider(event.includeClient(), new FNSoundProvider(output, existingFileHelper));

        gen.addProvider(event.includeServer(), new LootProvider(output, lookupProvider));
        gen.addProvider(event.includeServer(), new RecipeProvider(output, lookupProvider, existingFileHelper));
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // These three callbacks route Sable's physics tick, post-physics tick and sub-level
        // container-ready events to FluxnauticsCommonEvents.
        SableEventPlatform.INSTANCE.onPhysicsTick(FluxnauticsCommonEvents::onPhysicsTick);
        SableEventPlatform.INSTANCE.onPostPhysicsTick(FluxnauticsCommonEvents::onPostPhysicsTick);
        SableEventPlatform.INSTANCE.onSubLevelContainerReady(FluxnauticsCommonEvents::onContainerReady);
    }

    private void imcQueue(InterModEnqueueEvent event) {
        // Sent during inter-mod enqueue, so Mekanism receives the DECLOAKER module as one allowed
        // in the MekaSuit helmet.
        MekanismIMC.addMekaSuitHelmetModules(FNModules.DECLOAKER);
    }

    /**
     * Only capabilities already returned by BlockCapability.getAll() when this event fires are
     * covered, one registration per capability.
     */
    public void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Conduit ports expose every block capability by forwarding to the block entity
        for (BlockCapability<?, ?> blockCapability : BlockCapability.getAll()) {
            event.registerBlockEntity(blockCapability, FNBlockEntityTypes.CONDUIT_PORT.get(), (blockEntity, context) -> blockEntity.getCapability(blockCapability, context));
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {

    }

    public Version getVersion() {
        return versionNumber;
    }

    @Override
    public String getName() {
        return "fluxnautics";
    }


    /**
     * Builds a location in this mod's namespace, for example id("conduit_ports") gives
     * fluxnautics:conduit_ports.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

}
