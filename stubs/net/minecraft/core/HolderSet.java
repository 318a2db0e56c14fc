// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public class HolderSet<T> implements Iterable<Holder<T>> {
    private final List<Holder<T>> contents;

    protected HolderSet(List<Holder<T>> contents) {
        this.contents = contents;
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new HolderSet<>(List.copyOf(holders));
    }

    public int size() {
        return contents.size();
    }

    public Holder<T> get(int index) {
        return contents.get(index);
    }

    public Stream<Holder<T>> stream() {
        return contents.stream();
    }

    // Holders compare by key when registered, otherwise by value.
    public boolean contains(Holder<T> holder) {
        for (Holder<T> h : contents) {
            // The value check also finds a direct holder of a registered object; Minecraft's
            // direct set matches by holder equality only.
            if (h.equals(holder) || h.value() == holder.value()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<Holder<T>> iterator() {
        return contents.iterator();
    }
}
