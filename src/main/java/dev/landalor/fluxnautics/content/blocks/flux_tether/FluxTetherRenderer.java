/*
 * Draws two animated lightning bolts between a tether block and its linked plate, one in each
 * direction, on the client. The plate's centre and facing are converted from the plate's sub-level
 * frame into the world and then into the tether's own sub-level frame, so both ends are expressed
 * in the frame the pose stack uses. Bolt size, segment count and noise are derived from the
 * distance between the two centres. Each tether position keeps its own bolt renderer in a static
 * map, which the block entity's removal path clears through removeBoltRenderer.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.fluxnautics.content.blocks.flux_tether.link_block.FluxTetherLinkBlockEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mekanism.client.render.lib.effect.BoltRenderer;
import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.common.lib.Color;
import mekanism.common.lib.effect.BoltEffect;
import mekanism.common.util.WorldUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.jspecify.annotations.NonNull;

public class FluxTetherRenderer extends MekanismTileEntityRenderer<FluxTetherBlockEntity> implements BlockEntityRenderer<FluxTetherBlockEntity> {
    /**
     * Static and keyed by block position, so all renderer instances share it; an entry stays until
     * removeBoltRenderer is called for that position.
     */
    private static final Map<BlockPos, BoltRenderer> boltRendererMap = new HashMap<>();

    /**
     * Called when a tether block entity is removed on the client, so its stored renderer does not
     * outlive it.
     */
    public static void removeBoltRenderer(BlockPos pos) {
        boltRendererMap.remove(pos);
    }

    public FluxTetherRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public int getViewDistance() {
        return 512;
    }

    @Override
    protected void render(FluxTetherBlockEntity tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
        // No linked plate means nothing is drawn and no bolt renderer is created for this
        // position.
        if (tile.localPlatePos == null) return;

        // Reuses one renderer per tether position so bolts survive between frames and can keep
        // animating and fading.
        BoltRenderer bolts = boltRendererMap.computeIfAbsent(tile.getBlockPos(), pos -> new BoltRenderer());

        Minecraft minecraft = Minecraft.getInstance();
        ClientSubLevelContainer container = SubLevelContainer.getContainer(minecraft.level);
        assert container != null;

        BlockState state = tile.getBlockState();
        UUID otherSubLevelID = tile.getSubLevelID();
        ClientSubLevel otherSubLevel = otherSubLevelID != null ? (ClientSubLevel) container.getSubLevel(otherSubLevelID) : null;
        ClientSubLevel subLevel = (ClientSubLevel) Sable.HELPER.getContainingClient(tile);

        BlockPos blockPos = tile.getBlockPos();
        FluxTetherLinkBlockEntity other = WorldUtils.getTileEntity(FluxTetherLinkBlockEntity.class, tile.getLevel(), tile.localPlatePos);
        // If the plate's block entity is not present on the client, nothing is drawn this frame,
        // though the map entry above already exists.
        if (other == null) return;

        Vector3d center = tile.getCenter();
        Vector3d otherCenter = other.getCenter();

        Direction facing = state.getValue(BlockStateProperties.FACING);
        Direction otherFacing = other.getBlockState().getValue(BlockStateProperties.FACING);

        Vector3dc normalA = JOMLConversion.atLowerCornerOf(facing.getNormal());
        Vector3d normalB = JOMLConversion.atLowerCornerOf(otherFacing.getNormal());

        Pose3dc renderPose = subLevel != null ? subLevel.renderPose() : null;
        Pose3dc otherRenderPose = otherSubLevel != null ? otherSubLevel.renderPose() : null;

        // The plate's centre and normal are local to its own sub-level; its render pose carries
        // them into world space.
        if (otherRenderPose != null) {
            otherRenderPose.transformNormal(normalB);
            otherRenderPose.transformPosition(otherCenter);
        }
        // Then the inverse of this tether's render pose brings them into this tether's local
        // frame, the same frame as center and normalA, which need no transform.
        if (renderPose != null) {
            renderPose.transformNormalInverse(normalB);
            renderPose.transformPositionInverse(otherCenter);
        }

        // The pose stack starts at the block's corner; moving it to the tether's centre makes
        // rawStart and rawEnd below offsets from that centre.
        matrix.translate(
                center.x() - blockPos.getX(),
                center.y() - blockPos.getY(),
                center.z() - blockPos.getZ()
        );

        // Both ends sit half a block out along their block's facing, so the bolt starts and ends
        // at the faces rather than at the centres.
        Vec3 rawStart = new Vec3(normalA.x() * 0.5D, normalA.y() * 0.5D, normalA.z() * 0.5D);
        Vec3 rawEnd = new Vec3(otherCenter.x() - center.x() + normalB.x() * 0.5D,
                otherCenter.y() - center.y() + normalB.y() * 0.5D,
                otherCenter.z() - center.z() + normalB.z() * 0.5D);

        double realDistance = Math.sqrt(
                Sable.HELPER.distanceSquaredWithSubLevels(tile.getLevel(), center, otherCenter)
        );

        long gameTime = tile.getLevel().getGameTime();
        // Oscillates the size between 0.85 and 1.15 times the base, using partialTick for smooth
        // frames between ticks.
        float pulse = 1.0f + 0.15f * (float) Math.sin((gameTime + partialTick) * 0.4);

        // Shrinks from 0.14 at distance 0 towards 0.1 far away; at distance 25 it is 0.1 +
        // 0.04·e⁻¹ ≈ 0.115.
        float baseSize = (float) (0.1 + 0.04 * Math.exp(-realDistance * 0.04));
        float boltSize = baseSize * pulse;

        // Grows with the square root of distance and is clamped to 3..24; distance 16 gives 2 +
        // 4·1.5 = 8, distance 0 gives 3, distance 225 gives 24.
        int length = (int) Mth.clamp(2.0 + Math.sqrt(realDistance) * 1.5, 3.0, 24.0);
        // Noise spread falls as distance grows: 0.04 at distance 0, 0.04 / 5 = 0.008 at distance
        // 50.
        float spread = (float) (0.04 / (1.0 + realDistance * 0.08));

        // Bolts are only regenerated while the tile ticks normally; otherwise the existing bolts
        // are still rendered below and play out.
        if (isTickingNormally(tile)) {
            Vec3[] forward = computeCenteredEndpoints(rawStart, rawEnd, boltSize);
            bolts.update(0, getBoltFromData(forward[0], forward[1], length, boltSize, spread), partialTick);

            // Slot 1 holds a second bolt running from the plate back to the tether, alongside slot
            // 0's forward bolt.
            Vec3[] reverse = computeCenteredEndpoints(rawEnd, rawStart, boltSize);
            bolts.update(1, getBoltFromData(reverse[0], reverse[1], length, boltSize, spread), partialTick);
        }

        bolts.render(partialTick, matrix, renderer);
    }

    /**
     * Builds two directions perpendicular to the bolt line, each of length boltSize. It then moves
     * both ends by minus half of the first and a third of the second. Because both ends get the
     * same shift, the bolt's direction and length are unchanged.
     */
    private static Vec3[] computeCenteredEndpoints(Vec3 rawStart, Vec3 rawEnd, float boltSize) {
        Vec3 diff = rawEnd.subtract(rawStart);

        // Crossing with the fixed vector (0.5, 0.5, 0.5) gives some direction perpendicular to
        // diff; the second cross gives a third direction perpendicular to both.
        Vec3 rightAdd = diff.cross(new Vec3(0.5, 0.5, 0.5)).normalize().scale(boltSize);
        Vec3 backAdd = diff.cross(rightAdd).normalize().scale(boltSize);

        Vec3 shift = new Vec3(
                -(rightAdd.x() * 0.5D + backAdd.x() * (1.0D / 3.0D)),
                -(rightAdd.y() * 0.5D + backAdd.y() * (1.0D / 3.0D)),
                -(rightAdd.z() * 0.5D + backAdd.z() * (1.0D / 3.0D))
        );

        return new Vec3[]{ rawStart.add(shift), rawEnd.add(shift) };
    }

    private static @NonNull BoltEffect getBoltFromData(Vec3 start, Vec3 end, int length, float size, float spread) {
        return new BoltEffect(
                new BoltEffect.BoltRenderInfo()
                        .color(Color.rgbad(0.54f, 0.91f, 1.0f, 0.85f))
                        .noise(0.1f, spread)
                        .branching(0.05f, 0.3f)
                        .spreader(BoltEffect.SegmentSpreader.memory(0.92f)),
                start, end, length
        )
                .count(1)
                .size(size)
                .lifespan(3)
                .spawn(BoltEffect.SpawnFunction.NO_DELAY)
                .fade(BoltEffect.FadeFunction.fade(0.4f));
    }

    @Override
    protected String getProfilerSection() {
        return "quantum_lock";
    }

    @Override
    public boolean shouldRender(FluxTetherBlockEntity blockEntity, Vec3 cameraPos) {
        return true;
    }

    @Override
    public boolean shouldRenderOffScreen(@NonNull FluxTetherBlockEntity blockEntity) {
        return true;
    }

    @Override
    public @NonNull AABB getRenderBoundingBox(FluxTetherBlockEntity tile) {
        // Once assembled the bolt can reach any distance, so culling by bounds is disabled with an
        // infinite box.
        if (tile.isAssembled()) {
            return AABB.INFINITE;
        }
        return super.getRenderBoundingBox(tile);
    }
}
