/*
 * Renders the robit as a translucent body that bobs and turns by its smoothed yaw, pitch and roll,
 * plus an end-portal emissive overlay tinted by the blended idle and attack colour. While the
 * combat state is 2, a beam layer also draws lasers. It smooths a target point stored on the
 * entity across frames and picks a beam origin from the leader, the owner or the robit itself. It
 * then maps world points into the current pose space by inverting the pose matrix and draws
 * wing-tip beams, spinning focus crystals and a final beam as stretched cubes. getBlendedColor
 * feeds both the overlay and the beams.
 */
package dev.landalor.fluxnautics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.client.render.model.MekaRobit;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.util.SFColors;
import dev.ryanhcode.sable.Sable;

import java.awt.Color;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Mob renderer that combines the translucent base model with two extra layers: a faint emissive
 * overlay and the laser beams.
 */
public class MekaRobitRenderer extends MobRenderer<EntityMekaRobit, MekaRobit> {

    private static final ResourceLocation TEXTURE = Fluxnautics.id("textures/entity/meka_robit.png");
    private static final ResourceLocation EMISSIVE = Fluxnautics.id("textures/entity/meka_robit_emissive.png");

    public MekaRobitRenderer(EntityRendererProvider.Context context) {
        // The third argument is the shadow radius of 0.3 blocks.
        super(context, new MekaRobit(context.bakeLayer(MekaRobit.LAYER_LOCATION)), 0.3f);

        this.addLayer(new EyesLayer<>(this) {
            @Override
            public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, EntityMekaRobit entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                VertexConsumer vertexconsumer = buffer.getBuffer(this.renderType());
                int baseColor = getBlendedColor(entity, partialTicks);
                // Keeps the blended RGB but forces alpha to 0x11, which is 17 of 255. The overlay
                // therefore stays faint whatever alpha the drone's colours carry.
                int emissiveColor = (baseColor & 0x00FFFFFF) | 0x11000000;

                this.getParentModel().renderToBuffer(poseStack, vertexconsumer, packedLight, OverlayTexture.NO_OVERLAY, emissiveColor);
            }

            @Override
            public RenderType renderType() {
                // Uses the emissive texture with translucent blending through the custom
                // end-portal render type, so the overlay shows the portal effect instead of the
                // flat texture.
                return SFRenderTypes.endPortalEffect.apply(EMISSIVE, RenderStateShard.TRANSLUCENT_TRANSPARENCY);
            }
        });

        this.addLayer(new LayerLaserBeams(this));
    }

    @Override
    public ResourceLocation getTextureLocation(EntityMekaRobit drone) {
        return TEXTURE;
    }

    @Override
    protected boolean isBodyVisible(EntityMekaRobit drone) {
        return true;
    }

    @Override
    protected RenderType getRenderType(EntityMekaRobit drone, boolean bodyVisible, boolean notVisibleToClient, boolean glowing) {
        // Always translucent, ignoring the visibility and glowing flags, so the alpha of the base
        // texture is respected.
        return RenderType.entityTranslucent(TEXTURE);
    }

    @Override
    protected void setupRotations(EntityMekaRobit drone, PoseStack poseStack, float bob, float yBodyRot, float partialTick, float scale) {
        // Each smoothed angle is interpolated by the partial tick so the rotation moves smoothly
        // between game ticks.
        float yaw = drone.smoothYaw.getValue(partialTick);
        float pitch = drone.smoothPitch.getValue(partialTick);
        float roll = drone.smoothRoll.getValue(partialTick);
        float bobTime = drone.tickCount + partialTick;

        // Order matters: pitch and roll are applied in the already yawed frame, so the nose tilts
        // relative to the heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - yaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
        poseStack.mulPose(Axis.ZP.rotationDegrees(roll));

        // Bob height is 0.05·sin(0.1·ticks), a swing of ±0.05 blocks with a period of 2π/0.1 ≈ 63
        // ticks.
        poseStack.translate(0.0f, Mth.sin(bobTime * 0.1f) * 0.05f, 0.0f);
    }

    // --- Helpers ---

    public static Vector4f getColorVector(int argb, boolean rainbow, float partialTick) {
        // Reads the int as ARGB with its alpha byte kept, then returns the channels as floats in
        // 0..1.
        Color c = new Color(argb, true);

        if (rainbow) {
            Vector3d labColor = SFColors.toOklab(c);
            Vector3d lchColor = SFColors.LabToLCh(labColor);
            // Wall-clock milliseconds divided by 50 give a tick-like count, so the rainbow runs
            // even when the entity is idle.
            double time = Util.getMillis() / 50.0;
            // Hue cycles once per 100 such ticks. For example, time % 100 = 25 with a partial tick
            // of 0 gives hue = π/2.
            float hue = (float) (((time % 100) + partialTick) * 2.0 * Math.PI / 100f);
            // Adds the colour's own LCh hue so that idle and attack colours stay offset while
            // cycling, with lightness 0.8 and chroma 0.3 fixed.
            c = SFColors.LChOklab(0.8f, 0.3f, (float) (hue + lchColor.z));
        }

        return new Vector4f(
                c.getRed() / 255f,
                c.getGreen() / 255f,
                c.getBlue() / 255f,
                c.getAlpha() / 255f
        );
    }

    /**
     * Blends idle toward attack colour by clientColorTransition, where 0 gives idle and 1 gives
     * attack. For example, t = 0.5 between red channels 255 and 0 gives 127.5, which is truncated
     * to 127. The result is packed as ARGB.
     */
    public static int getBlendedColor(EntityMekaRobit drone, float partialTick) {
        Vector4f c1 = getColorVector(drone.getIdleColor(), drone.isRainbowMode(), partialTick);
        Vector4f c2 = getColorVector(drone.getAttackColor(), drone.isRainbowMode(), partialTick);
        float t = drone.clientColorTransition;

        float r = Mth.lerp(t, c1.x, c2.x);
        float g = Mth.lerp(t, c1.y, c2.y);
        float b = Mth.lerp(t, c1.z, c2.z);
        float a = Mth.lerp(t, c1.w, c2.w);

        // Each channel is cut to one byte before being shifted into place.
        int ir = ((int)(r * 255f)) & 0xFF;
        int ig = ((int)(g * 255f)) & 0xFF;
        int ib = ((int)(b * 255f)) & 0xFF;
        int ia = ((int)(a * 255f)) & 0xFF;

        return (ia << 24) | (ir << 16) | (ig << 8) | ib;
    }

    // --- INNER CLASS: LAYER ---
    public static class LayerLaserBeams extends RenderLayer<EntityMekaRobit, MekaRobit> {

        public boolean focusBeam = true;

        public LayerLaserBeams(MekaRobitRenderer parent) {
            super(parent);
        }

        public void setFocusBeam(boolean focus) {
            this.focusBeam = focus;
        }

        /**
         * Makes the world point camera-relative, then applies the inverse of the current pose
         * matrix to get coordinates in the model's local frame. Geometry drawn with this pose then
         * lands on the world point. w = 1 so that the translation part applies.
         */
        private Vec3 projectToPose(PoseStack poseStack, Vec3 worldPos) {
            Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
            Vector4f relPos = new Vector4f((float)(worldPos.x - camPos.x), (float)(worldPos.y - camPos.y), (float)(worldPos.z - camPos.z), 1.0f);
            Matrix4f matInv = new Matrix4f(poseStack.last().pose()).invert();
            matInv.transform(relPos);
            return new Vec3(relPos.x, relPos.y, relPos.z);
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource multiBufferSource, int light, EntityMekaRobit entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Beams are drawn only in combat state 2.
            if (entity.getCombatState() != 2) return;

            // --- 1. Setup Data & Target ---
            Entity target = entity.level().getEntity(entity.getTargetId());
            Vec3 rawTargetPos;

            if (target != null) {
                // Aims 0.2 blocks below the tracked entity's eyes.
                rawTargetPos = target.getEyePosition(partialTick).subtract(0, 0.2f, 0);
            } else {
                // Without a loaded target entity, uses the stored laser target point after
                // projecting it out of any sub-level.
                rawTargetPos = Sable.HELPER.projectOutOfSubLevel(entity.level(), entity.getLaserTarget());
            }
            // A zero vector is treated as having no target to draw to.
            if (rawTargetPos.equals(Vec3.ZERO)) return;

            // The first valid frame snaps to the target.
            if (!entity.clientTargetValid) {
                entity.clientTargetPos = rawTargetPos;
                entity.clientTargetValid = true;
            } else {
                double distSq = entity.clientTargetPos.distanceToSqr(rawTargetPos);
                // Jumps over 4 blocks (16 squared) snap.
                if (distSq > 16.0) { // 4m Teleport Threshold
                    entity.clientTargetPos = rawTargetPos;
                } else {
                    // Smaller moves close half the gap each frame. For example, a target 2 blocks
                    // away is 1 block away after one frame.
                    entity.clientTargetPos = entity.clientTargetPos.lerp(rawTargetPos, 0.5);
                }
            }
            Vec3 targetPos = entity.clientTargetPos;

            // --- 2. Setup Rendering Dependencies ---
            VertexConsumer builder = multiBufferSource.getBuffer(SFRenderTypes.END_PORTAL_CUSTOM);
            // A plain white block sprite gives the cubes an untextured surface so the vertex
            // colour dominates.
            TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(ResourceLocation.parse("minecraft:block/white_concrete"));

            // --- 3. Determine Positions (Leader & Follower) ---
            Vec3 bigBeamStart;
            // Followers start the big beam at their leader's eyes and skip drawing if the leader
            // isn't available. A leaderless swarm minion uses its owner's eyes instead, and
            // anything else uses its own eyes.
            if (entity.getMainDroneId() != -1) {
                EntityMekaRobit leader = entity.getMainDrone();
                if (leader == null) return;
                bigBeamStart = leader.getEyePosition(partialTick);
            } else if (entity.isSwarmMinion()) {
                Player owner = entity.getOwner();
                if (owner == null) return;
                bigBeamStart = owner.getEyePosition(partialTick);
            } else {
                bigBeamStart = entity.getEyePosition(partialTick);
            }

            Vec3 mekaRobitEyes = entity.getEyePosition(partialTick);

            // --- 4. Calculate Focus Points ---

            // Small Focus (Local)
            double distToTarget = mekaRobitEyes.distanceTo(targetPos);
            // Small focus sits a quarter of the way to the target, capped at 2 blocks. For
            // example, 4 blocks gives 1, and 12 blocks gives 2.
            double smallFocusDist = Math.min(2, distToTarget * 0.25);
            // Near-zero distance keeps the focus at the eyes to avoid dividing by zero.
            Vec3 smallWorldFocus = distToTarget < 0.001 ? mekaRobitEyes : mekaRobitEyes.add(targetPos.subtract(mekaRobitEyes).scale(smallFocusDist / distToTarget));

            // Big Focus (Leader)
            double distToLeader = bigBeamStart.distanceTo(targetPos);
            // Big focus sits 35% of the way from the beam start, capped at 16. For example, 20
            // blocks gives 7, and 100 blocks gives 16.
            double bigFocusDist = Math.min(16.0, distToLeader * 0.35);
            Vec3 bigWorldFocus = distToLeader < 0.001 ? bigBeamStart : bigBeamStart.add(targetPos.subtract(bigBeamStart).scale(bigFocusDist / distToLeader));

            // --- 5. Project to Pose Space ---
            Vec3 poseTarget = projectToPose(poseStack, targetPos);
            Vec3 poseSmallFocus = projectToPose(poseStack, smallWorldFocus);
            // Projected only when focus firing; otherwise it stays null and the short-beam branch
            // is used.
            Vec3 poseBigFocus = entity.isFocusFiring() ? projectToPose(poseStack, bigWorldFocus) : null;

            // --- 6. Calculate Vertices ---

            // Wing Tips in Local Model Space
            float wingZRot = getParentModel().wings_h.zRot;
            double outerCornerRadius = 0.45;
            double pivotYLocal = 1.126;
            double pivotZLocal = -0.30;

            // Four tips at right, top, left and bottom, 0.45 from the pivot (0, 1.126, -0.30) in
            // model space.
            Vec3[] wingTipsBase = new Vec3[] {
                    new Vec3(0 + outerCornerRadius, pivotYLocal, pivotZLocal),
                    new Vec3(0, pivotYLocal + outerCornerRadius, pivotZLocal),
                    new Vec3(0 - outerCornerRadius, pivotYLocal, pivotZLocal),
                    new Vec3(0, pivotYLocal - outerCornerRadius, pivotZLocal)
            };

            // Apply Rotation
            Vec3[] rotatedPoses = new Vec3[wingTipsBase.length];
            double cos = Mth.cos(wingZRot);
            double sin = Mth.sin(wingZRot);

            // Rotates each tip about the z axis through the pivot. The pivot's x is 0, so p.x is
            // already relative to it. For example, at π/2 the right tip (0.45, 0) goes to newX = 0
            // and rotY = 0.45, which is the top.
            for (int i = 0; i < wingTipsBase.length; i++) {
                Vec3 p = wingTipsBase[i];
                double dy = p.y - pivotYLocal;
                double rotY = (p.x * sin) + (dy * cos);
                double newX = (p.x * cos) - (dy * sin);

                rotatedPoses[i] = new Vec3(newX, pivotYLocal + rotY, p.z);
            }

            // --- 7. Render Beams ---
            int colorVal = getBlendedColor(entity, partialTick);

            // Every beam and crystal size scales with the smoothed thickness modifier.
            float beamThicknessMod = entity.smoothBeamThickness.getValue(partialTick);

            float smallWingLaserThickness = 0.02f * beamThicknessMod;
            float smallFocusCrystalSize = 0.1f * beamThicknessMod;
            float bigFocusLaserThickness = 0.05f * beamThicknessMod;
            float bigFocusCrystalSize = 0.15f * beamThicknessMod;
            float mainLaserThickness = 0.2f * beamThicknessMod;
            float shortFocusLaserThickness  = 0.1f * beamThicknessMod;

            // Each wing tip sends a thin beam into the small focus.
            for (Vec3 tip : rotatedPoses) {
                drawBeam(builder, poseStack, sprite, colorVal, light, tip, poseSmallFocus, smallWingLaserThickness, ageInTicks);
            }
            drawFocusCrystal(builder, poseStack, sprite, colorVal, light, poseSmallFocus, smallFocusCrystalSize, ageInTicks);

            if (entity.isFocusFiring() && poseBigFocus != null) {
                drawBeam(builder, poseStack, sprite, colorVal, light, poseSmallFocus, poseBigFocus, bigFocusLaserThickness, ageInTicks);
                drawFocusCrystal(builder, poseStack, sprite, colorVal, light, poseBigFocus, bigFocusCrystalSize, ageInTicks);

                // True for a swarm minion with no leader that holds formation index 0.
                boolean isLeaderSingleMinion = entity.isSwarmMinion() && entity.getMainDroneId() == -1 && entity.getFormationIndex() == 0;

                // Only non-swarm robits or that one minion draw the main beam from the big focus
                // to the target. Other minions stop at the big focus.
                if (!entity.isSwarmMinion() || isLeaderSingleMinion) {
                    drawBeam(builder, poseStack, sprite, colorVal, light, poseBigFocus, poseTarget, mainLaserThickness, ageInTicks);
                }
            } else {
                // Without focus firing, a medium beam runs straight from the small focus to the
                // target.
                drawBeam(builder, poseStack, sprite, colorVal, light, poseSmallFocus, poseTarget, shortFocusLaserThickness, ageInTicks);
            }
        }

        /**
         * Draws a cube of edge `size` centred on the point. It is tilted 45° about each axis and
         * then spun 10° per tick about X and Y.
         */
        private void drawFocusCrystal(VertexConsumer builder, PoseStack stack, TextureAtlasSprite sprite, int color, int light, Vec3 center, float size, float time) {
            stack.pushPose();
            stack.translate(center.x, center.y, center.z);
            stack.mulPose(Axis.XP.rotationDegrees(45));
            stack.mulPose(Axis.YP.rotationDegrees(45));
            stack.mulPose(Axis.ZP.rotationDegrees(45));
            float spinSpeed = 10.0f;
            stack.mulPose(Axis.XP.rotationDegrees(time * spinSpeed));
            stack.mulPose(Axis.YP.rotationDegrees(time * spinSpeed));
            float offset = size / 2.0f;
            RenderBufferHelper.renderCube(builder, stack.last(), color, light, sprite, -offset, -offset, -offset, offset, offset, offset);
            stack.popPose();
        }

        /**
         * Draws a square box of side `thickness` from z = 0 to z = len. The frame is first rotated
         * so that +Z points from start to end.
         */
        private void drawBeam(VertexConsumer builder, PoseStack stack, TextureAtlasSprite sprite, int color, int light, Vec3 start, Vec3 end, float thickness, float time) {
            Vec3 beamVec = end.subtract(start);
            float len = (float) beamVec.length();
            // Zero-length beams are skipped because they have no direction to normalise.
            if (len < 0.001f) return;
            stack.pushPose();
            stack.translate(start.x, start.y, start.z);

            Vector3f targetVec = new Vector3f((float)beamVec.x, (float)beamVec.y, (float)beamVec.z).normalize();
            Vector3f up = new Vector3f(0, 0, 1);
            float dot = up.dot(targetVec);
            // If the beam points almost straight along -Z, the cross product is unusable, so a
            // 180° turn about Y flips +Z.
            if (dot < -0.9999f) {
                stack.mulPose(Axis.YP.rotationDegrees(180));
            } else if (dot < 0.9999f) {
                Vector3f axis = new Vector3f();
                up.cross(targetVec, axis);
                // A fallback axis guards against a degenerate cross product.
                if (axis.lengthSquared() < 0.000001f) axis.set(0, 1, 0);
                axis.normalize();
                // The angle between +Z and the beam comes from the arccosine of their dot product.
                float angle = (float) Math.acos(dot);
                stack.mulPose(new Quaternionf().fromAxisAngleRad(axis, angle));
            }
            float offset = thickness / 2.0f;
            RenderBufferHelper.renderCube(builder, stack.last(), color, light, sprite, -offset, -offset, 0, offset, offset, len);
            stack.popPose();
        }
    }
}
