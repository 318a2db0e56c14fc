// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.prefab;

import java.util.UUID;
import java.util.function.IntSupplier;
import mekanism.api.IConfigurable;
import mekanism.common.lib.multiblock.FormationProtocol;
import mekanism.common.lib.multiblock.IMultiblock;
import mekanism.common.lib.multiblock.MultiblockData;
import mekanism.common.lib.multiblock.Structure;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TileEntityMultiblock<T extends MultiblockData> extends TileEntityMekanism implements IMultiblock<T>, IConfigurable {

    // Ticks to wait before a tile that may be master tries to form.
    protected static final IntSupplier NO_DELAY = () -> 0;

    protected IntSupplier delaySupplier = () -> 20;
    @Nullable
    private T multiblock;
    @Nullable
    private UUID cacheID;
    @Nullable
    private Structure structure;
    private boolean isMaster;

    public TileEntityMultiblock(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    public T getMultiblock() {
        if (multiblock == null) {
            multiblock = createMultiblock();
        }
        return multiblock;
    }

    @Override
    public void setMultiblock(T multiblock) {
        this.multiblock = multiblock;
        this.isMaster = false;
    }

    @Override
    @Nullable
    public UUID getCacheID() {
        return cacheID;
    }

    @Override
    public void setCacheID(@Nullable UUID id) {
        this.cacheID = id;
    }

    @Override
    public boolean isMaster() {
        return isMaster;
    }

    @Nullable
    public Structure getStructure() {
        return structure;
    }

    @Override
    protected boolean onUpdateServer() {
        boolean needsPacket = super.onUpdateServer();
        if (level != null && canBeMaster() && !getMultiblock().isFormed() && ticker >= delaySupplier.getAsInt()) {
            Structure attempt = new Structure(this);
            FormationProtocol.FormationResult result = new FormationProtocol<>(this, attempt).doUpdate(level);
            if (result.isFormed()) {
                structure = attempt;
                isMaster = true;
                needsPacket = true;
            }
        }
        T data = getMultiblock();
        if (isMaster && data.isFormed()) {
            needsPacket |= data.tick(level);
        }
        needsPacket |= onUpdateServer(data);
        return needsPacket;
    }

    protected boolean onUpdateServer(T multiblock) {
        return false;
    }

    // A new part beside a formed structure of the same kind makes it form again: its contents go
    // to its cache first, and the master's next tick forms it with the new part and restores them.
    @Override
    @SuppressWarnings("unchecked")
    public void onAdded() {
        super.onAdded();
        if (level == null || level.isClientSide()) {
            return;
        }
        for (net.minecraft.core.Direction side : net.minecraft.core.Direction.values()) {
            if (level.getBlockEntity(getBlockPos().relative(side)) instanceof IMultiblock<?> other && other.getManager() == getManager()
                    && other.getMultiblock().isFormed()) {
                T data = (T) other.getMultiblock();
                mekanism.common.lib.multiblock.MultiblockCache<T> cache = data.inventoryID == null ? null : getManager().getCache(data.inventoryID);
                if (cache != null) {
                    cache.sync(data);
                }
                data.setFormedForce(false);
            }
        }
    }

    @Override
    public InteractionResult openGui(Player player) {
        return getMultiblock().isFormed() ? super.openGui(player) : InteractionResult.PASS;
    }

    @NotNull
    @Override
    public CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        getMultiblock().writeUpdateTag(updateTag, provider);
        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        getMultiblock().readUpdateTag(tag, provider);
    }
}
