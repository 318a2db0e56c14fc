// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.lib.math.voxel.IShape;
import mekanism.common.lib.math.voxel.VoxelCuboid;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class MultiblockData implements IContentsListener {

    public Set<BlockPos> locations = new ObjectOpenHashSet<>();
    public Set<BlockPos> internalLocations = new ObjectOpenHashSet<>();
    public Set<IValveHandler.ValveData> valves = new ObjectOpenHashSet<>();

    @Nullable
    public UUID inventoryID;
    public boolean hasMaster;
    @Nullable
    public BlockPos renderLocation;

    protected final List<IEnergyContainer> energyContainers = new ArrayList<>();
    protected final List<IChemicalTank> chemicalTanks = new ArrayList<>();

    private final Supplier<Level> worldSupplier;
    private final BooleanSupplier remoteSupplier;
    @Nullable
    private VoxelCuboid bounds;
    private boolean formed;
    private boolean dirty;

    public MultiblockData(TileEntityMekanism tile) {
        this.worldSupplier = tile::getLevel;
        this.remoteSupplier = tile::isRemote;
    }

    @Nullable
    public Level getLevel() {
        return worldSupplier.get();
    }

    public boolean isRemote() {
        return remoteSupplier.getAsBoolean();
    }

    // Runs once per server tick on the master; true when clients need an update.
    public boolean tick(Level world) {
        // In this stub, tick only returns and clears the dirty flag. Mekanism's own tick also does
        // per-tick upkeep of the structure's valves.
        boolean needsPacket = dirty;
        dirty = false;
        return needsPacket;
    }

    public boolean isFormed() {
        return formed;
    }

    public void setFormedForce(boolean formed) {
        this.formed = formed;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void onContentsChanged() {
        markDirty();
    }

    public boolean setShape(IShape shape) {
        if (shape instanceof VoxelCuboid cuboid) {
            bounds = cuboid;
            return true;
        }
        return false;
    }

    @Nullable
    public VoxelCuboid getBounds() {
        return bounds;
    }

    public int length() {
        return bounds == null ? 0 : bounds.length();
    }

    public int width() {
        return bounds == null ? 0 : bounds.width();
    }

    public int height() {
        return bounds == null ? 0 : bounds.height();
    }

    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        return isFormed() ? energyContainers : List.of();
    }

    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return isFormed() ? chemicalTanks : List.of();
    }

    public void writeUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putBoolean("formed", formed);
        if (renderLocation != null) {
            tag.put("renderLocation", NbtUtils.writeBlockPos(renderLocation));
        }
    }

    public void readUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        formed = tag.getBoolean("formed");
        renderLocation = tag.contains("renderLocation") ? NbtUtils.readBlockPos(tag, "renderLocation").orElse(null) : null;
    }
}
