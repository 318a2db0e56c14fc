// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import org.jetbrains.annotations.Nullable;

public interface IMultiblock<T extends MultiblockData> {

    BlockPos getBlockPos();

    T getMultiblock();

    T createMultiblock();

    MultiblockManager<T> getManager();

    void setMultiblock(T multiblock);

    @Nullable
    UUID getCacheID();

    void setCacheID(@Nullable UUID id);

    default void resetCache() {
        setCacheID(null);
    }

    default boolean canBeMaster() {
        return true;
    }

    boolean isMaster();
}
