// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.qio;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import net.minecraft.world.item.ItemStack;

// A QIO network: its drives hold up to totalCapacity items and typeCapacity distinct item types.
public class QIOFrequency extends Frequency {
    private final long totalCapacity;
    private final int typeCapacity;
    private final List<ItemStack> types = new ArrayList<>();
    private final List<Long> counts = new ArrayList<>();

    public QIOFrequency(String name, long totalCapacity, int typeCapacity) {
        super(FrequencyType.QIO, name);
        this.totalCapacity = totalCapacity;
        this.typeCapacity = typeCapacity;
    }

    private long getTotalItemCount() {
        return counts.stream().mapToLong(Long::longValue).sum();
    }

    // Stores up to amount of the type (the stack's count is ignored) and returns how many fit.
    public long massInsert(ItemStack type, long amount) {
        if (type.isEmpty() || amount <= 0) {
            return 0;
        }
        int index = indexOf(type);
        if (index < 0 && types.size() >= typeCapacity) {
            return 0;
        }
        long inserted = Math.min(amount, totalCapacity - getTotalItemCount());
        if (inserted <= 0) {
            return 0;
        }
        if (index < 0) {
            types.add(type.copyWithCount(1));
            counts.add(inserted);
        } else {
            counts.set(index, counts.get(index) + inserted);
        }
        return inserted;
    }

    private int indexOf(ItemStack type) {
        for (int i = 0; i < types.size(); i++) {
            if (ItemStack.isSameItemSameComponents(types.get(i), type)) {
                return i;
            }
        }
        return -1;
    }
}
