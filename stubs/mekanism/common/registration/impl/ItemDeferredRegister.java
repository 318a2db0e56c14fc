// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import net.minecraft.core.registries.Registries;
import java.util.function.Function;
import java.util.function.Supplier;
import mekanism.common.attachments.containers.BaseContainerCreator;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.item.ItemModule;
import mekanism.common.registration.impl.ItemRegistryObject.AttachedContainers;
import mekanism.common.registration.MekanismDeferredRegister;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public class ItemDeferredRegister extends MekanismDeferredRegister<Item> {

    public ItemDeferredRegister(String namespace) {
        super(Registries.ITEM, namespace);
    }

    public ItemRegistryObject<Item> register(String name) {
        return registerItem(name, Item::new);
    }

    public ItemRegistryObject<Item> register(String name, Rarity rarity) {
        return registerItem(name, properties -> new Item(properties.rarity(rarity)));
    }

    public ItemRegistryObject<ItemModule> registerModule(ModuleRegistryObject<?> module, Rarity rarity) {
        return registerItem("module_" + module.getName(), properties -> new ItemModule(module, properties.rarity(rarity)));
    }

    public <ITEM extends Item> ItemRegistryObject<ITEM> registerUnburnable(String name, Function<Item.Properties, ITEM> sup) {
        return registerItem(name, properties -> sup.apply(properties.fireResistant()));
    }

    public <ITEM extends Item> ItemRegistryObject<ITEM> registerItem(String name, Function<Item.Properties, ITEM> sup) {
        return registerSupplied(name, () -> sup.apply(new Item.Properties()));
    }

    // Also gives each item its attached containers exposed as capabilities (energy...) once capabilities register.
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void register(IEventBus bus) {
        super.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, event -> getEntries().forEach(holder -> {
            if (holder instanceof ItemRegistryObject<?> item) {
                item.getAttachedContainers().stream().filter(AttachedContainers::exposeCapability)
                        .forEach(attached -> ((ContainerType) attached.type()).addDefaultCreator(item.get(), (BaseContainerCreator) attached.creators().get()));
            }
        }));
    }

    <ITEM extends Item> ItemRegistryObject<ITEM> registerSupplied(String name, Supplier<? extends ITEM> sup) {
        return registerHolder(new ItemRegistryObject<>(id(name), sup));
    }
}
