package dev.landalor.fluxnautics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.fluxnautics.api.render.IMachineFX;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.common.lib.Color;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Base class for block entity fx renderers. Captures a machine-local animation clock and lets an {@link IMachineFX}
 * draw. It handles the matter-position lerp, time, plus local-frame alignment to the world frame while on a sub-level.
 * <p>
 * Machine-specific defaults are overrides for each fx. All machines share the same wrapped time base.
 */
public abstract class MachineFXRenderer<T extends TileEntityMekanism, P> extends MekanismTileEntityRenderer<T> {

    /**
     * Wrap period for the shared clock: 432,000 ticks at 20 per second is 21,600 s (6 hours).
     * Keeping the value small preserves float precision in the seconds passed to the fx.
     */
    private static final long TIME_WRAP_TICKS = 432_000L;
    /**
     * How long the matter lerp glides between destinations, in seconds.
     */
    private static final float MATTER_LERP_SECONDS = 0.25F;

    /**
     * Weak keys let smoothing state go away with its block entity, so nothing has to remove
     * entries.
     */
    private final Map<SpatialAnchorBlockEntity, MatterSmooth> matterStates = new WeakHashMap<>();
    private static final class MatterSmooth {
        final Vector3f display = new Vector3f();
        final Vector3f start   = new Vector3f();
        final Vector3f target  = new Vector3f();
        float startTime;
        boolean initialized;
    }

    protected MachineFXRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Implemented by fx whose motion is defined on the world frame. When this returns true while on a sub-level the
     * base rotates the local frame to the world frame.
     */
    public interface IWorldOriented {
        boolean shouldReorient();
    }

    /**
     * The effect drawn by this renderer.
     */
    protected abstract IMachineFX<T, P> fx();

    /**
     * @return whether to render this frame; by default the block entity's {@code getActive()}.
     */
    protected boolean shouldRender(T blockEntity) {
        return blockEntity.getActive();
    }

    /**
     * Activity level of the machine. Defaults to fully on; override to drive it from machine state.
     */
    protected float activityOf(T blockEntity) {
        return 1F;
    }

    @Override
    protected void render(T blockEntity, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
        // machineTime reads the level's game time, so a block entity with no level is skipped.
        if (blockEntity.getLevel() == null || !shouldRender(blockEntity)) {
            return;
        }
        IMachineFX<T, P> fx = fx();
        // Captured before alignToWorldFrame runs. It is cleared on each call, so one block entity
        // never reuses another's orientation.
        captureSubLevelFrame(blockEntity);
        matrix.pushPose();
        if (blockEntity instanceof SpatialAnchorBlockEntity anchorLike) {
            // The matter offset is applied before any reorientation, so the rotation pivots on the
            // centre of the shifted block.
            Vec3 matterPos = smoothedMatterPos(anchorLike, machineTime(blockEntity, partialTick));
            matrix.translate(matterPos.x, matterPos.y, matterPos.z);
        }

        P capture = fx.capture(blockEntity, partialTick);
        if (capture instanceof IWorldOriented worldOriented && worldOriented.shouldReorient()) {
            alignToWorldFrame(matrix);
        }
        IMachineFX.draw(fx, capture, matrix, renderer, light, overlayLight);

        matrix.popPose();
    }

    /**
     * Machine clock derived from game time and partial tick, wrapped to {@link #TIME_WRAP_TICKS}.
     */
    protected static <T extends TileEntityMekanism> float machineTime(T blockEntity, float partialTick) {
        return machineSeconds(blockEntity.getLevel().getGameTime() + partialTick);
    }

    /**
     * The machine clock for a given continuous-tick count: wrapped then converted to seconds. Use this when the time
     * must persist across renderer rebuilds.
     */
    public static float machineSeconds(double ticksPlusPartial) {
        // Example: 432,010.5 ticks wraps to 10.5, giving 0.525 s.
        return (float) (ticksPlusPartial % TIME_WRAP_TICKS) / 20.0F;
    }

    /**
     * Profiler section name for this renderer.
     */
    protected String getProfilerSection() {
        return "fluxnautics_physics";
    }

    /**
     * Returns the block offset to draw at for this anchor, smoothly lerping from the previous destination to the
     * current {@code getMatterPos()} over {@link #MATTER_LERP_SECONDS 0.25 s} whenever the position changes.
     * State lives in a per block entity {@link WeakHashMap}.
     *
     * @param time machine clock for this frame, in seconds
     */
    private Vec3 smoothedMatterPos(SpatialAnchorBlockEntity blockEntity, float time) {
        MatterSmooth s = matterStates.computeIfAbsent(blockEntity, be -> new MatterSmooth());
        Vec3 target = blockEntity.getMatterPos();

        // On first sight the display snaps straight to the target with no glide.
        if (!s.initialized) {
            s.target.set((float) target.x, (float) target.y, (float) target.z);
            s.start.set(s.target);
            s.display.set(s.target);
            s.startTime = time;
            s.initialized = true;
        } else if (matterMoved(s.target, target)) {
            // A new glide starts from where the display currently is, so a change mid-glide
            // continues without a jump.
            s.start.set(s.display);
            s.target.set((float) target.x, (float) target.y, (float) target.z);
            s.startTime = time;
        }

        //interpolate
        float elapsed = time - s.startTime;
        if (elapsed < 0F) {
            // the shared clock wrapped since the glide started
            elapsed += TIME_WRAP_TICKS / 20.0F;
        }
        float p = Mth.clamp(elapsed / MATTER_LERP_SECONDS, 0F, 1F);
        float e = p * p * (3F - 2F * p); // smoothstep ease

        s.display.set(
              Mth.lerp(e, s.start.x, s.target.x),
              Mth.lerp(e, s.start.y, s.target.y),
              Mth.lerp(e, s.start.z, s.target.z));
        return new Vec3(s.display.x, s.display.y, s.display.z);
    }

    private boolean matterMoved(Vector3f current, Vec3 target) {
        // Changes below 1e-5 blocks on every axis are ignored and do not restart the glide.
        float eps = 1e-5F;
        return Mth.abs(current.x - (float) target.x) > eps
                || Mth.abs(current.y - (float) target.y) > eps
                || Mth.abs(current.z - (float) target.z) > eps;
    }

    /** sub-level -> world orientation, captured each frame (or null off sub-levels). */
    public Quaternionf subLevelInverseOrientation;

    /**
     * Captures the block's sub-level orientation from Sable, and caches its inverse.
     */
    private void captureSubLevelFrame(T blockEntity) {
        subLevelInverseOrientation = null;
        if (Sable.HELPER == null) return;
        ClientSubLevel subLevel = Sable.HELPER.getContainingClient(blockEntity);
        if (subLevel == null) return;
        // get copies into a fresh quaternion, so inverting leaves the sub-level's render pose
        // untouched.
        subLevelInverseOrientation = subLevel.renderPose().orientation().get(new Quaternionf()).invert();
    }

    /**
     * Rotates the pushed matrix from the sub-level block frame to the world frame, about the block centre.
     */
    protected void alignToWorldFrame(PoseStack matrix) {
        if (subLevelInverseOrientation == null) return;
        // Translate to the centre, rotate, then translate back, so the rotation pivots on the
        // block centre instead of its corner.
        matrix.translate(0.5F, 0.5F, 0.5F);
        matrix.mulPose(subLevelInverseOrientation);
        matrix.translate(-0.5F, -0.5F, -0.5F);
    }

    /**
     * Transforms a direction vector (in place) by the captured inverse sub-level orientation, for data that is
     * emitted as bare vectors rather than through the pushed matrix.
     */
    protected void toLocalFrame(Vector3f direction) {
        if (subLevelInverseOrientation != null) {
            subLevelInverseOrientation.transform(direction);
        }
    }

    /**
     * Converts components in 0..1 to an ARGB int.
     */
    protected static int argb(float a, float r, float g, float b) {
        return Color.argbd(a, r, g, b).argb();
    }

    /**
     * Ring colour with alpha clamped to 0..1.
     */
    protected static Color ringColor(float a, float r, float g, float b) {
        return Color.argbd(Mth.clamp(a, 0F, 1F), r, g, b);
    }

    /**
     * Smooth 0..1 sine pulse.
     */
    protected static float pulse(float time, float periodSeconds) {
        // Starts at 0.5 and reaches 1 a quarter period in; for example, a 2 s period peaks at 0.5
        // s.
        return 0.5F + 0.5F * Mth.sin(time * Mth.TWO_PI / periodSeconds);
    }

    /**
     * 0..1 ease out.
     */
    protected static float easeOut(float p) {
        p = Mth.clamp(p, 0F, 1F);
        // Example: p = 0.5 gives 0.75.
        return 1F - (1F - p) * (1F - p);
    }
}
