/*
 * Builds the block-layer quads for an ion thruster by appending part-model quads to the wrapped
 * model's own quads. A block flagged FRONT gets only the solid part. Otherwise, four edge flags
 * and four diagonal flags from the block state each select an edge or corner piece, which is
 * turned within the face plane, and the central plume is added last. Each part is rotated to the
 * block's FACING and fetched from FNModelCache by ThrusterPart ordinal. createKey admits only
 * requests with a block state and no side, which createQuads depends on.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.registry.FNModelCache;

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

/**
 * Ion thruster frame & plume. Reads the front and eight neighbor flags from the blockstate
 * and adds the matching part models to the base quads.
 */
@NothingNullByDefault
public class IonThrusterBakedModel extends ExtensionBakedModel<@Nullable Void> {

    /**
     * Each constant names the model location of one piece, and its ordinal is the index bakeQuad
     * uses, so reordering constants changes which cached model is drawn.
     */
    public enum ThrusterPart {
        SOLID(Fluxnautics.id("block/thruster_array/ion/solid")),
        EDGE(Fluxnautics.id("block/thruster_array/ion/edge")),
        PLUME(Fluxnautics.id("block/thruster_array/ion/plume")),
        PLUME_BORDER_EDGE(Fluxnautics.id("block/thruster_array/ion/plume_border_edge")),
        PLUME_BORDER_CORNER_CLOSED(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_closed")),
        PLUME_BORDER_CORNER_SIDE_A(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_side_a")),
        PLUME_BORDER_CORNER_SIDE_B(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_side_b")),
        PLUME_BORDER_CORNER_INNER(Fluxnautics.id("block/thruster_array/ion/plume_border_corner_inner")),
        PLUME_SOLID_EDGE(Fluxnautics.id("block/thruster_array/ion/plume_solid_edge")),
        PLUME_SOLID_CORNER(Fluxnautics.id("block/thruster_array/ion/plume_solid_corner"));

        private final ResourceLocation model;

        ThrusterPart(ResourceLocation model) {
            this.model = model;
        }

        public ResourceLocation getModel() {
            return model;
        }
    }

    /**
     * Caches values() once, in ordinal order, since each values() call returns a new array.
     */
    public static final ThrusterPart[] PARTIAL_MODELS = ThrusterPart.values();

    /**
     * This tiny shift is applied only to open-edge frame quads, so they do not sit at exactly the
     * same coordinates as the quads baked without it.
     */
    public static final float Z_OFFSET = 0.0001f;
    public static final float SIDE_OFFSET = 0.0f;

    public IonThrusterBakedModel(BakedModel original) {
        super(original);
    }

    @Override
    public List<BakedQuad> createQuads(QuadsKey<@Nullable Void> key) {
        // This holds for keys that createKey admitted; any other key throws here.
        BlockState blockState = Objects.requireNonNull(key.getBlockState());
        RenderType renderType = key.getLayer();
        Direction facing = blockState.getValue(BlockStateProperties.FACING);
        // Every part is first rotated from its default orientation to face the block's FACING
        // direction.
        QuadTransformation baseRotation = QuadTransformation.rotate(facing);
        Direction side = key.getSide();

        List<BakedQuad> newQuads = new ArrayList<>();

        // These asserts run only with assertions enabled. The null side comes from createKey's
        // filter, and the layer is assumed present.
        assert side == null;
        assert renderType != null;

        // A FRONT block shows only the solid part, with no edges, corners or plume.
        if (blockState.getValue(IonThrusterBlock.FRONT)) {
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.SOLID.ordinal(), baseRotation);
        } else {
            boolean up = blockState.getValue(IonThrusterBlock.UP);
            boolean down = blockState.getValue(IonThrusterBlock.DOWN);
            boolean left = blockState.getValue(IonThrusterBlock.LEFT);
            boolean right = blockState.getValue(IonThrusterBlock.RIGHT);
            boolean up_left = blockState.getValue(IonThrusterBlock.UP_LEFT);
            boolean up_right = blockState.getValue(IonThrusterBlock.UP_RIGHT);
            boolean down_left = blockState.getValue(IonThrusterBlock.DOWN_LEFT);
            boolean down_right = blockState.getValue(IonThrusterBlock.DOWN_RIGHT);

            // Edge angles are 0 for right, 90 for up, 180 for left and 270 for down; one edge
            // model is turned to each side.
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, right, 0);
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, up, 90);
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, left, 180);
            handleEdge(key, blockState, side, renderType, newQuads, baseRotation, facing, down, 270);
            // Each corner pairs a horizontal neighbour (edge1) with a vertical one (edge2) and the
            // diagonal between them. For example, angle 0 uses right, down and down_right.
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, right, down, down_right, 0);
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, right, up, up_right, 90);
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, left, up, up_left, 180);
            handleCorner(key, blockState, side, renderType, newQuads, baseRotation, facing, left, down, down_left, 270);

            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.PLUME.ordinal(), baseRotation);
        }

        // A new list is built so the base quads from key.getQuads() are not modified. newQuads
        // stays empty only if the chosen part models yield no quads.
        if (!newQuads.isEmpty()) {
            List<BakedQuad> ret = new ArrayList<>(key.getQuads());
            ret.addAll(newQuads);
            return ret;
        }
        return key.getQuads();
    }

    private static void handleEdge(QuadsKey<@Nullable Void> key, BlockState blockState, Direction side, RenderType renderType, List<BakedQuad> newQuads,
                                   QuadTransformation baseRotation, Direction facing, boolean edgeExists, int edgeRotation) {
        // Open edges get the frame edge (slightly offset) plus a plume border; joined edges get a solid plume edge.
        QuadTransformation offset = QuadTransformation.translate(Z_OFFSET, Z_OFFSET, Z_OFFSET);
        QuadTransformation rotation = planeAlignedRotate(facing, edgeRotation);
        // An open edge gets the frame edge, nudged by Z_OFFSET, plus a plume border. A joined edge
        // gets only the solid plume edge.
        if (!edgeExists) {
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.EDGE.ordinal(), baseRotation, rotation, offset);
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.PLUME_BORDER_EDGE.ordinal(), baseRotation, rotation);
        } else {
            bakeQuad(key, blockState, side, renderType, newQuads, ThrusterPart.PLUME_SOLID_EDGE.ordinal(), baseRotation, rotation);
        }
    }

    private static void handleCorner(QuadsKey<@Nullable Void> key, BlockState blockState, Direction side, RenderType renderType, List<BakedQuad> newQuads,
                                     QuadTransformation baseRotation, Direction facing, boolean edge1,
                                     boolean edge2, boolean diagonal, int cursedRotation) {
        ThrusterPart part;
        // Both edges and the diagonal joined gives a solid corner. Neither edge joined gives a
        // closed corner whatever the diagonal is. Both edges joined with an open diagonal gives an
        // inner corner.
        if (edge1 && edge2 && diagonal) {
            part = ThrusterPart.PLUME_SOLID_CORNER;
        } else if (!edge1 && !edge2) {
            part = ThrusterPart.PLUME_BORDER_CORNER_CLOSED;
        } else if (!diagonal && edge1 && edge2) {
            part = ThrusterPart.PLUME_BORDER_CORNER_INNER;
        } else {
            // Exactly one edge is joined; pick the side variant matching which one and the corner's orientation.
            boolean useSideA = edge2 == (cursedRotation % 180 == 0);
            // This parses as (facing == DOWN) != useSideA, so a DOWN-facing block swaps side A and
            // side B. With useSideA true, any other facing picks SIDE_A, while DOWN picks SIDE_B.
            part = facing == Direction.DOWN != useSideA ? ThrusterPart.PLUME_BORDER_CORNER_SIDE_A : ThrusterPart.PLUME_BORDER_CORNER_SIDE_B;
        }
        // Corners use the variant rotation, which adds a quarter turn on DOWN.
        QuadTransformation rotation = planeAlignedRotateCursed(facing, cursedRotation);
        bakeQuad(key, blockState, side, renderType, newQuads, part.ordinal(), baseRotation, rotation);
    }

    private static QuadTransformation planeAlignedRotate(Direction facing, double angle) {
        // The sign is +1 for UP, SOUTH and EAST and -1 for their opposites, so the angle turns the
        // same way within each face plane.
        double axisSign = switch (facing.getAxisDirection()) {
            case POSITIVE -> 1.0;
            case NEGATIVE -> -1.0;
        };
        // X- and Z-facing blocks rotate about their facing axis by the signed angle. Y-facing
        // blocks rotate about Y by the angle plus 180 times the sign, so UP at 90 gives 270 and
        // DOWN at 90 gives -90.
        return switch (facing.getAxis()) {
            case X -> QuadTransformation.rotate(angle * axisSign, 0.0, 0.0);
            case Y -> QuadTransformation.rotate(0.0, axisSign * 180.0 + angle, 0.0);
            case Z -> QuadTransformation.rotate(0.0, 0.0, angle * axisSign);
        };
    }

    private static QuadTransformation planeAlignedRotateCursed(Direction facing, double angle) {
        double axisSign = switch (facing.getAxisDirection()) {
            case POSITIVE -> 1.0;
            case NEGATIVE -> -1.0;
        };
        return switch (facing.getAxis()) {
            case X -> QuadTransformation.rotate(angle * axisSign, 0.0, 0.0);
            // This matches planeAlignedRotate except that DOWN gets an extra -90. For example,
            // DOWN at 0 gives -270 while UP at 0 gives 180.
            case Y -> QuadTransformation.rotate(0.0, axisSign * 180.0 + angle + (axisSign == -1 ? -90 : 0), 0.0);
            case Z -> QuadTransformation.rotate(0.0, 0.0, angle * axisSign);
        };
    }

    private static void bakeQuad(QuadsKey<@Nullable Void> key, BlockState blockState, Direction side, RenderType renderType, List<BakedQuad> finalQuads, int partIndex, QuadTransformation... transformations) {
        // partIndex is the ThrusterPart ordinal; THRUSTER_PARTS must stay in the same order.
        List<BakedQuad> partModel = FNModelCache.INSTANCE.THRUSTER_PARTS[partIndex].getQuads(blockState, side, key.getRandom(), ModelData.EMPTY, renderType);
        for (BakedQuad bakedQuad : partModel) {
            Quad quad = new Quad(bakedQuad);
            // When transform reports no change, the original baked quad is reused rather than
            // rebaking a copy.
            if (quad.transform(transformations)) {
                finalQuads.add(quad.bake());
            } else {
                finalQuads.add(bakedQuad);
            }
        }
    }

    @Nullable
    @Override
    public QuadsKey<Void> createKey(QuadsKey<@Nullable Void> key, ModelData data) {
        // Only whole-block requests with a block state get a key; any other request gets null.
        // createQuads relies on this for its non-null block state and null side.
        if (key.getBlockState() != null && key.getSide() == null) {
            return key;
        }
        return null;
    }

    @Override
    protected IonThrusterBakedModel wrapModel(BakedModel model) {
        // Wraps the given model in a fresh thruster model so the same quad logic applies to it.
        return new IonThrusterBakedModel(model);
    }
}
