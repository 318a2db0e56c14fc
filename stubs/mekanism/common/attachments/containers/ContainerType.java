// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.containers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A kind of container items can carry: per item the creator of its containers, per stack the containers made for it.
public class ContainerType<CONTAINER, ATTACHED, HANDLER> {

    public static final ContainerType<IInventorySlot, List<ItemStack>, IInventorySlot> ITEM = new ContainerType<>("item");
    public static final ContainerType<IEnergyContainer, List<Long>, IEnergyContainer> ENERGY = new ContainerType<>("energy");
    public static final ContainerType<IChemicalTank, List<Object>, IChemicalTank> CHEMICAL = new ContainerType<>("chemical");

    private final String name;
    private final Map<Item, BaseContainerCreator<? extends CONTAINER>> creators = new HashMap<>();
    private final Map<ItemStack, List<CONTAINER>> attached = new WeakHashMap<>();

    private ContainerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addDefaultCreator(Item item, BaseContainerCreator<? extends CONTAINER> creator) {
        creators.put(item, creator);
    }

    public boolean supports(ItemStack stack) {
        return !stack.isEmpty() && creators.containsKey(stack.getItem());
    }

    public List<CONTAINER> getAttachmentContainersIfPresent(ItemStack stack) {
        if (!supports(stack)) {
            return List.of();
        }
        // Containers are kept per stack object here, so a copy of a stack gets new ones;
        // Mekanism's containers read and write the stack's data components instead.
        return attached.computeIfAbsent(stack, s -> List.copyOf(creators.get(s.getItem()).create(this, s)));
    }

    @Override
    public String toString() {
        return name;
    }
}
