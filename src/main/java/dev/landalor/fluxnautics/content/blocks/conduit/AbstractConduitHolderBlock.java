/*
 * Base block for blocks that hold one end of a conduit strand, built on Mekanism's tile block.
 * When the block is placed, FACING follows the player's look direction, reversed while sneaking,
 * unless an adjacent block of the same kind supplies its facing instead. yeetConduit lets a player
 * tear down a strand through the holder at its START attachment. When Sable moves the block,
 * afterMove reads the strand state out of the block entity at the old position and detaches it
 * there. It then restores that state into the block entity at the new position and registers a new
 * attachment carrying the new sublevel ID. The package-private helpers wrap Mekanism's block
 * entity lookup in Optional so lambdas run only when a block entity is present.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ConduitAttachment;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ConduitAttachmentPoint;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerConduitStrand;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import mekanism.common.block.interfaces.IHasTileEntity;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractConduitHolderBlock<T extends AbstractConduitHolderBlockEntity, TYPE extends BlockTypeTile<T>>
        extends BlockTile<T, TYPE> implements BlockSubLevelAssemblyListener, IHasTileEntity<T> {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public AbstractConduitHolderBlock(TYPE type, UnaryOperator<BlockBehaviour.Properties> propertiesModifier) {
        super(type, propertiesModifier);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The direction the player is most nearly looking along becomes the default facing.
        Direction normal = context.getNearestLookingDirection();

        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
            normal = normal.getOpposite();
        }

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Neighbours are checked in Direction.values() order, and the first one that is the same
        // block wins; its facing overrides both the look direction and the sneak flip.
        for (Direction direction : Direction.values()) {
            BlockState neighborState = level.getBlockState(pos.relative(direction));
            if (neighborState.is(this)) {
                normal = neighborState.getValue(FACING);
                break;
            }
        }

        return this.defaultBlockState().setValue(FACING, normal);
    }

    /**
     * Returns FAIL when the clicked holder has no attached strand, the strand has no START
     * attachment, or the block at START is not a holder with a strand holder. It returns
     * PASS_TO_DEFAULT_BLOCK_INTERACTION when no block entity is found at pos. Otherwise it
     * destroys the conduit through the START holder, passing the center of the clicked block, and
     * the last argument is false for players with infinite materials.
     */
    static <T extends AbstractConduitHolderBlockEntity, TYPE extends BlockTypeTile<T>> ItemInteractionResult yeetConduit(AbstractConduitHolderBlock<T, TYPE> block, Level level, BlockPos pos, ServerPlayer player) {

        return block.onBlockEntityUseItemOn(level, pos, be -> {
            TileComponentConduitStrandHolder<?> strandHolder = block.getHolder(be);
            ServerConduitStrand strand = strandHolder.getAttachedStrand();
            if (strand == null) {
                return ItemInteractionResult.FAIL;
            }

            ConduitAttachment startAttachment = strand.getAttachment(ConduitAttachmentPoint.START);
            if (startAttachment == null) {
                return ItemInteractionResult.FAIL;
            }

            BlockPos attachment = startAttachment.blockAttachment();
            BlockEntity blockEntity = level.getBlockEntity(attachment);
            if (blockEntity instanceof AbstractConduitHolderBlockEntity holderBlockEntity) {
                TileComponentConduitStrandHolder<?> otherHolder = holderBlockEntity.getStrandHolder();
                if (otherHolder == null) {
                    return ItemInteractionResult.FAIL;
                }

                otherHolder.destroyConduit(player, pos.getCenter(), !player.hasInfiniteMaterials());
                return ItemInteractionResult.SUCCESS;
            } else {
                return ItemInteractionResult.FAIL;
            }
        });
    }


    /**
     * Overridable hook for finding the strand holder; by default it returns the block entity's own
     * holder.
     */
    public TileComponentConduitStrandHolder<?> getHolder(T blockEntity) {
        return blockEntity.getStrandHolder();
    }

    @Override
    public void afterMove(ServerLevel originLevel, ServerLevel serverLevel, BlockState blockState, BlockPos oldPos, BlockPos newPos) {
        // AtomicReferences carry values out of the first lambda and into the second, because
        // locals captured by a lambda must be effectively final.
        AtomicReference<ServerConduitStrand> ownedStrand = new AtomicReference<>();
        AtomicReference<UUID> attachedId = new AtomicReference<>();
        this.withBlockEntityDo(originLevel, oldPos, be -> {
            TileComponentConduitStrandHolder<?> holder = getHolder(be);
            ownedStrand.set(holder.getOwnedStrand());
            attachedId.set(holder.getAttachedConduitId());
            // The owned strand and the attached ID are read before detachConduit runs on the old
            // holder.
            holder.detachConduit();
        });

        this.withBlockEntityDo(serverLevel, newPos, be -> {
            TileComponentConduitStrandHolder<?> holder = getHolder(be);
            // An owned strand takes precedence. A holder that was only attached gets back just the
            // conduit ID, and one that had neither stays unattached.
            if (ownedStrand.get() != null) {
                holder.takeOwnedStrand(ownedStrand.get());
            } else if (attachedId.get() != null) {
                holder.restoreAttachedConduitId(attachedId.get());
            }
            ServerConduitStrand strand = holder.getAttachedStrand();
            if (strand != null) {
                // Tracking players are cleared, so tracking starts again from an empty set after
                // the move.
                strand.getTrackingPlayers().clear();

                SubLevel newSubLevel = Sable.HELPER.getContaining(serverLevel, newPos);
                // The ID is null when the new position lies outside every sublevel.
                UUID newSubLevelId = newSubLevel != null ? newSubLevel.getUniqueId() : null;

                // The owning holder is the START end and the other holder is the END end; the
                // attachment at that point is replaced with the new sublevel and position.
                ConduitAttachmentPoint point = holder.ownsConduit() ? ConduitAttachmentPoint.START : ConduitAttachmentPoint.END;
                ConduitAttachment attachment = new ConduitAttachment(point, newSubLevelId, newPos);

                strand.addAttachment(serverLevel, point, attachment);
            }
        });
    }


    /**
     * Applies the action to the block entity at pos; when no block entity is found, the result is
     * PASS_TO_DEFAULT_BLOCK_INTERACTION.
     */
    ItemInteractionResult onBlockEntityUseItemOn(BlockGetter world, BlockPos pos, Function<T, ItemInteractionResult> action) {
        return this.getBlockEntityOptional(world, pos)
                .map(action)
                .orElse(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION);
    }

    void withBlockEntityDo(BlockGetter world, BlockPos pos, Consumer<T> action) {
        this.getBlockEntityOptional(world, pos).ifPresent(action);
    }

    /**
     * Empty when getBlockEntity returns null.
     */
    Optional<T> getBlockEntityOptional(BlockGetter world, BlockPos pos) {
        return Optional.ofNullable(this.getBlockEntity(world, pos));
    }

    @Nullable T getBlockEntity(BlockGetter worldIn, BlockPos pos) {
        return (T) WorldUtils.getTileEntity(worldIn, pos);
    }
}
