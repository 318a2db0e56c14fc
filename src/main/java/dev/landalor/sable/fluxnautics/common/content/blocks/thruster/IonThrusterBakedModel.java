package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.registry.FNModelCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mekanism.api.annotations.NothingNullByDefault;
import mekanism.client.model.baked.ExtensionBakedModel;
import mekanism.client.render.lib.Quad;
import mekanism.client.render.lib.QuadTransformation;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

@NothingNullByDefault
public class IonThrusterBakedModel extends ExtensionBakedModel<Void> {

    // small offset applied to edge quads to avoid z-fighting with the plume border quads
    public static final float Z_OFFSET = 0.0001f;
    public static final float SIDE_OFFSET = 0.0f;
    
    /**
     * Defines the parts of the thruster model.
     */
    public enum ThrusterPart {
        /**
         * The main octagonal part of the baseplate that the coils mount onto.
         */
        SOLID(Fluxnautics.id("block/thruster_array/ion/solid")),
        
        /**
         * Line texture that represents the edge of a part of the baseplate that the coils do not mount onto.
         * Generally used to visually separate the coils from extraneous parts of the baseplate.
         */
        EDGE(Fluxnautics.id("block/thruster_array/ion/edge")),

        /**
         * Inner "ball" of the thrust plume, a large, stretched out hexagon that takes up the center of the block.
         */
        PLUME(Fluxnautics.id("block/thruster_array/ion/plume")),
        
        /**
         * A line that represents the outer edge of the thrust plume. This line matches the height of the thrust plume,
         * and has empty space on either end to transition into the corners, however the line itself does not anchor
         * into the corners as they have their own separate model.
         */
        PLUME_BORDER_EDGE(Fluxnautics.id("block/thruster_array/ion/plume_border_edge")),
        // todo: refactor names - side or edge? a or b?
        /**
         * Corner that completely encloses the plume on a single axis, tapering down to a single texel on either end.
         */
        PLUME_BORDER_CORNER_CLOSED(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_closed")),
        /**
         * Corner that borders one face of the thruster, extending from the outer edge inward to close the gap
         * between side B and the plume.
         */
        PLUME_BORDER_CORNER_SIDE_A(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_side_a")),
        /**
         * Corner that borders one face of the thruster, which extends from the inner part of the corner
         * closer to the edge of the corner, tapering into side A of the corner.
         * <p>
         * This has an inner and outer edge, and side A touches the inner edge of side B.
         */
        PLUME_BORDER_CORNER_SIDE_B(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_side_b")),
        /**
         * Corner that closes the 2 axis-facing parts of the border of the plume, at the edge of the coil area.
         * <br>
         * The endpoint of both lines being within the thruster coil area simplifies the shape here,
         * and allows both PLUME_BORDER_EDGE and EDGE to be removed in favor of appropriate solid quads.
         */
        PLUME_BORDER_CORNER_INNER(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_inner")),
        
        /**
         * Used where the neighbouring edge is present, covering the EDGE and PLUME_BORDER_EDGE texels.
         */
        PLUME_SOLID_EDGE(Fluxnautics.id("block/thruster_array/ion/plume_solid_edge")),
        /**
         * Used where both adjacent edges and the diagonal are present, covering the corner.
         */
        PLUME_SOLID_CORNER(Fluxnautics.id("block/thruster_array/ion/plume_solid_corner")),
        ;
        
        private final ResourceLocation model;
        
        ThrusterPart(ResourceLocation model) {
            this.model = model;
        }
        
        public ResourceLocation getModel() {
            return model;
        }
    }

    /**
     * Parts are looked up in the model cache by ordinal (see bakeQuad), so the order of the
     * ThrusterPart constants has to line up with FNModelCache.THRUSTER_PARTS. Adding or reordering
     * a constant shifts every index after it.
     */
    public static final ThrusterPart[] PARTIAL_MODELS = ThrusterPart.values();
    
    public IonThrusterBakedModel(BakedModel original) {
        super(original);
    }

    @Override
    public List<BakedQuad> createQuads(QuadsKey<Void> key) {
        BlockState blockState = Objects.requireNonNull(key.getBlockState());
        RenderType renderType = key.getLayer();

        Direction facing = blockState.getValue(BlockStateProperties.FACING);
        // Every part is first turned to the block's facing, and any per-edge or per-corner
        // rotation is added after it.
        QuadTransformation baseRotation = QuadTransformation.rotate(facing);
        Direction side = key.getSide();

        List<BakedQuad> newQuads = new ArrayList<>();
        assert side == null;
        assert renderType != null;
        
        if (blockState.getValue(IonThrusterBlock.FRONT)) {
            // front blocks only show the solid plate
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.SOLID.ordinal(), baseRotation);
        } else {
            // edges are shown where there is no neighbouring thruster on that side
            boolean up = blockState.getValue(IonThrusterBlock.UP);
            boolean down = blockState.getValue(IonThrusterBlock.DOWN);
            boolean left = blockState.getValue(IonThrusterBlock.LEFT);
            boolean right = blockState.getValue(IonThrusterBlock.RIGHT);

            boolean up_left = blockState.getValue(IonThrusterBlock.UP_LEFT);
            boolean up_right = blockState.getValue(IonThrusterBlock.UP_RIGHT);
            boolean down_left = blockState.getValue(IonThrusterBlock.DOWN_LEFT);
            boolean down_right = blockState.getValue(IonThrusterBlock.DOWN_RIGHT);
            
            // edges first, then corners; rotations go right, up, left, down
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, right, 0);
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, up, 90);
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, left, 180);
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, down, 270);
            
            // Each call passes the left/right neighbour first, then the up/down neighbour, then
            // the diagonal between them. The side A/B choice in handleCorner depends on this
            // argument order.
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, right, down, down_right, 0);
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, right, up, up_right, 90);
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, left, up, up_left, 180);
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, left, down, down_left, 270);
            
            // the plume itself is always rendered
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.PLUME.ordinal(), baseRotation);
        }

        // The wrapped model's list is copied before appending, so it is never modified here. When
        // no part produced quads for this request, it is returned as is.
        if (!newQuads.isEmpty()) {
            List<BakedQuad> ret = new ArrayList<>(key.getQuads());
            ret.addAll(newQuads);
            return ret;
        }
        
        return key.getQuads();
    }
    
    // handle an edge of the thruster, from a state of "this side is either present or not"
    private static void handleEdge(QuadsKey<Void> key, BlockState blockState, Direction side, RenderType renderType, List<BakedQuad> newQuads, QuadTransformation baseRotation, Direction facing, boolean edge, int edgeRotation) {
        // the offset is only applied to the edge quad
        QuadTransformation offset = QuadTransformation.translate(Z_OFFSET, Z_OFFSET, Z_OFFSET);
        QuadTransformation rotation = planeAlignedRotate(facing, edgeRotation);
        
        // Without a neighbour on this side, the edge line and the plume border are drawn, and only
        // the edge line gets the 0.0001 shift on each axis. With a neighbour, one solid strip
        // covers both.
        if (!edge) {
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.EDGE.ordinal(), baseRotation, rotation, offset);
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.PLUME_BORDER_EDGE.ordinal(), baseRotation, rotation);
        } else {
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.PLUME_SOLID_EDGE.ordinal(), baseRotation, rotation);
        }
    }
    
    // handle a corner of the thruster, from a state of "these two sides are either present or not"
    private static void handleCorner(QuadsKey<Void> key, BlockState blockState, Direction side, RenderType renderType, List<BakedQuad> newQuads, QuadTransformation baseRotation, Direction facing, boolean edge, boolean edge2, boolean diagonal, int cursedRotation) {
        ThrusterPart part;
        // All three neighbours give the solid corner. No edge neighbour gives the closed corner,
        // whatever the diagonal is. Both edges without the diagonal give the inner corner.
        if (edge && edge2 && diagonal) {
            part = ThrusterPart.PLUME_SOLID_CORNER;
        } else if (!edge && !edge2) {
            part = ThrusterPart.PLUME_BORDER_CORNER_CLOSED;
        } else if (!diagonal && edge && edge2) {
            part = ThrusterPart.PLUME_BORDER_CORNER_INNER;
        } else {
            // only one edge is present; which side piece is needed depends on the rotation and on facing down
            boolean useSideA = edge2 == (cursedRotation % 180 == 0);
            //noinspection PointlessBitwiseExpression
            part = (((facing == Direction.DOWN) ^ useSideA)) ?
                ThrusterPart.PLUME_BORDER_CORNER_SIDE_A :
                ThrusterPart.PLUME_BORDER_CORNER_SIDE_B;
        }
        
        QuadTransformation rotation = planeAlignedRotateCursed(facing, cursedRotation);
        bakeQuad(key, blockState, side, renderType, newQuads, part.ordinal(), baseRotation, rotation);
    }
    
    // nearly everything used here is duplicated between both plane aligned rotations, keep them synced manually
    private static QuadTransformation planeAlignedRotate(Direction facing, double x) {
        double axisSign = switch (facing.getAxisDirection()) {
            case POSITIVE -> 1;
            case NEGATIVE -> -1;
        };
        
        return switch (facing.getAxis()) {
            case X -> QuadTransformation.rotate(x * axisSign, 0, 0);
            case Y -> QuadTransformation.rotate(0, (180 * axisSign) + x, 0);
            case Z -> QuadTransformation.rotate(0, 0, x * axisSign);
        };
    }
    
    /**
     * Identical to planeAlignedRotate except for facing DOWN, which gets a further -90 about Y.
     * For example, DOWN with x=90 gives -180 + 90 - 90 = -180, where planeAlignedRotate gives -90.
     * Keep the shared parts in step with that method.
     */
    private static QuadTransformation planeAlignedRotateCursed(Direction facing, double x) {
        double axisSign = switch (facing.getAxisDirection()) {
            case POSITIVE -> 1;
            case NEGATIVE -> -1;
        };
        
        return switch (facing.getAxis()) {
            case X -> QuadTransformation.rotate(x * axisSign, 0, 0);
            case Y -> QuadTransformation.rotate(0, (180 * axisSign) + x + (axisSign == -1 ? -90 : 0), 0);
            case Z -> QuadTransformation.rotate(0, 0, x * axisSign);
        };
    }
    
    // grab quads specified by partIndex and transform them by the provided transformations
    private static void bakeQuad(QuadsKey<Void> key, BlockState blockState, Direction side, RenderType renderType, List<BakedQuad> quads, int partIndex, QuadTransformation... transformations) {
        // Part quads are fetched with the same cull side and render type as the request. A quad
        // whose transform reports false is added unchanged instead of being rebaked.
        List<BakedQuad> partModel = FNModelCache.INSTANCE.THRUSTER_PARTS[partIndex].getQuads(blockState, side, key.getRandom(), ModelData.EMPTY, renderType);
        
        for (BakedQuad bakedQuad : partModel) {
            Quad quad = new Quad(bakedQuad);
            if (quad.transform(transformations)) {
                quads.add(quad.bake());
            } else {
                quads.add(bakedQuad);
            }
        }
    }

    @Override
    protected IonThrusterBakedModel wrapModel(BakedModel model) {
        return new IonThrusterBakedModel(model);
    }

    @Nullable
    @Override
    public QuadsKey<Void> createKey(QuadsKey<Void> key, ModelData data) {
        // Only requests that carry a block state and no cull side get a key. Item requests (no
        // state) and per-side culled requests return null. This is what lets createQuads require a
        // non-null block state.
        if (key.getBlockState() == null || key.getSide() != null) {
            return null;
        }
        return key;
    }
}
