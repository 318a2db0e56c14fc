// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.filter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;
import mekanism.api.IContentsListener;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableInt;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

// Ordered list of filters of one kind; each is saved with its filter type's codec.
public class SortableFilterManager<FILTER extends IFilter<?>> {

    private static final String FILTERS_KEY = "filters";
    private static final Codec<FilterType> TYPE_CODEC = FilterType.CODEC;

    private final Class<? super FILTER> filterClass;
    private final IContentsListener markForSave;
    private final List<FILTER> filters = new ArrayList<>();
    private List<FILTER> enabledFilters = List.of();

    public SortableFilterManager(Class<? super FILTER> filterClass, IContentsListener markForSave) {
        this.filterClass = filterClass;
        this.markForSave = markForSave;
    }

    public List<FILTER> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    public List<FILTER> getEnabledFilters() {
        return enabledFilters;
    }

    public int count() {
        return filters.size();
    }

    public boolean addFilter(FILTER filter) {
        filters.add(filter);
        changed();
        return true;
    }

    public boolean removeFilter(FILTER filter) {
        if (filters.remove(filter)) {
            changed();
            return true;
        }
        return false;
    }

    // Puts the filter in the place of the one equal to the original.
    public void replaceFilter(FILTER original, FILTER filter) {
        int index = filters.indexOf(original);
        if (index != -1) {
            filters.set(index, filter);
            changed();
        }
    }

    public <DATA> boolean anyEnabledMatch(DATA data, BiPredicate<FILTER, DATA> validator) {
        for (FILTER filter : enabledFilters) {
            if (validator.test(filter, data)) {
                return true;
            }
        }
        return false;
    }

    private void changed() {
        List<FILTER> enabled = new ArrayList<>();
        for (FILTER filter : filters) {
            if (filter.isEnabled()) {
                enabled.add(filter);
            }
        }
        enabledFilters = Collections.unmodifiableList(enabled);
        markForSave.onContentsChanged();
    }

    public void addContainerTrackers(MekanismContainer container) {
        // Only the filter count is tracked, and the value received is dropped, so no filters reach
        // the client here; Mekanism syncs the filter list itself.
        container.track(SyncableInt.create(filters::size, size -> {
        }));
    }

    /**
     * The provider is ignored, and filters are encoded with plain NbtOps with no registry access.
     */
    public void writeToNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        ListTag list = new ListTag();
        for (FILTER filter : filters) {
            CompoundTag entry = new CompoundTag();
            entry.put("type", TYPE_CODEC.encodeStart(NbtOps.INSTANCE, filter.getFilterType()).getOrThrow());
            entry.put("data", encode(filter));
            list.add(entry);
        }
        nbt.put(FILTERS_KEY, list);
    }

    public void readFromNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        filters.clear();
        ListTag list = nbt.getList(FILTERS_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            TYPE_CODEC.parse(NbtOps.INSTANCE, entry.get("type")).result().ifPresent(type -> {
                IFilter<?> filter = codecOf(type).parse(NbtOps.INSTANCE, entry.get("data")).result().orElse(null);
                if (filterClass.isInstance(filter)) {
                    filters.add(cast(filter));
                }
            });
        }
        changed();
    }

    private Tag encode(FILTER filter) {
        return codecOf(filter.getFilterType()).encodeStart(NbtOps.INSTANCE, filter).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    private static Codec<IFilter<?>> codecOf(FilterType type) {
        return ((MapCodec<IFilter<?>>) type.codec()).codec();
    }

    @SuppressWarnings("unchecked")
    private FILTER cast(IFilter<?> filter) {
        return (FILTER) filter;
    }
}
