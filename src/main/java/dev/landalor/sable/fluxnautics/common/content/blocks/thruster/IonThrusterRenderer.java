/*
 * Draws the exhaust plumes of ion thrusters in a formed thruster array, running as the renderer of
 * the array's controller block entity. render gathers every ion thruster whose FRONT property is
 * false and buckets them by group id. For each group it reads the colour, rainbow and effect
 * settings and eases the group's client intensity toward half its thrust level. For every thruster
 * in a group with a visible length, transformPose moves the pose onto the thruster's face,
 * renderCuboid draws a thin glowing slab there and createLaser draws up to four fading side quads.
 * shouldRenderSide, shouldTaperSide and getNeighborRelPos decide those quads by looking up the
 * four neighbouring positions in the array's thruster map.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.landalor.sable.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.sable.fluxnautics.client.util.RenderBufferHelper;
import dev.landalor.sable.fluxnautics.common.index.ThrusterEffect;
import dev.landalor.sable.fluxnautics.common.math.LerpedFloat;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.registry.FNBlocks;
import dev.landalor.sable.fluxnautics.common.util.SFColors;
import dev.engine_room.flywheel.lib.transform.TransformStack;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.rendertype.VeilRenderType;
import foundry.veil.api.client.render.shader.program.ShaderProgram;
import foundry.veil.api.client.render.shader.uniform.ShaderUniform;
import foundry.veil.api.client.render.shader.uniform.ShaderUniformAccess;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mekanism.api.annotations.NothingNullByDefault;
import mekanism.client.render.tileentity.MultiblockTileEntityRenderer;

import net.minecraft.Util;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.FastColor;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.textures.UnitTextureAtlasSprite;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector4f;

@NothingNullByDefault
public class IonThrusterRenderer extends MultiblockTileEntityRenderer<ThrusterArrayMultiblockData, ThrusterArrayControllerBlockEntity> {
    public IonThrusterRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(ThrusterArrayControllerBlockEntity tileEntityMultiblock, ThrusterArrayMultiblockData data, float partialTicks, PoseStack pose, MultiBufferSource buffer, int light, int overlayLight, ProfilerFiller profiler) {

        if (tileEntityMultiblock.getLevel() == null) return;
        // Wall-clock seconds wrapped at one hour, so the shader time uniform stays in 0 to 3600
        // and keeps float precision instead of growing without bound.
        float ticks = (System.currentTimeMillis() % 3_600_000L) / 1000f;

        Int2ObjectMap<List<ThrusterArrayMultiblockData.ThrusterData>> renderList = new Int2ObjectOpenHashMap<>();

        for (ThrusterArrayMultiblockData.ThrusterData thruster : data.thrusters.thrusterMap.values()) {
            // Only ion thrusters with FRONT false get a plume; front pieces and other thruster
            // blocks in the map are left out here.
            if (!thruster.blockState.is(FNBlocks.ION_THRUSTER) || thruster.blockState.getValue(IonThrusterBlock.FRONT)) continue;

            renderList.computeIfAbsent(thruster.groupId, k -> new ArrayList<>()).add(thruster);
        }

        for (Int2ObjectMap.Entry<List<ThrusterArrayMultiblockData.ThrusterData>> entry : renderList.int2ObjectEntrySet()) {
            int groupId = entry.getIntKey();
            List<ThrusterArrayMultiblockData.ThrusterData> thrustersInGroup = entry.getValue();
            // A group id with no matching entry in the groups list (id >= size) is skipped rather
            // than read out of range.
            if (groupId > data.thrusters.groups.size() - 1) continue;

            ThrusterArrayMultiblockData.GroupData groupData = data.thrusters.groups.get(groupId);
            int colorInt = groupData.getConfig("color").get();
            boolean isRainbow = groupData.getConfig("rainbow").get();
            ThrusterEffect effect = groupData.getConfig("effect").get();
            Vector4f colors = getColors(colorInt, isRainbow, partialTicks);
            // The target is half the group's thrust level, approached exponentially at rate 0.05.
            // The chaser is advanced here, during rendering, each time the group is drawn, and the
            // eased value becomes the plume length.
            groupData.clientIntensity.chase(groupData.thrustLevel / 2.0, 0.05, LerpedFloat.Chaser.EXP);
            groupData.clientIntensity.tickChaser();
            float length = groupData.clientIntensity.getValue(partialTicks);

            // Lengths at or below 0.001 draw nothing, so an idle group costs no geometry.
            if (length > 0.001f) {
                for (ThrusterArrayMultiblockData.ThrusterData thruster : thrustersInGroup) {
                    pose.pushPose();
                    pose.translate(thruster.pos.getX(), thruster.pos.getY(), thruster.pos.getZ());
                    // The plume is aimed opposite to the thruster's side, so it points away from
                    // the face the thruster is mounted on.
                    this.transformPose(thruster.side.getOpposite(), pose);
                    // The colour vector is laid out as red, blue, green, alpha, so z and y are
                    // swapped back to pass green before blue. Alpha 1/6 times 5 gives the slab an
                    // alpha of 5/6.
                    this.renderCuboid(pose, buffer, light, FastColor.ARGB32.colorFromFloat(colors.w * 5, colors.x, colors.z, colors.y), effect, ticks);
                    createLaser(data, thruster, colors, pose, buffer, length, length, ticks);
                    pose.popPose();
                }
            }
        }

    }

    /**
     * Rotates about the block centre toward facing, tips the result by -90° about X and steps back
     * 0.25 along local Z. It then returns the origin to the square's corner, so the face spans
     * 0..1 in local X and Y.
     */
    private void transformPose(Direction facing, PoseStack pose) {
        pose.translate(0.5, 0.5, 0.5);
        TransformStack.of(pose)
                .rotate(facing.getRotation())
                .rotateXDegrees(-90)
                .translate(0, 0, -0.25f);
        // Scaling only X and Y by 0.9999 keeps the face a hair inside the block outline while
        // leaving plume depth along Z untouched.
        float scale = 0.9999f;
        pose.scale(scale, scale, 1);
        pose.translate(-0.5, -0.5, 0);
    }

    private void renderCuboid(PoseStack pose, MultiBufferSource buffer, int combinedLight, int color, ThrusterEffect effect, float ticks) {
        // A 1×1 slab only 0.05 deep along the plume axis, starting at the plane set up by
        // transformPose.
        float minX = 0, minY = 0, minZ = 0, maxX = 1, maxY = 1, maxZ = 0.05f;
        VertexConsumer consumer;

        switch (effect) {
            case END_PORTAL -> {
                RenderType renderType = SFRenderTypes.endPortalEffect();
                // If the end-portal render type is unavailable the slab is skipped entirely, but
                // createLaser still draws the plume.
                if (renderType == null) return;
                consumer = buffer.getBuffer(renderType);
                // The shader state is set up here so VeilRenderSystem.getShader returns the
                // end-portal program, letting its uniforms be written before the buffered quads
                // are drawn.
                RenderStateShard.ShaderStateShard shard = VeilRenderType.getShards(renderType).shaderState();
                shard.setupRenderState();
                ShaderProgram shader = VeilRenderSystem.getShader();
                if (shader != null) {
                    ShaderUniformAccess time = shader.getUniformSafe("time");
                    time.setFloat(ticks);
                    ShaderUniform scale = shader.getUniform("vColorPost");
                    if (scale != null) {
                        Vector4f v = new Vector4f(1f,1f,1f,1f);
                        // vColorPost is set to 0.1 on all four components, dimming the effect's
                        // colour output to a tenth.
                        v.mul(0.1f);
                        scale.setVector(v);
                    }
                }
            }
            // Every effect other than END_PORTAL uses the lightning render type, with no extra
            // uniforms.
            default -> consumer = buffer.getBuffer(VeilRenderType.lightning());
        }

        pose.pushPose();
        PoseStack.Pose poseInner = pose.last();

        RenderBufferHelper.renderCube(consumer, poseInner, Set.of(Direction.SOUTH), color, combinedLight, UnitTextureAtlasSprite.INSTANCE, minX, minY, minZ, maxX, maxY, maxZ);

        pose.popPose();
    }

    /**
     * Draws the plume's side walls: four quads around the unit square, each running from the
     * thruster face out to length + 0.9 along local Z. Colour fades to endAlpha at the far end.
     */
    private void createLaser(ThrusterArrayMultiblockData data, ThrusterArrayMultiblockData.ThrusterData thruster, Vector4f color, PoseStack pose, MultiBufferSource buffer, float length, float maxLength, float ticks) {
        RenderType renderType = SFRenderTypes.laser();
        VertexConsumer builder = buffer.getBuffer(renderType);
        RenderStateShard.ShaderStateShard shard = VeilRenderType.getShards(renderType).shaderState();
        shard.setupRenderState();
        ShaderProgram shader = VeilRenderSystem.getShader();
        if (shader != null) {
            ShaderUniformAccess time = shader.getUniformSafe("time");
            time.setFloat(ticks);
        }


        // render passes the same value for length and maxLength, so lengthFrac is 1, offset is 0.1
        // and endAlpha is 0, giving a plume that fades fully to transparent.
        float lengthFrac = length / maxLength;
        float offset = (lengthFrac) / 10f;
        // endU exceeds 1 by the reciprocal of the length, e.g. length 0.5 gives endU 3. length is
        // above 0.001 whenever this runs, so the division is finite.
        float endU = 1 + 1 / (length);

        float red = color.x(), blue = color.y(), green = color.z(), alpha = color.w();
        float endAlpha = alpha *(1 - (lengthFrac));

        pose.pushPose();
        // Each 90° turn about the block centre brings the next side of the square into the y = 0
        // plane where the quad is built. Side index i thus matches the down, right, up, left order
        // used by getNeighborRelPos.
        Quaternionf rotationQuat = Axis.ZN.rotationDegrees(90);

        for (int i = 0; i < 4; i++) {
            boolean shouldTaper = shouldTaperSide(data, thruster, i, thruster.groupId);
            // Where the neighbouring position is absent from the thruster map, taper is 0 and the
            // far edge stays square. Otherwise the far edge is pushed outward by offset on X and
            // Y.
            float taper = shouldTaper ? 0 : offset;

            Matrix4f matrix = pose.last().pose();

            // A culled side still applies the 90° turn, so the following iterations stay aligned
            // with their sides.
            if (!shouldRenderSide(data, thruster, i, thruster.groupId)) {
                pose.translate(0.5, 0.5, 0.5);
                pose.mulPose(rotationQuat);
                pose.translate(-0.5, -0.5, -0.5);
                continue;
            }

            // Side quad of the plume, fading out towards its far end
            builder.addVertex(matrix, 0, 0, 0)
                    .setColor(red, green, blue, alpha)
                    .setUv(0, 0)
                    .setLight(LightTexture.FULL_BRIGHT)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setNormal(0.0f, 1.0f, 0.0f);

            builder.addVertex(matrix, 1, 0, 0)
                    .setColor(red, green, blue, alpha)
                    .setUv(1, 0)
                    .setLight(LightTexture.FULL_BRIGHT)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setNormal(0.0f, 1.0f, 0.0f);

            // The far corners sit at length + 0.9, widened by taper, and carry endAlpha so the
            // quad fades along its length.
            builder.addVertex(matrix, 1 + taper, -taper, length + 0.9f)
                    .setColor(red, green, blue, endAlpha)
                    .setUv(1, endU)
                    .setLight(LightTexture.FULL_BRIGHT)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setNormal(0.0f, 1.0f, 0.0f);

            builder.addVertex(matrix, -taper, -taper, length + 0.9f)
                    .setColor(red, green, blue, endAlpha)
                    .setUv(0, endU)
                    .setLight(LightTexture.FULL_BRIGHT)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setNormal(0.0f, 1.0f, 0.0f);

            // Rotations accumulate across iterations on this pushed pose; the popPose after the
            // loop discards them.
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(rotationQuat);
            pose.translate(-0.5, -0.5, -0.5);
        }

        pose.popPose();
    }

    /**
     * Draws a side unless the neighbour in that direction is a non-front ion thruster of the same
     * group. This hides the walls between adjacent plumes of one group, while gaps, other blocks,
     * front pieces and other groups keep their walls.
     */
    public boolean shouldRenderSide(ThrusterArrayMultiblockData data, ThrusterArrayMultiblockData.ThrusterData thruster, int side, int groupId) {
        Direction facing = thruster.side;
        BlockPos neighborRelPos = getNeighborRelPos(thruster.pos, facing, side);
        ThrusterArrayMultiblockData.ThrusterData thrusterNeighbor = data.thrusters.thrusterMap.get(neighborRelPos);
        if (thrusterNeighbor == null) return true;
        if (!thrusterNeighbor.blockState.is(FNBlocks.ION_THRUSTER)) return true;
        if (thrusterNeighbor.blockState.getValue(IonThrusterBlock.FRONT)) return true;
        return thrusterNeighbor.groupId != groupId;
    }

    /**
     * True only when no thruster of any kind occupies the neighbouring position; state and group
     * are not checked.
     */
    public boolean shouldTaperSide(ThrusterArrayMultiblockData data, ThrusterArrayMultiblockData.ThrusterData thruster, int side, int groupId) {
        Direction facing = thruster.side;
        BlockPos neighborRelPos = getNeighborRelPos(thruster.pos, facing, side);
        return !data.thrusters.thrusterMap.containsKey(neighborRelPos);
    }

    /**
     * Maps side 0..3 to down, right, up and left in the thruster's own frame and returns the
     * adjacent position. Any other side value returns pos itself.
     */
    private BlockPos getNeighborRelPos(BlockPos pos, Direction facing, int side) {
        Direction up, down, left, right;

        if (facing.getAxis() == Direction.Axis.Y) {
            // For a vertical facing, north/south stand in for up/down. Facing DOWN (step -1) makes
            // up NORTH and down SOUTH, and facing UP swaps them; left and right are fixed at EAST
            // and WEST.
            boolean upPos = facing.getAxisDirection().getStep() == -1;
            up = upPos ? Direction.NORTH : Direction.SOUTH;
            down = upPos ? Direction.SOUTH : Direction.NORTH;
            left = Direction.EAST;
            right = Direction.WEST;
        } else {
            up = Direction.UP;
            down = Direction.DOWN;
            // For a horizontal facing, e.g. NORTH, left is EAST (clockwise) and right is WEST
            // (counter-clockwise), with world UP and DOWN as up and down.
            left = facing.getClockWise();
            right = facing.getCounterClockWise();
        }

        return switch (side) {
            case 0 -> pos.relative(down);
            case 1 -> pos.relative(right);
            case 2 -> pos.relative(up);
            case 3 -> pos.relative(left);
            default -> pos;
        };
    }

    /**
     * Returns red, blue, green, alpha in 0..1 (note blue before green), with alpha fixed at 1/6.
     */
    private Vector4f getColors(int colorInt, boolean isRainbow, float partialTicks) {
        Color c = new Color(colorInt);
        if (isRainbow) {
            Vector3d baseLCh = SFColors.LabToLCh(SFColors.toOklab(c));
            // Hue phase cycles once per 100 steps of 50 ms, i.e. every 5 seconds; partialTicks
            // smooths between steps. E.g. step 25 with partialTicks 0 gives t = π/2.
            float t = (float) (((Util.getMillis() / 50L % 100L) + partialTicks) * 2 * Math.PI / 100);
            // Lightness 0.8 and chroma 0.3 are fixed, so only the hue, offset by the base colour's
            // own Oklab hue, comes from the configured colour.
            c = SFColors.LChOklab(0.8f, 0.3f, (float) (t + baseLCh.z));
        }
        return new Vector4f((float)c.getRed()/255, (float)c.getBlue()/255, (float)c.getGreen()/255, 1f/6f);
    }

    @Override
    protected String getProfilerSection() {
        return "ion_thruster_plume";
    }

    @Override
    public AABB getRenderBoundingBox(ThrusterArrayControllerBlockEntity tile) {
        if (tile.isMaster()) {
            // The master's box is unbounded so plumes extending past the controller are not culled
            // when the controller itself is off screen.
            return AABB.INFINITE;
        }
        return super.getRenderBoundingBox(tile);
    }

    @Override
    public int getViewDistance() {
        // Plumes stay rendered up to 512 blocks away.
        return 512;
    }
}
