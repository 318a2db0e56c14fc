// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import org.jetbrains.annotations.Nullable;

// One forming attempt: the validator collects positions, then the data is built, filled from caches and handed to every member tile.
public class FormationProtocol<T extends MultiblockData> {

    public final Set<BlockPos> locations = new ObjectOpenHashSet<>();
    public final Set<BlockPos> internalLocations = new ObjectOpenHashSet<>();
    public final Set<IValveHandler.ValveData> valves = new ObjectOpenHashSet<>();
    public final Map<UUID, MultiblockCache<T>> idsFound = new LinkedHashMap<>();

    private final IMultiblock<T> pointer;
    private final Structure structure;
    private final MultiblockManager<T> manager;

    public FormationProtocol(IMultiblock<T> tile, Structure structure) {
        this.pointer = tile;
        this.structure = structure;
        this.manager = tile.getManager();
    }

    public FormationResult doUpdate(Level level) {
        IStructureValidator<T> validator = manager.createValidator();
        validator.init(level, manager, structure);
        if (!validator.precheck()) {
            return FormationResult.FAIL;
        }
        Long2ObjectMap<ChunkAccess> chunkMap = new Long2ObjectOpenHashMap<>();
        FormationResult result = validator.validate(this, chunkMap);
        if (!result.isFormed()) {
            return result;
        }
        T data = pointer.createMultiblock();
        data.locations.addAll(locations);
        data.internalLocations.addAll(internalLocations);
        data.valves.addAll(valves);
        result = validator.postcheck(data, chunkMap);
        if (!result.isFormed()) {
            return result;
        }
        UUID id;
        MultiblockCache<T> cache;
        if (idsFound.isEmpty()) {
            id = manager.getUniqueInventoryID();
            cache = manager.createCache();
        } else {
            MultiblockCache.RejectContents rejects = new MultiblockCache.RejectContents();
            id = null;
            cache = null;
            for (Map.Entry<UUID, MultiblockCache<T>> entry : idsFound.entrySet()) {
                if (id == null) {
                    id = entry.getKey();
                    cache = entry.getValue();
                } else {
                    cache.merge(entry.getValue(), rejects);
                    manager.removeCache(entry.getKey());
                }
            }
        }
        cache.apply(level.registryAccess(), data);
        cache.sync(data);
        manager.trackCache(id, cache);
        data.inventoryID = id;
        data.hasMaster = true;
        data.setFormedForce(true);
        structure.setMultiblockData(data);
        for (BlockPos pos : locations) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof IMultiblock<?> member && member.getManager() == manager) {
                assign(member, data, id);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void assign(IMultiblock<?> member, T data, UUID id) {
        IMultiblock<T> tile = (IMultiblock<T>) member;
        tile.setMultiblock(data);
        tile.setCacheID(id);
    }

    public enum CasingType {
        FRAME,
        VALVE,
        OTHER,
        INVALID;

        public boolean isFrame() {
            return this == FRAME;
        }

        public boolean isValve() {
            return this == VALVE;
        }
    }

    @FunctionalInterface
    public interface FormationChecker<NODE> {

        boolean check(Level level, Long2ObjectMap<ChunkAccess> chunkMap, BlockPos start, NODE ctx, BlockPos pos);
    }

    public static class FormationResult {

        public static final FormationResult SUCCESS = new FormationResult(true, null);
        public static final FormationResult FAIL = new FormationResult(false, null);

        private final boolean formed;
        @Nullable
        private final Component resultText;

        private FormationResult(boolean formed, @Nullable Component resultText) {
            this.formed = formed;
            this.resultText = resultText;
        }

        public static FormationResult fail(Component text) {
            return new FormationResult(false, text);
        }

        public boolean isFormed() {
            return formed;
        }

        @Nullable
        public Component getResultText() {
            return resultText;
        }
    }
}
