// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.effect;

import mekanism.common.lib.Color;
import net.minecraft.world.phys.Vec3;

// Settings of a lightning bolt drawn between two points; drawing itself happens in the renderer.
public class BoltEffect {

    private final BoltRenderInfo renderInfo;
    private final Vec3 start;
    private final Vec3 end;
    private final int segments;
    private int count = 1;
    private float size = 0.1F;
    private int lifespan = 30;
    private SpawnFunction spawnFunction = SpawnFunction.NO_DELAY;
    private FadeFunction fadeFunction = FadeFunction.NONE;

    public BoltEffect(BoltRenderInfo renderInfo, Vec3 start, Vec3 end, int segments) {
        this.renderInfo = renderInfo;
        this.start = start;
        this.end = end;
        this.segments = segments;
    }

    public BoltEffect count(int count) {
        this.count = count;
        return this;
    }

    public BoltEffect size(float size) {
        this.size = size;
        return this;
    }

    public BoltEffect lifespan(int lifespan) {
        this.lifespan = lifespan;
        return this;
    }

    public BoltEffect spawn(SpawnFunction spawnFunction) {
        this.spawnFunction = spawnFunction;
        return this;
    }

    public BoltEffect fade(FadeFunction fadeFunction) {
        this.fadeFunction = fadeFunction;
        return this;
    }

    public BoltRenderInfo getRenderInfo() {
        return renderInfo;
    }

    public Vec3 getStart() {
        return start;
    }

    public Vec3 getEnd() {
        return end;
    }

    public int getSegments() {
        return segments;
    }

    public int getCount() {
        return count;
    }

    public float getSize() {
        return size;
    }

    public int getLifespan() {
        return lifespan;
    }

    public SpawnFunction getSpawnFunction() {
        return spawnFunction;
    }

    public FadeFunction getFadeFunction() {
        return fadeFunction;
    }

    public static class BoltRenderInfo {

        private Color color = Color.rgbad(0.45F, 0.45F, 0.5F, 0.8F);
        private float parallelNoise = 0.1F;
        private float spreadFactor = 0.1F;
        private float branchInitiationFactor;
        private float branchContinuationFactor;
        private SegmentSpreader spreader = SegmentSpreader.NO_MEMORY;

        public BoltRenderInfo color(Color color) {
            this.color = color;
            return this;
        }

        public BoltRenderInfo noise(float parallelNoise, float spreadFactor) {
            this.parallelNoise = parallelNoise;
            this.spreadFactor = spreadFactor;
            return this;
        }

        public BoltRenderInfo branching(float branchInitiationFactor, float branchContinuationFactor) {
            this.branchInitiationFactor = branchInitiationFactor;
            this.branchContinuationFactor = branchContinuationFactor;
            return this;
        }

        public BoltRenderInfo spreader(SegmentSpreader spreader) {
            this.spreader = spreader;
            return this;
        }

        public Color getColor() {
            return color;
        }

        public float getParallelNoise() {
            return parallelNoise;
        }

        public float getSpreadFactor() {
            return spreadFactor;
        }

        public float getBranchInitiationFactor() {
            return branchInitiationFactor;
        }

        public float getBranchContinuationFactor() {
            return branchContinuationFactor;
        }

        public SegmentSpreader getSpreader() {
            return spreader;
        }
    }

    // How far each new segment leans on the previous one; memory 0 means no carry-over.
    public record SegmentSpreader(float memory) {

        /**
         * Mekanism's SegmentSpreader is a function that offsets each new segment; this record only
         * stores the factor.
         */
        public static final SegmentSpreader NO_MEMORY = new SegmentSpreader(0F);

        public static SegmentSpreader memory(float memoryFactor) {
            return new SegmentSpreader(memoryFactor);
        }
    }

    // Delay in ticks before each of the bolts appears.
    public record SpawnFunction(float delay) {

        /**
         * Mekanism's SpawnFunction is a function that picks each bolt's delay; this record only
         * stores one value.
         */
        public static final SpawnFunction NO_DELAY = new SpawnFunction(0F);

        public static SpawnFunction delay(float delay) {
            return new SpawnFunction(delay);
        }
    }

    // Fraction of the lifespan spent fading in and out.
    public record FadeFunction(float fade) {

        /**
         * Mekanism's FadeFunction is a function that picks which segments are drawn as the bolt
         * ages; this record only stores one value.
         */
        public static final FadeFunction NONE = new FadeFunction(0F);

        public static FadeFunction fade(float fade) {
            return new FadeFunction(fade);
        }
    }
}
