// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.security;

import mekanism.api.MekanismAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface IBlockSecurityUtils {

    IBlockSecurityUtils INSTANCE = MekanismAPI.getService(IBlockSecurityUtils.class);

    boolean canAccess(@Nullable Player player, @Nullable Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity);

    default boolean canAccess(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        return canAccess(player, level, pos, null, null);
    }

    default boolean canAccess(@Nullable Player player, @Nullable Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        return canAccess(player, level, pos, null, blockEntity);
    }

    boolean canAccessOrDisplayError(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockEntity blockEntity);

    @Nullable
    Object securityCapability(Level level, BlockPos pos, @Nullable BlockEntity blockEntity);
}
