// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.prefab;

import java.util.function.UnaryOperator;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.interfaces.IHasDescription;
import mekanism.common.block.interfaces.IHasTileEntity;
import mekanism.common.block.interfaces.ITypeBlock;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class BlockTile<TILE extends TileEntityMekanism, TYPE extends BlockTypeTile<TILE>> extends Block implements IHasTileEntity<TILE>, IHasDescription, ITypeBlock {

    // The type being built: Block's constructor asks for the state definition before this.type is set.
    private static final ThreadLocal<BlockTypeTile<?>> CONSTRUCTING = new ThreadLocal<>();

    protected final TYPE type;

    public BlockTile(TYPE type, UnaryOperator<BlockBehaviour.Properties> propertiesModifier) {
        this(type, propertiesModifier.apply(BlockBehaviour.Properties.of().strength(3.5F, 16F)));
    }

    public BlockTile(TYPE type, BlockBehaviour.Properties properties) {
        super(constructing(type, properties));
        CONSTRUCTING.remove();
        this.type = type;
    }

    private static BlockBehaviour.Properties constructing(BlockTypeTile<?> type, BlockBehaviour.Properties properties) {
        CONSTRUCTING.set(type);
        return properties;
    }

    // Adds the facing property that the type's AttributeStateFacing names.
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        BlockTypeTile<?> buildingType = type != null ? type : CONSTRUCTING.get();
        if (buildingType != null && buildingType.has(AttributeStateFacing.class)) {
            builder.add(buildingType.get(AttributeStateFacing.class).getFacingProperty());
        }
    }

    // A tile newly placed (not a state change of the same block) is told it was added.
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (oldState.getBlock() != state.getBlock() && level.getBlockEntity(pos) instanceof TileEntityMekanism tile) {
            tile.onAdded();
        }
        super.onPlace(state, level, pos, oldState, movedByPiston);
    }

    // Faces the clicked face (SELECTED_FACE), or back toward the placing player.
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        if (!type.has(AttributeStateFacing.class)) return state;
        AttributeStateFacing facing = type.get(AttributeStateFacing.class);
        return facing.setDirection(state, facing.getPlacementType() == AttributeStateFacing.FacePlacementType.SELECTED_FACE
                ? context.getClickedFace() : context.getNearestLookingDirection().getOpposite());
    }

    // Plain use opens the tile's screen.
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return level.getBlockEntity(pos) instanceof TileEntityMekanism tile ? tile.openGui(player) : InteractionResult.PASS;
    }

    @Override
    public TYPE getType() {
        return type;
    }

    @Override
    public ILangEntry getDescription() {
        return type.getDescription();
    }

    @Override
    public TileEntityTypeRegistryObject<TILE> getTileType() {
        return type.getTileType();
    }

    public static class BlockTileModel<TILE extends TileEntityMekanism, TYPE extends BlockTypeTile<TILE>> extends BlockTile<TILE, TYPE> {

        public BlockTileModel(TYPE type, UnaryOperator<BlockBehaviour.Properties> propertiesModifier) {
            super(type, propertiesModifier);
        }
    }
}
