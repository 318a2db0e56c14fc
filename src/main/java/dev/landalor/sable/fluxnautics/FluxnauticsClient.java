/*
 * Client-side event subscriber that wires rendering and UI. On client setup it records a custom
 * baked-model factory for the ion thruster and hooks Veil render stages, shader preprocessors and
 * a fixed buffer. When the model bake is modified, each baked model whose id has a recorded
 * factory is replaced by that factory's result. The class also registers menu screens, block
 * entity renderers, extra models and a geometry loader. On each frame after the GUI it draws the
 * hover tooltip of the looked-at block, and after each client tick it advances the field renderer.
 */
package dev.landalor.sable.fluxnautics;

import dev.landalor.sable.fluxnautics.api.content.tooltip.IHoverTooltip;
import dev.landalor.sable.fluxnautics.api.content.tooltip.TooltipManager;
import dev.landalor.sable.fluxnautics.client.gui.GuiAntiGravScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiAssemblyTerminalScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiCloakGeneratorScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiConduitConnectorScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiFieldDriveScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiForcefieldEmitterScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiSpatialAnchorScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiStabilizerScreen;
import dev.landalor.sable.fluxnautics.client.gui.GuiThrusterArrayScreen;
import dev.landalor.sable.fluxnautics.client.gui.hr.GuiForcefieldHarmonizerScreen;
import dev.landalor.sable.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.sable.fluxnautics.client.render.cloak.CloakFadePreProcessor;
import dev.landalor.sable.fluxnautics.client.render.field.FieldFadeTransformer;
import dev.landalor.sable.fluxnautics.client.render.field.FieldRenderer;
import dev.landalor.sable.fluxnautics.client.render.field.FieldShadowRenderer;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.ConduitConnectorRenderer;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.ConduitPortModelLoader;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveRenderer;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldEmitterRenderer;
import dev.landalor.sable.fluxnautics.common.content.blocks.holomap.HoloRenderer;
import dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor.SpatialAnchorRenderer;
import dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer.StabilizerRenderer;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBakedModel;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterRenderer;
import dev.landalor.sable.fluxnautics.common.registry.FNBlockEntityTypes;
import dev.landalor.sable.fluxnautics.common.registry.FNBlocks;
import dev.landalor.sable.fluxnautics.common.registry.FNContainerTypes;
import dev.landalor.sable.fluxnautics.common.registry.FNModelCache;

import foundry.veil.api.client.render.VeilRenderBridge;
import foundry.veil.api.event.VeilRenderLevelStageEvent;
import foundry.veil.platform.VeilEventPlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.client.ClientRegistration;
import mekanism.client.ClientRegistrationUtil;
import mekanism.common.registration.INamedEntry;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(modid = Fluxnautics.MODID, value = Dist.CLIENT)
public class FluxnauticsClient {
    /**
     * Keyed by the registry id of the entry passed to addCustomModel. It is filled by
     * addCustomModel and read in onModelBake(ModifyBakingResult), and an entry only has an effect
     * if it is present when that event fires.
     */
    private static final Map<ResourceLocation, ClientRegistration.CustomModelRegistryObject> customModels = new ConcurrentHashMap<>();

    /**
     * Registers NeoForge's generic ConfigurationScreen as the factory for this mod's config
     * screen.
     */
    public FluxnauticsClient(ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The factory receives the original baked model and wraps it, so IonThrusterBakedModel
        // builds on the original rather than replacing its geometry.
        addCustomModel(FNBlocks.ION_THRUSTER, ((orig, evt) -> new IonThrusterBakedModel(orig)));
        // Receives every render stage and does its own stage filtering, unlike the hologram
        // callback below.
        VeilEventPlatform.INSTANCE.onVeilRenderLevelStage(FieldShadowRenderer::renderShadowMap);
        VeilEventPlatform.INSTANCE.onVeilRenderLevelStage((stage, levelRenderer, bufferSource, matrixStack, frustumMatrix, projectionMatrix, renderTick, deltaTracker, camera, frustum) -> {
            // Holograms are drawn only at AFTER_PARTICLES, using the client level and Veil's
            // wrapper around the vanilla frustum.
            if (stage == VeilRenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                HoloRenderer.renderLevel(Minecraft.getInstance().level, projectionMatrix, deltaTracker, VeilRenderBridge.create(frustum), camera);
            }
        });

        // Both preprocessors are added whenever Veil asks for shader processors, so every shader
        // it processes can be modified by the field-fade and cloak-fade transforms.
        VeilEventPlatform.INSTANCE.onVeilAddShaderProcessors((provider, registry) -> {
            registry.addPreprocessor(new FieldFadeTransformer(), false);
            registry.addPreprocessor(new CloakFadePreProcessor(), false);
        });

        VeilEventPlatform.INSTANCE.onVeilRegisterFixedBuffers(registry -> {
            // Registers the laser render type as a fixed buffer at AFTER_PARTICLES, the same stage
            // the holograms use.
            registry.registerFixedBuffer(VeilRenderLevelStageEvent.Stage.AFTER_PARTICLES, SFRenderTypes.laser());
        });

    }

    @SubscribeEvent
    public static void registerContainers(RegisterMenuScreensEvent event) {
        // Each container type is paired with the screen constructor that opens when its menu is
        // shown on the client.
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
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        ClientRegistrationUtil.bindTileEntityRenderer(event, IonThrusterRenderer::new, FNBlockEntityTypes.THRUSTER_ARRAY_CONTROLLER);
        ClientRegistrationUtil.bindTileEntityRenderer(event, HoloRenderer::new, FNBlockEntityTypes.HOLO);
        ClientRegistrationUtil.bindTileEntityRenderer(event, FieldDriveRenderer::new, FNBlockEntityTypes.FIELD_DRIVE);
        // A single renderer type is bound to both the spatial anchor and the anti-grav block
        // entities.
        ClientRegistrationUtil.bindTileEntityRenderer(event, SpatialAnchorRenderer::new, FNBlockEntityTypes.SPATIAL_ANCHOR, FNBlockEntityTypes.ANTI_GRAV);
        ClientRegistrationUtil.bindTileEntityRenderer(event, ForcefieldEmitterRenderer::new, FNBlockEntityTypes.FORCEFIELD_EMITTER);
        ClientRegistrationUtil.bindTileEntityRenderer(event, StabilizerRenderer::new, FNBlockEntityTypes.STABILIZER);
        ClientRegistrationUtil.bindTileEntityRenderer(event, ConduitConnectorRenderer::new, FNBlockEntityTypes.CONDUIT_CONNECTOR);
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Lets the model cache request the extra models it needs so they are baked alongside the
        // normal ones.
        FNModelCache.INSTANCE.setup(event);
    }

    @SubscribeEvent
    public static void onModelBake(ModelEvent.ModifyBakingResult event) {
        // Swap in custom baked models for registered entries
        event.getModels().replaceAll((rl, model) -> {
            // Lookup uses rl.id(), the plain resource location without the variant. Every variant
            // of a registered block therefore gets the same factory; for example, each blockstate
            // of the ion thruster is wrapped.
            ClientRegistration.CustomModelRegistryObject obj = customModels.get(rl.id());
            // Models with no registered factory are returned unchanged, so replaceAll leaves them
            // as they are.
            return obj == null ? model : obj.createModel(model, event);
        });
    }

    @SuppressWarnings("removal")
    @SubscribeEvent
    public static void onModelBake(ModelEvent.BakingCompleted event) {
        // Hands the finished bake to the model cache so it can fetch the models requested in
        // registerAdditionalModels.
        FNModelCache.INSTANCE.onBake(event);
    }

    @SubscribeEvent
    public static void registerModelLoaders(ModelEvent.RegisterGeometryLoaders event) {
        // Model files that name fluxnautics:conduit_ports as their loader are built by
        // ConduitPortModelLoader.
        event.register(Fluxnautics.id("conduit_ports"), ConduitPortModelLoader.INSTANCE);
    }

    /**
     * A second call for the same entry overwrites the earlier factory.
     */
    public static void addCustomModel(INamedEntry provider, ClientRegistration.CustomModelRegistryObject object) {
        customModels.put(provider.getId(), object);
    }

    @SubscribeEvent
    public static void guiRenderPost(RenderGuiEvent.Post event) {
        boolean active = false;
        // A tooltip is drawn only when the crosshair hit is a block whose block entity is both a
        // TileEntityMekanism and an IHoverTooltip. Entity hits, misses and a null hit result draw
        // nothing.
        if (Minecraft.getInstance().hitResult != null) {
            if (Minecraft.getInstance().hitResult.getType().equals(HitResult.Type.BLOCK)) {
                BlockHitResult blockHitResult = (BlockHitResult) (Object) Minecraft.getInstance().hitResult;
                Level level = Minecraft.getInstance().level;
                LocalPlayer player = Minecraft.getInstance().player;
                if (level.getBlockEntity(blockHitResult.getBlockPos()) instanceof TileEntityMekanism tile) {
                    if (tile instanceof IHoverTooltip) {
                        TooltipManager.renderSelected(event.getGuiGraphics(), tile);
                        active = true;
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void postClientTick(ClientTickEvent.Post event) {
        // Called once at the end of every client tick, so FieldRenderer advances per tick rather
        // than per frame.
        FieldRenderer.tick();
    }

}
