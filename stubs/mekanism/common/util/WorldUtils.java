// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public class WorldUtils {

    public static boolean isBlockLoaded(@Nullable BlockGetter world, BlockPos pos) {
        if (world == null) {
            return false;
        }
        return !(world instanceof Level level) || level.isLoaded(pos);
    }

    @Nullable
    public static BlockEntity getTileEntity(@Nullable BlockGetter world, BlockPos pos) {
        if (!isBlockLoaded(world, pos)) {
            return null;
        }
        return world.getBlockEntity(pos);
    }

    @Nullable
    public static <T extends BlockEntity> T getTileEntity(Class<T> clazz, @Nullable BlockGetter world, BlockPos pos) {
        BlockEntity tile = getTileEntity(world, pos);
        return clazz.isInstance(tile) ? clazz.cast(tile) : null;
    }

    @Nullable
    public static <T, C> T getCapability(@Nullable Level level, BlockCapability<T, C> capability, BlockPos pos, C context) {
        if (!isBlockLoaded(level, pos)) {
            return null;
        }
        return level.getCapability(capability, pos, context);
    }

    public static List<ItemEntity> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity tile, @Nullable Player player, ItemStack tool,
          boolean removeBlock) {
        List<ItemEntity> drops = new ArrayList<>();
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack stack : Block.getDrops(state, serverLevel, pos, tile, player, tool)) {
                drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
            if (removeBlock) {
                level.removeBlock(pos, false);
            }
        }
        return drops;
    }
}
