// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

// Which block state property holds the facing, and how placement picks it.
public class AttributeStateFacing implements Attribute {

    private final DirectionProperty facingProperty;
    private final FacePlacementType placementType;

    public AttributeStateFacing() {
        this(BlockStateProperties.HORIZONTAL_FACING);
    }

    public AttributeStateFacing(DirectionProperty facingProperty) {
        this(facingProperty, FacePlacementType.PLAYER_LOCATION);
    }

    public AttributeStateFacing(DirectionProperty facingProperty, FacePlacementType placementType) {
        this.facingProperty = facingProperty;
        this.placementType = placementType;
    }

    public DirectionProperty getFacingProperty() {
        return facingProperty;
    }

    public FacePlacementType getPlacementType() {
        return placementType;
    }

    public Direction getDirection(BlockState state) {
        return state.hasProperty(facingProperty) ? state.getValue(facingProperty) : Direction.NORTH;
    }

    public BlockState setDirection(BlockState state, Direction facing) {
        return state.hasProperty(facingProperty) ? state.setValue(facingProperty, facing) : state;
    }

    public enum FacePlacementType {
        PLAYER_LOCATION,
        SELECTED_FACE
    }
}
