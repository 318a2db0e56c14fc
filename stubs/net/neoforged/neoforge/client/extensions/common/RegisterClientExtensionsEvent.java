// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final List<ItemRegistration> items = new ArrayList<>();

    @SafeVarargs
    public final void registerItem(IClientItemExtensions extensions, Holder<Item>... items) {
        // An item registered twice gets a second entry here; NeoForge throws instead.
        for (Holder<Item> item : items) this.items.add(new ItemRegistration(item, extensions));
    }

    public List<ItemRegistration> getItemRegistrations() {
        return Collections.unmodifiableList(this.items);
    }

    public record ItemRegistration(Holder<Item> item, IClientItemExtensions extensions) {
    }
}
