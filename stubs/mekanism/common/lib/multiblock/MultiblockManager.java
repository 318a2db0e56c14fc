// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

// Creates validators and keeps the caches of one kind of multiblock by inventory id.
public class MultiblockManager<T extends MultiblockData> {

    private final String name;
    private final Supplier<MultiblockCache<T>> cacheSupplier;
    private final Supplier<IStructureValidator<T>> validatorSupplier;
    private final Map<UUID, MultiblockCache<T>> caches = new HashMap<>();

    public MultiblockManager(String name, Supplier<MultiblockCache<T>> cacheSupplier, Supplier<IStructureValidator<T>> validatorSupplier) {
        this.name = name;
        this.cacheSupplier = cacheSupplier;
        this.validatorSupplier = validatorSupplier;
    }

    public String getName() {
        return name;
    }

    public IStructureValidator<T> createValidator() {
        return validatorSupplier.get();
    }

    public MultiblockCache<T> createCache() {
        return cacheSupplier.get();
    }

    @Nullable
    public MultiblockCache<T> getCache(UUID id) {
        return caches.get(id);
    }

    public void trackCache(UUID id, MultiblockCache<T> cache) {
        caches.put(id, cache);
    }

    @Nullable
    public MultiblockCache<T> removeCache(UUID id) {
        return caches.remove(id);
    }

    public Map<UUID, MultiblockCache<T>> getCaches() {
        return caches;
    }

    public UUID getUniqueInventoryID() {
        UUID id = UUID.randomUUID();
        while (caches.containsKey(id)) {
            id = UUID.randomUUID();
        }
        return id;
    }
}
