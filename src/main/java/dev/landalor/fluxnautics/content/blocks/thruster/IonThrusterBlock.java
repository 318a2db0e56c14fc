/*
 * Defines a glass-cased thruster block whose state holds a facing and nine booleans saying which
 * same-facing thrusters sit around it and behind it. Placement can be refused in extend-only snap
 * mode. Otherwise the facing is taken from the clicked face, then from an adjacent thruster, then
 * from a dedicated facing mode, and the indicators are computed. setPlacedBy then gives the block
 * entity a group id, taken from the item, a neighbour or the placement settings. Face neighbours
 * refresh the indicators through updateShape and diagonal neighbours through
 * updateIndirectNeighbourShapes, both via updateConnections; FRONT also switches getShape to a
 * full cube.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.lang.FNLang;

import mekanism.api.text.EnumColor;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.prefab.BlockTileGlass;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

/**
 * Ion Thruster Block with 8-way connectivity to neighbouring thrusters of the same facing.
 * <p>
 * Grid mapping (viewed along the facing):
 * <pre>
 *   up_left     up     up_right
 *   left     (self)    right
 *   down_left  down    down_right
 * </pre>
 * FRONT is set when a thruster with the same facing sits directly behind this one.
 */
public class IonThrusterBlock extends BlockTileGlass<IonThrusterBlockEntity, BlockTypeTile<IonThrusterBlockEntity>> {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    // Cardinal indicators
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    // Diagonal indicators
    public static final BooleanProperty UP_LEFT = BooleanProperty.create("up_left");
    public static final BooleanProperty UP_RIGHT = BooleanProperty.create("up_right");
    public static final BooleanProperty DOWN_LEFT = BooleanProperty.create("down_left");
    public static final BooleanProperty DOWN_RIGHT = BooleanProperty.create("down_right");

    /**
     * FRONT indicator - set when a same-facing thruster sits directly behind this one.
     */
    public static final BooleanProperty FRONT = BooleanProperty.create("front");

    /**
     * Every indicator starts false and the facing starts NORTH. These are only a base, since
     * getStateForPlacement and updateShape overwrite all nine indicators from the world.
     */
    public IonThrusterBlock(BlockTypeTile<IonThrusterBlockEntity> type) {
        super(type);
        registerDefaultState(stateDefinition.any()
              .setValue(FACING, Direction.NORTH)
              .setValue(UP, false)
              .setValue(DOWN, false)
              .setValue(LEFT, false)
              .setValue(RIGHT, false)
              .setValue(UP_LEFT, false)
              .setValue(UP_RIGHT, false)
              .setValue(DOWN_LEFT, false)
              .setValue(DOWN_RIGHT, false)
              .setValue(FRONT, false)
        );
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        ThrusterPlacementHelper.ThrusterPlacementSettings settings =
                ThrusterPlacementHelper.ThrusterPlacementSettings.get(player);

        // Extend-only snap mode: unless sneaking, a thruster can only be placed
        // next to an existing one.
        if (settings.snap().isExtendOnly() && player != null && !player.isShiftKeyDown()
                && !hasThrusterNeighbor(level, pos)) {
            // Returning null refuses the placement, so in extend-only mode a non-sneaking player
            // can't start a new cluster away from other thrusters. With no player the check is
            // skipped.
            return null;
        }

        // Orient along the clicked face's opposite unless an adjacent thruster is found.
        BlockState state = defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());

        // Pick up the orientation of an adjacent thruster.
        for (Direction direction : Direction.values()) {
            // Directions are scanned in enum order (DOWN, UP, NORTH, SOUTH, WEST, EAST) and the
            // first thruster found supplies the facing. A block touching thrusters of different
            // facings therefore takes the one below before the one above, and so on.
            BlockState neighborState = level.getBlockState(pos.relative(direction));
            if (neighborState.is(this)) {
                state = state.setValue(FACING, neighborState.getValue(FACING));
                break;
            }
        }

        // A dedicated facing mode resolves the facing from the player and the clicked face.
        if (player != null && settings.facing() != ThrusterRadials.ThrusterFacingMode.AUTO) {
            // This runs after the neighbour copy, so a non-AUTO facing mode overrides both the
            // clicked-face default and any inherited facing. A null player keeps the earlier
            // choice.
            Direction resolved = ThrusterPlacementHelper.ThrusterPlacementSupport.resolveFacing(
                    settings.facing(), player, context.getClickedFace(), null);
            state = state.setValue(FACING, resolved);
        }

        // The indicators are worked out from the neighbours before this block exists. The
        // neighbours learn of it later through their own updateShape and the diagonal pass.
        return updateConnections(state, level, pos);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Group assignment runs only on the server.
        if (level.isClientSide) {
            return;
        }
        IonThrusterBlockEntity placed = WorldUtils.getTileEntity(IonThrusterBlockEntity.class, level, pos);
        if (placed == null) {
            return;
        }
        Player player = placer instanceof Player p ? p : null;
        ThrusterPlacementHelper.ThrusterPlacementSettings settings =
                ThrusterPlacementHelper.ThrusterPlacementSettings.get(player);

        // A group id stored on the stack is applied as is.
        if (stack.has(MekanismDataComponents.RADIUS)) {
            // The component carries a group id written by collectImplicitComponents, which stores
            // only non-zero groups. When it is present, neighbour inheritance and the placement
            // settings are skipped entirely.
            int explicit = stack.get(MekanismDataComponents.RADIUS);
            if (placed.group != explicit) {
                placed.group = explicit;
                placed.setChanged();
            }
            if (player != null) {
                player.displayClientMessage(Component.translatable(
                        "placement.fluxnautics.messages.placed.item", explicit), true);
            }
            return;
        }

        // Plain placement: inherit the group of an adjacent thruster sharing this
        // one's facing.
        int inherited = -1;
        // Only face-adjacent thrusters with the same facing count here, unlike
        // getStateForPlacement, which copies facing from any adjacent thruster. The first match in
        // enum order supplies the group.
        Direction facing = state.getValue(FACING);
        for (Direction direction : Direction.values()) {
            IonThrusterBlockEntity neighbor =
                    WorldUtils.getTileEntity(IonThrusterBlockEntity.class, level, pos.relative(direction));
            if (neighbor != null && neighbor.getBlockState().getValue(FACING) == facing) {
                inherited = neighbor.group;
                break;
            }
        }

        // The settings decide the final group; the inherited one defaults to 0.
        int resolved = settings.effectiveGroup(Math.max(inherited, 0));
        if (placed.group != resolved) {
            placed.group = resolved;
            placed.setChanged();
        }
        // The auto message appears only when auto grouping is on and a neighbour was actually
        // found. Otherwise, including auto mode with no neighbour, the forced message reports the
        // resolved group.
        if (player != null) {
            player.displayClientMessage(Component.translatable(
                    settings.groupAuto() && inherited >= 0
                            ? "placement.fluxnautics.messages.placed.auto"
                            : "placement.fluxnautics.messages.placed.forced", resolved), true);
        }
    }

    /**
     * True when any of the six face neighbours is an IonThrusterBlock of any facing; it is used
     * only for the extend-only placement rule.
     */
    private static boolean hasThrusterNeighbor(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(pos.relative(direction)).getBlock() instanceof IonThrusterBlock) {
                return true;
            }
        }
        return false;
    }

    /**
     * All nine indicators are recomputed whichever side changed. Diagonal neighbours never trigger
     * this method, so their indicators also depend on updateIndirectNeighbourShapes running on the
     * diagonal block.
     */
    @Override
    protected @NonNull BlockState updateShape(BlockState state, @NonNull Direction facing, @NonNull BlockState facingState,
                                              @NonNull LevelAccessor level, @NonNull BlockPos currentPos, @NonNull BlockPos facingPos) {
        // Update connections when neighbors change
        return updateConnections(state, level, currentPos);
    }

    /**
     * Refreshes diagonal neighbours, which share no face with this block and so get no shape update.
     */
    @Override
    protected void updateIndirectNeighbourShapes(@NonNull BlockState state, @NonNull LevelAccessor level,
                                                 @NonNull BlockPos pos, int flags, int recursionLeft) {
        super.updateIndirectNeighbourShapes(state, level, pos, flags, recursionLeft);
        // The ordinal check visits each unordered pair once and the axis check drops opposite
        // pairs such as UP with DOWN, leaving 12 edge-sharing positions. For example, DOWN then
        // NORTH gives the block below and to the north.
        for (Direction a : Direction.values()) {
            for (Direction b : Direction.values()) {
                if (a.ordinal() >= b.ordinal() || a.getAxis() == b.getAxis()) {
                    continue;
                }
                BlockPos diagonalPos = pos.relative(a).relative(b);
                BlockState diagonalState = level.getBlockState(diagonalPos);
                if (diagonalState.is(this)) {
                    // The recomputed state is written with the same flags and recursion budget,
                    // and only blocks of this type are touched.
                    Block.updateOrDestroy(diagonalState, updateConnections(diagonalState, level, diagonalPos),
                            level, diagonalPos, flags, recursionLeft);
                }
            }
        }
    }

    /**
     * Updates all 8-way connectivity indicators based on neighboring thrusters
     */
    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        Direction facing = state.getValue(FACING);

        // Determine coordinate directions based on block orientation
        Direction up, down, left, right;
        // For a vertical facing the in-plane axes are fixed world directions, so an up-facing and
        // a down-facing thruster both map up to NORTH and left to WEST.
        if (facing.getAxis() == Direction.Axis.Y) {
            // Vertical facing: use fixed horizontal directions
            up = Direction.NORTH;
            down = Direction.SOUTH;
            left = Direction.WEST;
            right = Direction.EAST;
        } else {
            // Standard: Up is global UP, Left/Right relative to facing
            up = Direction.UP;
            down = Direction.DOWN;
            // Example: facing NORTH gives left = EAST and right = WEST, while facing EAST gives
            // left = SOUTH and right = NORTH.
            left = facing.getClockWise();
            right = facing.getCounterClockWise();
        }

        // Diagonals are built from two in-plane offsets, so only the four corners of the plane
        // across the facing are checked. FRONT looks one block against the facing.
        return state
              // Cardinal connections
              .setValue(UP, isThruster(level, pos.relative(up), facing))
              .setValue(DOWN, isThruster(level, pos.relative(down), facing))
              .setValue(LEFT, isThruster(level, pos.relative(left), facing))
              .setValue(RIGHT, isThruster(level, pos.relative(right), facing))
              // Diagonal connections — compose the two adjacent cardinals pair by pair.
              .setValue(UP_LEFT, isThruster(level, pos.relative(up).relative(left), facing))
              .setValue(UP_RIGHT, isThruster(level, pos.relative(up).relative(right), facing))
              .setValue(DOWN_LEFT, isThruster(level, pos.relative(down).relative(left), facing))
              .setValue(DOWN_RIGHT, isThruster(level, pos.relative(down).relative(right), facing))
              // Thruster directly behind this one
              .setValue(FRONT, isThruster(level, pos.relative(facing.getOpposite()), facing));
    }

    /**
     * A neighbour counts only when it is this exact block and has the same facing, so thrusters
     * pointing another way never link.
     */
    private boolean isThruster(LevelAccessor level, BlockPos pos, Direction facing) {
        BlockState state = level.getBlockState(pos);
        return state.is(this) && state.getValue(FACING) == facing;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NonNull Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Only the nine indicators are added here. FACING comes from the superclass definition,
        // which the constructor's setValue(FACING, ...) relies on.
        builder.add(UP, DOWN, LEFT, RIGHT, UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT, FRONT);
    }

    @NotNull
    @Override
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level world, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        // Inspection handler: on the server it shows the block's position relative to its
        // multiblock, its facing and its group in the action bar.
        IonThrusterBlockEntity tile = WorldUtils.getTileEntity(IonThrusterBlockEntity.class, world, pos);
        if (tile == null) {
            return InteractionResult.PASS;
        }
        if (world.isClientSide()) {
            return InteractionResult.PASS;
        }
        BlockPos relPos = tile.getMultiblock().getRelativePos(pos);

        player.displayClientMessage(FNLang.THRUSTER_META.translateColored(EnumColor.GRAY, String.format("relPos=%s facing=%s group=%d", relPos, Attribute.getFacing(state), tile.group)), true);
        // PASS is returned on every path, so the click is never consumed here.
        return InteractionResult.PASS;
    }

    /**
     * Thrusters with another thruster behind them use a full cube; all others keep
     * the casing's shape.
     */
    @Override
    protected @NonNull VoxelShape getShape(@NonNull BlockState state, @NonNull BlockGetter world,
                                           @NonNull BlockPos pos, @NonNull CollisionContext context) {
        // FRONT alone decides: a thruster with a same-facing thruster behind it fills the whole
        // cell, and one with nothing of that kind behind it keeps the casing shape.
        if (state.getValue(FRONT)) {
            return Shapes.block();
        }
        return super.getShape(state, world, pos, context);
    }

}
