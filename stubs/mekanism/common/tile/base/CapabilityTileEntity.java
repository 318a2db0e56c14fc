// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.base;

import java.util.function.BiFunction;
import mekanism.common.capabilities.resolver.ICapabilityResolver;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import org.jetbrains.annotations.Nullable;

public abstract class CapabilityTileEntity extends TileEntityUpdateable {

    public CapabilityTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // Builds a provider that asks a resolver made per tile for the capability on the queried side.
    protected static <TILE extends CapabilityTileEntity, CAP> ICapabilityProvider<TILE, @Nullable Direction, CAP> capabilityProvider(
            BlockCapability<CAP, @Nullable Direction> capability,
            BiFunction<TILE, BlockCapability<CAP, @Nullable Direction>, ICapabilityResolver<@Nullable Direction>> resolverGetter) {
        return (tile, side) -> resolverGetter.apply(tile, capability).resolve(capability, side);
    }
}
