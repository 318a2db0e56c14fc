package dev.landalor.fluxnautics.client.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumSet;
import java.util.Set;

import mekanism.common.lib.Color;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Emits simple shapes as quads into a consumer that takes the full entity vertex layout
 * (position, colour, UV, overlay, light, normal). Colours are packed ARGB.
 */
public class RenderBufferHelper {
    private static final Set<Direction> ALL_FACES = EnumSet.allOf(Direction.class);
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Every quad of the model for the state (the unculled ones, then each face's), tinted and
     * faded by the colour, at the given light. A model not baked yet draws nothing.
     */
    public static void renderModel(VertexConsumer consumer, PoseStack.Pose pose, @Nullable BakedModel model, @Nullable BlockState state,
                                   float red, float green, float blue, float alpha, int light) {
        if (model == null) return;
        RANDOM.setSeed(42L);
        for (BakedQuad quad : model.getQuads(state, null, RANDOM, ModelData.EMPTY, null)) {
            consumer.putBulkData(pose, quad, red, green, blue, alpha, light, OverlayTexture.NO_OVERLAY);
        }
        for (Direction side : Direction.values()) {
            RANDOM.setSeed(42L);
            for (BakedQuad quad : model.getQuads(state, side, RANDOM, ModelData.EMPTY, null)) {
                consumer.putBulkData(pose, quad, red, green, blue, alpha, light, OverlayTexture.NO_OVERLAY);
            }
        }
    }

    /**
     * Axis-aligned box textured with the sprite on every face.
     */
    public static void renderCube(VertexConsumer consumer, PoseStack.Pose pose, int argb, int light, TextureAtlasSprite sprite,
                                  float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        renderCube(consumer, pose, ALL_FACES, argb, light, sprite, minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Axis-aligned box with only the given faces, each showing the whole sprite.
     */
    public static void renderCube(VertexConsumer consumer, PoseStack.Pose pose, Set<Direction> faces, int argb, int light, TextureAtlasSprite sprite,
                                  float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        for (Direction face : faces) {
            renderFace(consumer, pose, face, argb, light, OverlayTexture.NO_OVERLAY, sprite.getU0(), sprite.getV0(), sprite.getU1(), sprite.getV1(),
                    minX, minY, minZ, maxX, maxY, maxZ);
        }
    }

    /**
     * Axis-aligned box whose faces each carry UVs from 0 to 1, so a shader can use them as
     * face-local coordinates.
     */
    public static void renderParamCube(VertexConsumer consumer, PoseStack.Pose pose, int argb, int light, int overlay,
                                       float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        for (Direction face : ALL_FACES) {
            renderFace(consumer, pose, face, argb, light, overlay, 0, 0, 1, 1, minX, minY, minZ, maxX, maxY, maxZ);
        }
    }

    /**
     * Square rod starting at the centre and running len along the axis (0 = X, 1 = Y, 2 = Z) in
     * the direction of dir's sign. Across the axis it spans half on either side.
     */
    public static void renderParamRod(VertexConsumer consumer, PoseStack.Pose pose, int argb, int light, int overlay,
                                      int axis, int dir, float cx, float cy, float cz, float len, float half) {
        float end = dir < 0 ? -len : len;
        float minX = cx - half, maxX = cx + half;
        float minY = cy - half, maxY = cy + half;
        float minZ = cz - half, maxZ = cz + half;
        switch (axis) {
            case 0 -> {
                minX = Math.min(cx, cx + end);
                maxX = Math.max(cx, cx + end);
            }
            case 1 -> {
                minY = Math.min(cy, cy + end);
                maxY = Math.max(cy, cy + end);
            }
            default -> {
                minZ = Math.min(cz, cz + end);
                maxZ = Math.max(cz, cz + end);
            }
        }
        renderParamCube(consumer, pose, argb, light, overlay, minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Torus centred on (x, y, z) around the given axis: radius is the distance from the centre to
     * the middle of the tube, tube the tube's radius. sides is the number of steps around the
     * tube, segments the number of steps around the ring. UVs run from 0 to 1 around the ring (u)
     * and around the tube (v).
     */
    public static void renderRing(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z, float radius, float tube,
                                  int sides, int segments, Color color, Direction.Axis axis, int light, int overlay) {
        if (sides < 3 || segments < 3) return;
        PoseStack.Pose pose = poseStack.last();
        int argb = color.argb();
        for (int i = 0; i < segments; i++) {
            float u0 = (float) i / segments;
            float u1 = (float) (i + 1) / segments;
            for (int j = 0; j < sides; j++) {
                float v0 = (float) j / sides;
                float v1 = (float) (j + 1) / sides;
                ringVertex(consumer, pose, x, y, z, radius, tube, axis, u0, v0, argb, light, overlay);
                ringVertex(consumer, pose, x, y, z, radius, tube, axis, u0, v1, argb, light, overlay);
                ringVertex(consumer, pose, x, y, z, radius, tube, axis, u1, v1, argb, light, overlay);
                ringVertex(consumer, pose, x, y, z, radius, tube, axis, u1, v0, argb, light, overlay);
            }
        }
    }

    private static void ringVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float radius, float tube,
                                   Direction.Axis axis, float u, float v, int argb, int light, int overlay) {
        float theta = u * Mth.TWO_PI;
        float phi = v * Mth.TWO_PI;
        // Outward direction in the ring plane, then the tube offset along it and along the axis.
        float ca = Mth.cos(theta), sa = Mth.sin(theta);
        float cp = Mth.cos(phi), sp = Mth.sin(phi);
        float radial = radius + tube * cp;
        float along = tube * sp;
        // The ring plane is spanned by the two axes other than the ring axis.
        float nx, ny, nz;
        float px, py, pz;
        switch (axis) {
            // The in-plane axes are ordered so every ring winds outward.
            case X -> {
                px = x + along; py = y + radial * sa; pz = z + radial * ca;
                nx = sp; ny = cp * sa; nz = cp * ca;
            }
            case Y -> {
                px = x + radial * ca; py = y + along; pz = z + radial * sa;
                nx = cp * ca; ny = sp; nz = cp * sa;
            }
            default -> {
                px = x + radial * sa; py = y + radial * ca; pz = z + along;
                nx = cp * sa; ny = cp * ca; nz = sp;
            }
        }
        consumer.addVertex(pose, px, py, pz).setColor(argb).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
    }

    /**
     * One face of the box, wound counter-clockwise when seen from outside.
     */
    private static void renderFace(VertexConsumer consumer, PoseStack.Pose pose, Direction face, int argb, int light, int overlay,
                                   float u0, float v0, float u1, float v1,
                                   float x0, float y0, float z0, float x1, float y1, float z1) {
        switch (face) {
            case DOWN -> quad(consumer, pose, argb, light, overlay, u0, v0, u1, v1, 0, -1, 0,
                    x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
            case UP -> quad(consumer, pose, argb, light, overlay, u0, v0, u1, v1, 0, 1, 0,
                    x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
            case NORTH -> quad(consumer, pose, argb, light, overlay, u0, v0, u1, v1, 0, 0, -1,
                    x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
            case SOUTH -> quad(consumer, pose, argb, light, overlay, u0, v0, u1, v1, 0, 0, 1,
                    x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
            case WEST -> quad(consumer, pose, argb, light, overlay, u0, v0, u1, v1, -1, 0, 0,
                    x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
            case EAST -> quad(consumer, pose, argb, light, overlay, u0, v0, u1, v1, 1, 0, 0,
                    x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
        }
    }

    private static void quad(VertexConsumer consumer, PoseStack.Pose pose, int argb, int light, int overlay,
                             float u0, float v0, float u1, float v1, float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        vertex(consumer, pose, argb, light, overlay, u0, v0, nx, ny, nz, ax, ay, az);
        vertex(consumer, pose, argb, light, overlay, u1, v0, nx, ny, nz, bx, by, bz);
        vertex(consumer, pose, argb, light, overlay, u1, v1, nx, ny, nz, cx, cy, cz);
        vertex(consumer, pose, argb, light, overlay, u0, v1, nx, ny, nz, dx, dy, dz);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int argb, int light, int overlay,
                               float u, float v, float nx, float ny, float nz, float x, float y, float z) {
        consumer.addVertex(pose, x, y, z).setColor(argb).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
    }
}
