/*
 * Client-only setup that connects the mod's rendering and UI to the game. Annotated mod-bus
 * handlers bind menu screens, block entity and entity renderers, item render properties, model
 * layers, extra models and a geometry loader. onClientSetup adds game-bus tick and HUD listeners,
 * plus Veil render-stage, shader-preprocessor and fixed-buffer hooks. Custom baked models take two
 * steps: addCustomModel stores a wrapper factory in customModels keyed by block id, and the
 * ModifyBakingResult handler later swaps each matching baked model for its wrapper. Each HUD
 * frame, guiRenderPost tells TooltipManager whether a tooltip-capable machine is under the
 * crosshair.
 */
package dev.landalor.fluxnautics;

import dev.landalor.fluxnautics.api.content.tooltip.IHoverTooltip;
import dev.landalor.fluxnautics.api.content.tooltip.TooltipManager;
import dev.landalor.fluxnautics.api.render.MachineISTER;
import dev.landalor.fluxnautics.client.editor.VeilPlumeInspector;
import dev.landalor.fluxnautics.client.gui.GuiAngelProtocolScreen;
import dev.landalor.fluxnautics.client.gui.GuiAntiGravScreen;
import dev.landalor.fluxnautics.client.gui.GuiAssemblyTerminalScreen;
import dev.landalor.fluxnautics.client.gui.GuiCloakGeneratorScreen;
import dev.landalor.fluxnautics.client.gui.GuiConduitConnectorScreen;
import dev.landalor.fluxnautics.client.gui.GuiFieldDriveScreen;
import dev.landalor.fluxnautics.client.gui.GuiFluxTetherScreen;
import dev.landalor.fluxnautics.client.gui.GuiForcefieldEmitterScreen;
import dev.landalor.fluxnautics.client.gui.GuiInertiaDampenerScreen;
import dev.landalor.fluxnautics.client.gui.GuiSpatialAnchorScreen;
import dev.landalor.fluxnautics.client.gui.GuiStabilizerScreen;
import dev.landalor.fluxnautics.client.gui.GuiThrusterArrayScreen;
import dev.landalor.fluxnautics.client.gui.hr.GuiForcefieldHarmonizerScreen;
import dev.landalor.fluxnautics.client.render.MekaRobitItemRenderer;
import dev.landalor.fluxnautics.client.render.MekaRobitRenderer;
import dev.landalor.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.fluxnautics.client.render.ThrusterPlacementGhostRenderer;
import dev.landalor.fluxnautics.client.render.ThrusterTrailManager;
import dev.landalor.fluxnautics.client.render.cloak.CloakFadePreProcessor;
import dev.landalor.fluxnautics.client.render.field.FieldFadeTransformer;
import dev.landalor.fluxnautics.client.render.field.FieldShadowRenderer;
import dev.landalor.fluxnautics.client.render.model.MekaRobit;
import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravRenderer;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorRenderer;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitPortModelLoader;
import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolRenderer;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveRenderer;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherRenderer;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterRenderer;
import dev.landalor.fluxnautics.content.blocks.holomap.HoloRenderer;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerRenderer;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorRenderer;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerRenderer;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBakedModel;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterRenderer;
import dev.landalor.fluxnautics.content.items.drone.MekaRobitClientHandler;
import dev.landalor.fluxnautics.content.items.manipulator.MekaToolClientHandler;
import dev.landalor.fluxnautics.registry.FNBlockEntityTypes;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.registry.FNEntityTypes;
import dev.landalor.fluxnautics.registry.FNItems;
import dev.landalor.fluxnautics.registry.FNModelCache;
import dev.landalor.fluxnautics.util.placement.PlacementClient;
import dev.landalor.fluxnautics.util.placement.ghost.GhostBlocks;
import dev.landalor.fluxnautics.util.placement.ghost.PlacementOutliner;

import foundry.veil.Veil;
import foundry.veil.api.client.render.VeilRenderBridge;
import foundry.veil.api.event.VeilRenderLevelStageEvent;
import foundry.veil.platform.VeilEventPlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.client.ClientRegistration;
import mekanism.client.ClientRegistrationUtil;
import mekanism.client.render.RenderPropertiesProvider;
import mekanism.common.registration.INamedEntry;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = Fluxnautics.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = "fluxnautics", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class FluxnauticsClient {
    /**
     * Maps a block id to the factory that wraps its baked model; it is filled by addCustomModel
     * and read in onModelBake(ModifyBakingResult). A second put for the same id replaces the
     * first, so only the last factory registered for a block is applied.
     */
    private static final Map<ResourceLocation, ClientRegistration.CustomModelRegistryObject> customModels = new ConcurrentHashMap<>();
    /**
     * Shared client-side handler instances, created once when this class is first loaded and
     * reachable from anywhere through these static fields.
     */
    public static MekaRobitClientHandler MEKA_ROBIT_CLIENT_HANDLER = new MekaRobitClientHandler();
    public static MekaToolClientHandler MEKA_TOOL_CLIENT_HANDLER = new MekaToolClientHandler();

    /**
     * NeoForge builds this client entrypoint with the mod container; registering
     * ConfigurationScreen::new gives the mod a generated configuration screen in the mods list.
     */
    public FluxnauticsClient(ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * The listeners attached here are added once and stay registered for the rest of the client
     * session.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Custom Models
        addCustomModel(FNBlocks.ION_THRUSTER, (orig, evt) -> new IonThrusterBakedModel(orig));

        // Thruster placement preview: the ghost renderer, and the per-tick target and fade
        ThrusterPlacementGhostRenderer.register();
        // Runs after every client tick in a fixed order: PlacementClient first, then the ghost
        // blocks, then the outliner.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post tick) -> {
            PlacementClient.tick();
            GhostBlocks.getInstance().tick();
            PlacementOutliner.getInstance().tick();
        });
        // Hover tooltip of the looked-at machine, drawn over the HUD (a game-bus event)
        NeoForge.EVENT_BUS.addListener(FluxnauticsClient::guiRenderPost);

        // Render stages
        VeilEventPlatform.INSTANCE.onVeilRenderLevelStage(FieldShadowRenderer::renderShadowMap);
        // Like the shadow-map hook above, this handler is called for each level stage with the
        // same arguments that the lambda below receives.
        VeilEventPlatform.INSTANCE.onVeilRenderLevelStage(MekaRobitItemRenderer.MekaRobitHandRenderer::onRenderLevel);
        // Flux Plume Inspector (Dev) — ImGui overlay
        if (Veil.IMGUIMC) VeilPlumeInspector.register();

        // Holo and thruster trail rendering
        VeilEventPlatform.INSTANCE.onVeilRenderLevelStage((stage, levelRenderer, bufferSource, matrixStack, frustumMatrix, projectionMatrix, renderTick, deltaTracker, camera, frustum) -> {
            // This one listener receives every level stage and acts on only two. Holograms draw
            // after particles; thruster trails and the placement preview after block entities. All other stages are
            // ignored.
            if (stage == VeilRenderLevelStageEvent.Stage.AFTER_PARTICLES)
                HoloRenderer.renderLevel(Minecraft.getInstance().level, projectionMatrix, deltaTracker, VeilRenderBridge.create(frustum), camera);
            else if (stage == VeilRenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                // Trails take Veil's buffer source and raw matrices. The two preview renderers
                // instead take a PoseStack converted from Veil's matrix stack on each call, plus
                // the camera position, and the outline is drawn after the ghost block.
                ThrusterTrailManager.onWorldRender(bufferSource, camera, frustumMatrix, projectionMatrix);
                // Thruster placement preview: the ghost block and the outline of its cell
                GhostBlocks.getInstance().render(matrixStack.toPoseStack(), camera.getPosition());
                PlacementOutliner.getInstance().render(matrixStack.toPoseStack(), camera.getPosition());
            }
        });

        // Shader Processors
        VeilEventPlatform.INSTANCE.onVeilAddShaderProcessors((provider, registry) -> {
            // Both fade preprocessors are added in this order each time the shader-processor event
            // fires: the field one first, then the cloak one.
            registry.addPreprocessor(new FieldFadeTransformer(), false);
            registry.addPreprocessor(new CloakFadePreProcessor(), false);
        });

        VeilEventPlatform.INSTANCE.onVeilRegisterFixedBuffers((registry) -> {
            // The laser render type's buffer is fixed to the AFTER_PARTICLES stage, the same stage
            // in which holograms draw above.
            registry.registerFixedBuffer(VeilRenderLevelStageEvent.Stage.AFTER_PARTICLES, SFRenderTypes.classicLaser());
        });
    }

    /**
     * Pairs each of these 13 menu types with the screen constructor the client uses when that menu
     * opens. A menu type with no entry here has no client screen.
     */
    @SubscribeEvent
    public static void registerContainers(RegisterMenuScreensEvent event) {
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.THRUSTER_ARRAY, GuiThrusterArrayScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.FIELD_DRIVE, GuiFieldDriveScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.SPATIAL_ANCHOR, GuiSpatialAnchorScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.ANTI_GRAV, GuiAntiGravScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.FORCEFIELD_HARMONIZER, GuiForcefieldHarmonizerScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.FORCEFIELD_EMITTER, GuiForcefieldEmitterScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.CLOAK_GENERATOR, GuiCloakGeneratorScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.ASSEMBLY_TERMINAL, GuiAssemblyTerminalScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.STABILIZER, GuiStabilizerScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.CONDUIT_CONNECTOR, GuiConduitConnectorScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.DAEMON_PROTOCOL, GuiAngelProtocolScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.FLUX_TETHER, GuiFluxTetherScreen::new);
        ClientRegistrationUtil.registerScreen(event, FNContainerTypes.INERTIA_DAMPENER, GuiInertiaDampenerScreen::new);
    }

    /**
     * Binds 11 block entity types to their renderer factories, then one entity renderer. Note that
     * the thruster array controller type is drawn by IonThrusterRenderer.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        ClientRegistrationUtil.bindTileEntityRenderer(event, IonThrusterRenderer::new, FNBlockEntityTypes.THRUSTER_ARRAY_CONTROLLER);
        ClientRegistrationUtil.bindTileEntityRenderer(event, HoloRenderer::new, FNBlockEntityTypes.HOLO);
        ClientRegistrationUtil.bindTileEntityRenderer(event, FieldDriveRenderer::new, FNBlockEntityTypes.FIELD_DRIVE);
        ClientRegistrationUtil.bindTileEntityRenderer(event, SpatialAnchorRenderer::new, FNBlockEntityTypes.SPATIAL_ANCHOR);
        ClientRegistrationUtil.bindTileEntityRenderer(event, AntiGravRenderer::new, FNBlockEntityTypes.ANTI_GRAV);
        ClientRegistrationUtil.bindTileEntityRenderer(event, InertiaDampenerRenderer::new, FNBlockEntityTypes.INERTIA_DAMPENER);
        ClientRegistrationUtil.bindTileEntityRenderer(event, ForcefieldEmitterRenderer::new, FNBlockEntityTypes.FORCEFIELD_EMITTER);
        ClientRegistrationUtil.bindTileEntityRenderer(event, StabilizerRenderer::new, FNBlockEntityTypes.STABILIZER);
        ClientRegistrationUtil.bindTileEntityRenderer(event, ConduitConnectorRenderer::new, FNBlockEntityTypes.CONDUIT_CONNECTOR);
        ClientRegistrationUtil.bindTileEntityRenderer(event, DaemonProtocolRenderer::new, FNBlockEntityTypes.DAEMON_PROTOCOL);
        ClientRegistrationUtil.bindTileEntityRenderer(event, FluxTetherRenderer::new, FNBlockEntityTypes.FLUX_TETHER);
        // Unlike the Mekanism helper calls above, the vanilla event takes the resolved entity
        // type, so the holder is unwrapped with get().
        event.registerEntityRenderer(FNEntityTypes.MEKA_ROBIT.get(), MekaRobitRenderer::new);
    }

    /**
     * The robot item uses the shared RENDERER instance. Each of the four machine items gets a new
     * empty anonymous MachineISTER subclass built around its block renderer's static FX object.
     */
    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new RenderPropertiesProvider.MekRenderProperties(MekaRobitItemRenderer.RENDERER), FNItems.MEKA_ROBIT);
        event.registerItem(new RenderPropertiesProvider.MekRenderProperties(new MachineISTER<StabilizerBlockEntity, StabilizerRenderer.GimbalFX>(StabilizerRenderer.FX) {
        }), FNBlocks.STABILIZER.getItemHolder());
        event.registerItem(new RenderPropertiesProvider.MekRenderProperties(new MachineISTER<AntiGravBlockEntity, AntiGravRenderer.AntiGravFX>(AntiGravRenderer.FX) {
        }), FNBlocks.ANTI_GRAV.getItemHolder());
        event.registerItem(new RenderPropertiesProvider.MekRenderProperties(new MachineISTER<SpatialAnchorBlockEntity, SpatialAnchorRenderer.AnchorFX>(SpatialAnchorRenderer.FX) {
        }), FNBlocks.SPATIAL_ANCHOR.getItemHolder());
        event.registerItem(new RenderPropertiesProvider.MekRenderProperties(new MachineISTER<InertiaDampenerBlockEntity, InertiaDampenerRenderer.DampenerFX>(InertiaDampenerRenderer.FX) {
        }), FNBlocks.INERTIA_DAMPENER.getItemHolder());

    }

    @SubscribeEvent
    public static void registerClientReloadListeners(RegisterClientReloadListenersEvent event) {
        // This is the same RENDERER instance given to the robot item's render properties, so
        // resource reloads reach the object that draws the item.
        ClientRegistrationUtil.registerClientReloadListeners(event, MekaRobitItemRenderer.RENDERER);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Registers the robot body mesh under LAYER_LOCATION so models can be baked from that
        // layer.
        event.registerLayerDefinition(MekaRobit.LAYER_LOCATION, MekaRobit::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Extra models are requested through the cache here. The same INSTANCE then receives
        // BakingCompleted in the second onModelBake overload.
        FNModelCache.INSTANCE.setup(event);
    }

    @SubscribeEvent
    public static void onModelBake(ModelEvent.ModifyBakingResult event) {
        // Each baked entry is looked up by rl.id(), the resource location without its variant. For
        // example, the ION_THRUSTER block variants facing=north and facing=south both match the
        // one factory and are wrapped separately. Any entry with no factory keeps its original
        // model.
        event.getModels().replaceAll((rl, model) -> {
            ClientRegistration.CustomModelRegistryObject obj = customModels.get(rl.id());
            return obj == null ? model : obj.createModel(model, event);
        });
    }

    /**
     * This overload of onModelBake is told apart only by its event type and runs once baking has
     * finished.
     */
    @SubscribeEvent
    public static void onModelBake(ModelEvent.BakingCompleted event) {
        FNModelCache.INSTANCE.onBake(event);
    }

    @SubscribeEvent
    public static void registerModelLoaders(ModelEvent.RegisterGeometryLoaders event) {
        // Model JSON files pick this loader by the id built by Fluxnautics.id("conduit_ports").
        event.register(Fluxnautics.id("conduit_ports"), ConduitPortModelLoader.INSTANCE);
    }

    /**
     * Only bakes that happen after this call see the factory, because customModels is read during
     * ModifyBakingResult.
     */
    public static void addCustomModel(INamedEntry provider, ClientRegistration.CustomModelRegistryObject object) {
        customModels.put(provider.getId(), object);
    }

    /**
     * Runs every HUD frame. A tooltip is drawn only when the crosshair hits a block whose block
     * entity is both a Mekanism tile and an IHoverTooltip. In every other case, such as an entity
     * hit, a miss, or a plain block, active stays false.
     */
    public static void guiRenderPost(RenderGuiEvent.Post event) {
        boolean active = false;
        // The type check excludes MISS results, which are also BlockHitResult instances when
        // nothing is targeted.
        if (Minecraft.getInstance().hitResult instanceof BlockHitResult blockHitResult && blockHitResult.getType() == HitResult.Type.BLOCK) {
            if (Minecraft.getInstance().level.getBlockEntity(blockHitResult.getBlockPos()) instanceof TileEntityMekanism tile && tile instanceof IHoverTooltip) {
                TooltipManager.renderSelected(event.getGuiGraphics(), tile);
                active = true;
            }
        }
        // Called every frame with the outcome, false included, so TooltipManager learns on each
        // frame whether a tooltip was drawn.
        TooltipManager.guiFrame(active);
    }
}
