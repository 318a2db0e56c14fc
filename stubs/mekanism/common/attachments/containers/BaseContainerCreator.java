// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.containers;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

// The containers an item carries, made per stack in order.
public class BaseContainerCreator<CONTAINER> {

    private final List<ContainerCreator<? extends CONTAINER>> creators;

    public BaseContainerCreator(List<ContainerCreator<? extends CONTAINER>> creators) {
        this.creators = List.copyOf(creators);
    }

    public int totalContainers() {
        return creators.size();
    }

    public List<CONTAINER> create(ContainerType<?, ?, ?> type, ItemStack attachedTo) {
        List<CONTAINER> containers = new ArrayList<>(creators.size());
        for (int i = 0; i < creators.size(); i++) {
            containers.add(creators.get(i).create(type, attachedTo, i));
        }
        return containers;
    }
}
