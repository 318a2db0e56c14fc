// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.security;

import java.util.UUID;
import mekanism.api.MekanismAPI;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

// Access is allowed unless the tile has an owner and the player is someone else.
public class BlockSecurityUtils implements IBlockSecurityUtils {

    public static final BlockSecurityUtils INSTANCE = new BlockSecurityUtils();

    static {
        MekanismAPI.registerService(IBlockSecurityUtils.class, INSTANCE);
    }

    @Override
    public boolean canAccess(@Nullable Player player, @Nullable Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity) {
        // This stub checks only the owner. Mekanism also applies the tile's security mode, under
        // which a public tile is open to every player.
        if (blockEntity == null && level != null) {
            blockEntity = level.getBlockEntity(pos);
        }
        if (blockEntity instanceof TileEntityMekanism tile) {
            UUID owner = tile.getOwnerUUID();
            return owner == null || (player != null && owner.equals(player.getUUID()));
        }
        return true;
    }

    @Override
    public boolean canAccessOrDisplayError(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        // This stub shows nothing to a player who is denied. Mekanism also sends that player a
        // message saying the block cannot be accessed.
        return canAccess(player, level, pos, null, blockEntity);
    }

    @Nullable
    @Override
    public Object securityCapability(Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        return blockEntity instanceof TileEntityMekanism tile ? tile : null;
    }
}
