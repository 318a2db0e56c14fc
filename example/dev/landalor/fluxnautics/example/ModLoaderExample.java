/*
 * Stands up the Fluxnautics mod outside a running game: boot builds one loader, constructs the mod
 * and its client side on that loader's mod bus, registers annotated subscribers, then posts
 * registration, config, setup and client registration events in a fixed order before creating a
 * level. The loader is cached in a static field, so later boot calls only swap in a fresh server
 * level and sub-level container. tick reads the level that boot creates. main boots, prints what
 * the mod registered and how many IMC messages each listed method has, then ticks the level.
 */
package dev.landalor.fluxnautics.example;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.FluxnauticsClient;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.registry.FNItems;
import dev.landalor.fluxnautics.registry.FNModules;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mekanism.api.MekanismAPI;
import mekanism.api.MekanismIMC;
import mekanism.client.ClientRegistrationUtil;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does NeoForge's part, which cannot run here: builds the mod bus, constructs the mod, posts the
 * loading events, then makes a server level with a Sable sub-level container and ticks it.
 */
public class ModLoaderExample {
    /**
     * Given to the Fluxnautics constructor and used for MOD-bus subscribers; every loading event
     * in boot is posted here, never on the game bus.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer(Fluxnautics.MODID, modBus);
    /**
     * The payload, screen and renderer events are kept as fields so what listeners registered on
     * them stays reachable after boot; main reads the payload registrars.
     */
    public final RegisterPayloadHandlersEvent payloads = new RegisterPayloadHandlersEvent();
    public final RegisterMenuScreensEvent screens = new RegisterMenuScreensEvent();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    /**
     * Both are replaced on each newLevel call, and tick reads them.
     */
    public ServerLevel level;
    public ServerSubLevelContainer subLevels;
    /**
     * Assigned only after a full boot, so a boot that throws leaves it null and the next call
     * loads again; boot is synchronized, so a second caller waits instead of loading twice.
     */
    private static ModLoaderExample booted;

    /** Loads the mod once; later calls hand back the same loader with a fresh level. */
    public static synchronized ModLoaderExample boot() throws IOException, URISyntaxException {
        // Repeat calls skip all registration and event posting; only the level and its sub-levels
        // are made fresh.
        if (booted != null) {
            booted.newLevel();
            return booted;
        }
        ModLoaderExample loader = new ModLoaderExample();
        // The mod is constructed before any event is posted, so the listeners it adds to modBus
        // are in place for the registration events below.
        new Fluxnautics(loader.modBus, loader.container);
        new FluxnauticsClient(loader.container);
        // Subscribers are registered before the RegisterEvent posts so annotated MOD-bus classes
        // also receive them.
        loader.registerSubscribers();
        List<Registry<?>> registries = List.of(BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.SOUND_EVENT,
                new Registry<>(MekanismAPI.MODULE_REGISTRY_NAME), BuiltInRegistries.CREATIVE_MODE_TAB);
        // One RegisterEvent per registry, posted in list order: blocks are registered before items
        // and block entity types, data component types first of all.
        for (Registry<?> registry : registries) {
            loader.modBus.post(new RegisterEvent(registry.key(), registry));
        }
        loader.container.getConfigs().forEach(config -> loader.modBus.post(new ModConfigEvent.Loading(config)));
        // runWork posts the event and then runs its queued work right away, standing in for the
        // deferred work a loader would run.
        loader.runWork(new FMLCommonSetupEvent());
        loader.runWork(new InterModEnqueueEvent());
        loader.modBus.post(new RegisterCapabilitiesEvent());
        loader.modBus.post(loader.payloads);
        loader.runWork(new FMLClientSetupEvent());
        loader.modBus.post(loader.screens);
        loader.modBus.post(loader.renderers);
        loader.modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        loader.modBus.post(new RegisterClientExtensionsEvent());
        loader.modBus.post(new RegisterClientReloadListenersEvent());
        loader.modBus.post(new ModelEvent.RegisterGeometryLoaders());
        loader.modBus.post(new ModelEvent.RegisterAdditional());
        loader.newLevel();
        booted = loader;
        return loader;
    }

    /** A new server level with its Sable sub-level container. */
    public void newLevel() {
        // Each level gets its own server built on empty registry access; adding the level to the
        // server lets tickServer reach it.
        MinecraftServer server = new MinecraftServer(RegistryAccess.EMPTY);
        level = new ServerLevel(server, Level.OVERWORLD);
        server.addLevel(level);
        // The container is bound to this level, so it must be remade whenever the level is.
        subLevels = new ServerSubLevelContainer(level);
    }

    /** One game tick: the server and its level, then the sub-levels and their physics step, then the end-of-tick event. */
    public void tick() {
        level.getServer().tickServer();
        subLevels.tick();
        // Posted on the game bus after the sub-levels have stepped, so game-bus tick listeners see
        // the tick's final state.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(level.getServer()));
    }

    private void runWork(Event event) {
        modBus.post(event);
        // Only these three event types carry queued work; any other event is just posted.
        if (event instanceof FMLCommonSetupEvent setup) setup.getQueuedWork().forEach(Runnable::run);
        if (event instanceof InterModEnqueueEvent imc) imc.getQueuedWork().forEach(Runnable::run);
        if (event instanceof FMLClientSetupEvent client) client.getQueuedWork().forEach(Runnable::run);
    }

    /** Registers each class of the mod marked @EventBusSubscriber on the bus its annotation names. */
    private void registerSubscribers() throws IOException, URISyntaxException {
        // The directory or archive root Fluxnautics was loaded from; class names are derived from
        // paths relative to it.
        Path root = Path.of(Fluxnautics.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            // For example "dev/landalor/fluxnautics/Foo.class" becomes
            // "dev.landalor.fluxnautics.Foo": six characters of ".class" are cut and separators
            // become dots.
            files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class") && name.startsWith("dev"))
                    .forEach(name -> names.add(name.substring(0, name.length() - 6).replace('/', '.')));
        }
        for (String name : names) {
            try {
                // Loaded without initializing, so static initializers do not run merely for the
                // annotation check.
                Class<?> type = Class.forName(name, false, ModLoaderExample.class.getClassLoader());
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // A MOD bus annotation goes to this loader's modBus; any other value goes to the
                // game bus.
                if (subscriber != null) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            } catch (ClassNotFoundException e) {
                // A listed class that cannot be loaded aborts the whole boot.
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ModLoaderExample loader = boot();
        System.out.println("Blocks (" + FNBlocks.BLOCKS.getPrimaryEntries().size() + "):");
        FNBlocks.BLOCKS.getPrimaryEntries().forEach(block -> System.out.println("  " + block.getId()));
        System.out.println("Items (" + FNItems.ITEMS.getEntries().size() + "):");
        FNItems.ITEMS.getEntries().forEach(item -> System.out.println("  " + item.getId()));
        System.out.println("Modules (" + FNModules.MODULES.getEntries().size() + "):");
        FNModules.MODULES.getEntries().forEach(module -> System.out.println("  " + module.getId()));
        System.out.println("Menus and their screens (" + FNContainerTypes.CONTAINER_TYPES.getEntries().size() + "):");
        // A menu whose screen lookup returns null is printed as "NO SCREEN".
        FNContainerTypes.CONTAINER_TYPES.getEntries().forEach(menu -> System.out.println("  " + menu.getId() + " -> "
                + (ClientRegistrationUtil.getScreen((mekanism.common.registration.impl.ContainerTypeRegistryObject) menu) != null ? "screen" : "NO SCREEN")));
        System.out.println("Packets:");
        loader.payloads.getRegistrars().forEach(registrar -> registrar.getRegistrations()
                .forEach(packet -> System.out.println("  " + packet.direction() + " " + packet.type().id())));
        System.out.println("IMC messages:");
        for (String method : List.of(MekanismIMC.ADD_MEKA_SUIT_HELMET_MODULES, MekanismIMC.ADD_MEKA_SUIT_BODYARMOR_MODULES,
                MekanismIMC.ADD_MEKA_TOOL_MODULES, MekanismIMC.ADD_MODULE_CONTAINER, "add_meka_robit_modules")) {
            // Counts the messages queued for each method during boot's InterModEnqueueEvent work.
            System.out.println("  " + method + ": " + MekanismIMC.getMessages(method).size());
        }
        // The first argument sets the tick count, default 20; zero or a negative number ticks
        // nothing, and text that is not an integer throws.
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        for (int i = 0; i < ticks; i++) {
            loader.tick();
        }
        System.out.println("Ticked the level and its sub-levels " + ticks + " times.");
    }
}
