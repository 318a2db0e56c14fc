/*
 * Renders the Meka Robit item in every display context, and its nested client handlers change
 * first-person hand and HUD drawing around a drone view. renderByItem resets the shared model,
 * hides the core and shell once the stack carries a bound-entity component, positions the model
 * for the context, then draws a cutout pass plus an emissive pass. The nested handlers draw the
 * arm and item themselves while a bound item is held outside FPV, and cancel hand rendering and
 * several HUD layers during FPV. In the after-cutout-blocks stage they paint a full-screen tinted
 * quad, then draw the wings in front of the camera using the model built by RENDERER's reload.
 */
package dev.landalor.fluxnautics.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.FluxnauticsClient;
import dev.landalor.fluxnautics.client.render.model.MekaRobit;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.content.items.drone.MekaRobitItem;
import dev.landalor.fluxnautics.math.LerpedFloat;
import dev.landalor.fluxnautics.registry.FNDataComponents;

import foundry.veil.api.client.render.MatrixStack;
import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.shader.program.ShaderProgram;
import foundry.veil.api.event.VeilRenderLevelStageEvent;

import mekanism.client.render.item.MekanismISTER;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Matrix4fc;

public class MekaRobitItemRenderer extends MekanismISTER {
    /**
     * The nested FPV code reads this instance's model, so it draws nothing useful until this
     * instance has handled a resource reload.
     */
    public static final MekaRobitItemRenderer RENDERER = new MekaRobitItemRenderer();
    public static final ResourceLocation TEXTURE = Fluxnautics.id("textures/entity/meka_robit.png");
    public static final ResourceLocation EMISSIVE = Fluxnautics.id("textures/entity/meka_robit_emissive.png");

    /**
     * Shared between item rendering and the FPV overlay, which both change part visibility and
     * rotations, so each path sets the parts it depends on before drawing.
     */
    public MekaRobit model;
    private LerpedFloat zRot = LerpedFloat.angular();

    @Override
    public void onResourceManagerReload(@NotNull ResourceManager resourceManager) {
        // Baked again from the entity model layer on every reload so the part references follow
        // reloaded geometry; before the first reload this stays null and renderByItem returns at
        // once.
        model = new MekaRobit(Minecraft.getInstance().getEntityModels().bakeLayer(MekaRobit.LAYER_LOCATION));
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
        if (model == null) return;

        BakedModel bakedmodel = Minecraft.getInstance().getItemRenderer().getModel(stack, null, null, 0);
        // Applies the baked model's display transform for this context; the last argument mirrors
        // it for left-hand first person.
        ClientHooks.handleCameraTransforms(matrices, bakedmodel, transformType, transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND);
        // A bound-entity component marks an item whose robit has been deployed; the model then
        // shows only the wings and thruster.
        boolean isSpawned = stack.has(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
        // Animation time comes from the local player's tick count, so every rendered copy animates
        // in step; with no player it is 0 and nothing turns.
        float tick = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.tickCount : 0;
        // Resetting every part clears rotations left by the previous frame or by setupAnim in the
        // FPV path, so the += on the wings below starts from the rest pose each call.
        model.root().getAllParts().forEach(ModelPart::resetPose);
        model.core.visible = !isSpawned;
        model.shell.visible = !isSpawned;
        model.wings_h.visible = true;
        model.wings_v.visible = true;
        model.thruster.visible = true;

        var handler = FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER;
        // Spin scales with the handler's extension but never drops below half rate; tick 1000 with
        // extension 0.2 gives 1000 * 0.001 * 0.5 = 0.5 radians.
        double wingSpinSpeed = (tick * 0.001) * Math.max(0.5F, handler.extension);

        // Model render
        matrices.translate(0.5, -0.6, 0);

        if (!isSpawned) {
            model.core.zRot = tick * 0.05F;
        } else {
            model.wings_h.zRot += wingSpinSpeed;
            model.wings_v.zRot += wingSpinSpeed;
        }

        if (transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            // Mirrors the 10-degree yaw below so the left-hand view tilts the opposite way to the
            // right.
            var flip = transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1F : 1F;
            matrices.translate(0, 0.5f, 0.4f);
            matrices.scale(0.6f, 0.6f, 0.6f);
            matrices.mulPose(Axis.YN.rotationDegrees(flip * 10F));
            matrices.mulPose(Axis.XP.rotationDegrees(10F));

            if (!isSpawned) {
                // Applied after the 0.6 scale, so the half unit lifts the unbound model by 0.3 in
                // the unscaled space.
                matrices.translate(0, 0.5, 0);
            }
        } else if (transformType == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            matrices.translate(0.4f, 0, -0.1f);
            matrices.scale(1.5f, 1.5f, 1.5f);

            if (!isSpawned) {
                // Applied after the 1.5 scale, so this lifts the unbound model by 1.5 in the
                // unscaled space.
                matrices.translate(0, 1, 0);
            }

        }

        VertexConsumer vertexconsumer = vertexConsumers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        model.renderToBuffer(matrices, vertexconsumer, light, overlay);
        // The emissive overlay is skipped in GUI contexts, so inventory icons show only the base
        // texture.
        if (transformType != ItemDisplayContext.GUI) {
            vertexconsumer = vertexConsumers.getBuffer(SFRenderTypes.eyes(EMISSIVE));
            model.renderToBuffer(matrices, vertexconsumer, light, overlay);
        }
    }

    @EventBusSubscriber(modid = "fluxnautics", value = Dist.CLIENT)
    public static class MekaRobitHandRenderer {

        @SubscribeEvent
        public static void onRenderPlayerHand(RenderHandEvent event) {
            ItemStack heldItem = event.getItemStack();

            if (!(heldItem.getItem() instanceof MekaRobitItem)) {
                return;
            }

            boolean isSpawned = heldItem.has(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
            // Unbound items return without cancelling, leaving vanilla hand rendering in place,
            // which reaches renderByItem above.
            if (!isSpawned) return;
            Minecraft instance = Minecraft.getInstance();
            LocalPlayer player = instance.player;
            if (player == null) return;

            InteractionHand hand = event.getHand();
            // True for the main hand with a right main arm, or the off hand with a left main arm;
            // for example off hand with main arm LEFT gives false ^ true = true.
            boolean rightHand = (hand == InteractionHand.MAIN_HAND) ^ player.getMainArm() == HumanoidArm.LEFT;
            boolean isMainHand = hand == InteractionHand.MAIN_HAND;
            float flip = rightHand ? 1F : -1F;

            var handler = FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER;

            if (!handler.isInFPV()) {
                PoseStack poseStack = event.getPoseStack();
                MultiBufferSource bufferSource = event.getMultiBufferSource();
                int packedLight = event.getPackedLight();
                // Cancelling stops vanilla from drawing the arm and item a second time, since this
                // branch draws both itself.
                event.setCanceled(true);
                float equipProgress = event.getEquipProgress();
                float swingProgress = event.getSwingProgress();


                // The outer push holds the equip offset shared by arm and item; the inner pushes
                // isolate the arm pose and the item offset, and the three pops leave the stack as
                // it was.
                poseStack.pushPose();
                // Equip progress 0 puts the hand at y -0.4 and progress 1 at y -1.0, sliding it
                // down while the item is being equipped.
                poseStack.translate(flip * 0.54F, -0.4F + equipProgress * -0.6F, -0.41999996F);
                poseStack.pushPose();
                poseStack.mulPose(Axis.YP.rotationDegrees(flip * 75));
                poseStack.translate(flip * -1, 3.6, 3.5);
                poseStack.mulPose(Axis.ZP.rotationDegrees(flip * 120));
                poseStack.mulPose(Axis.XP.rotationDegrees(200F));
                poseStack.mulPose(Axis.YP.rotationDegrees(flip * -135));
                poseStack.translate(flip * 5.6, 0, 0);
                poseStack.mulPose(Axis.YP.rotationDegrees(flip * 40));
                poseStack.translate(flip * 0.05, -0.1, -0.3);

                PlayerRenderer playerrenderer = (PlayerRenderer) instance.getEntityRenderDispatcher().getRenderer(player);

                if (rightHand) {
                    playerrenderer.renderRightHand(poseStack, bufferSource, packedLight, player);
                } else {
                    playerrenderer.renderLeftHand(poseStack, bufferSource, packedLight, player);
                }

                poseStack.popPose();

                poseStack.pushPose();
                poseStack.translate(flip * -0.1, 0.0, -0.3);

                ItemInHandRenderer firstPersonRenderer = instance.getEntityRenderDispatcher().getItemInHandRenderer();
                ItemDisplayContext transform = rightHand ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;

                // The left-hand flag is the inverse of rightHand, and the first-person context
                // chosen above is what renderByItem receives.
                firstPersonRenderer.renderItem(player, heldItem, transform, !rightHand, poseStack, bufferSource, packedLight);
                poseStack.popPose();
                poseStack.popPose();
            } else {
                // During FPV the off hand is always cancelled, while the main hand is cancelled
                // only once a drone is available.
                if (event.getHand() != InteractionHand.MAIN_HAND) {
                    event.setCanceled(true);
                    return;
                }

                EntityMekaRobit drone = handler.getFPVDrone();

                // Without a drone the main hand falls through to vanilla rendering.
                if (drone == null) return;

                // Cancel rendering the vanilla item while flying the drone
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onRenderGui(RenderGuiLayerEvent.Pre event) {
            var handler = FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER;
            // Layers are hidden only while in FPV; any layer not in the list below still draws.
            if (!handler.isInFPV()) return;

            ResourceLocation layerId = event.getName();

            if (VanillaGuiLayers.HOTBAR.equals(layerId)
                || VanillaGuiLayers.EXPERIENCE_LEVEL.equals(layerId)
                || VanillaGuiLayers.EXPERIENCE_BAR.equals(layerId)
                || VanillaGuiLayers.PLAYER_HEALTH.equals(layerId)
                || VanillaGuiLayers.ARMOR_LEVEL.equals(layerId)
                || VanillaGuiLayers.FOOD_LEVEL.equals(layerId)
                || VanillaGuiLayers.AIR_LEVEL.equals(layerId)
                || VanillaGuiLayers.JUMP_METER.equals(layerId)
            ) {
                event.setCanceled(true);
            }

        }

        public static void onRenderLevel(VeilRenderLevelStageEvent.Stage stage, LevelRenderer levelRenderer, MultiBufferSource.BufferSource bufferSource, MatrixStack matrixStack, Matrix4fc frustumMatrix, Matrix4fc projectionMatrix, int renderTick, DeltaTracker deltaTracker, Camera camera, Frustum frustum) {
            // Called for each stage but acts only after cutout blocks, once per frame.
            if (stage != VeilRenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return;

            var handler = FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER;
            if (!handler.isInFPV()) return;

            var drone = handler.getFPVDrone();
            if (drone == null) return;

            Minecraft instance = Minecraft.getInstance();
            float partialTicks = deltaTracker.getGameTimeDeltaPartialTick(false);
            PoseStack poseStack = matrixStack.toPoseStack();

            var color = MekaRobitRenderer.getBlendedColor(drone, partialTicks);
            // Keeps the RGB bits and forces alpha to 255; 0x00336699 becomes 0xFF336699.
            color = (color & 0xFFFFFF) | (0xFF << 24);
            // The tinted quad is drawn first with depth testing off, so it covers the level drawn
            // so far and the wings land on top of it.
            renderFpvShader(color);

            poseStack.pushPose();
            var model = RENDERER.model;
            // With the next translate the net offset is y -0.5675 and z -0.1, applied before
            // halving the scale.
            poseStack.translate(0, -1.1375F, 0);

            poseStack.translate(0, 0.57f, -0.1f);
            poseStack.scale(0.5f, 0.5f, 0.5f);

            float followingTick = drone.tickCount + partialTicks;
            // Drone tick plus partial ticks lets setupAnim move the wings smoothly between game
            // ticks.
            model.setupAnim(drone, 0, 0, followingTick, 0, 0);

            // Model render
            model.core.visible = false;
            model.shell.visible = false;
            model.thruster.visible = false;
            model.wings_h.visible = true;
            model.wings_v.visible = true;

            // Packed full block and sky light, so the wings are drawn fully bright.
            int light = 0xF000F0;
            VertexConsumer vertexconsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
            model.renderToBuffer(poseStack, vertexconsumer, light, OverlayTexture.NO_OVERLAY);

            vertexconsumer = bufferSource.getBuffer(SFRenderTypes.endPortalEyes(EMISSIVE));
            // The second pass passes the drone color, tinting the emissive layer to match the
            // screen quad.
            model.renderToBuffer(poseStack, vertexconsumer, light, OverlayTexture.NO_OVERLAY, color);
            // Flushing here draws the wings during this stage rather than at a later batch end.
            bufferSource.endBatch();

            poseStack.popPose();
        }

        private static void renderFpvShader(int color) {
            var shader =  VeilRenderSystem.setShader(Fluxnautics.id("meka_fpv"));
            // A missing shader returns before any matrix or render state is changed.
            if(shader == null) return;

            Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
            modelViewStack.pushMatrix();
            // Identity model-view plus a -1..1 orthographic projection makes the quad corners
            // (-1,-1) to (1,1) cover the whole viewport.
            modelViewStack.identity();
            RenderSystem.backupProjectionMatrix();
            Matrix4f projectionMatrix = new Matrix4f().ortho(-1, 1, -1, 1, -1, 1);
            RenderSystem.setProjectionMatrix(projectionMatrix, VertexSorting.ORTHOGRAPHIC_Z);
            shader.bind();
            // Depth testing is off so the quad cannot be hidden by level geometry, and blending is
            // off so its output replaces the framebuffer color.
            RenderSystem.disableDepthTest();
            RenderSystem.disableBlend();
            BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            buffer.addVertex(-1.0F, -1.0F, 0.0F).setColor(color);
            buffer.addVertex(1.0F, -1.0F, 0.0F).setColor(color);
            buffer.addVertex(1.0F, 1.0F, 0.0F).setColor(color);
            buffer.addVertex(-1.0F, 1.0F, 0.0F).setColor(color);
            BufferUploader.drawWithShader(buffer.buildOrThrow());
            // Blend and depth testing are switched back on afterwards regardless of their earlier
            // state.
            RenderSystem.enableBlend();
            RenderSystem.enableDepthTest();
            // Teardown runs in reverse of setup: unbind the shader, pop the model-view matrix,
            // then restore the projection backed up earlier.
            ShaderProgram.unbind();
            modelViewStack.popMatrix();
            RenderSystem.restoreProjectionMatrix();
        }

    }

}
