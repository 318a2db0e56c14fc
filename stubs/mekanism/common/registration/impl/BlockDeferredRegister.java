// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import net.minecraft.core.registries.Registries;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import mekanism.common.registration.MekanismDeferredRegister;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

// Registers each block together with its item, under the same name.
public class BlockDeferredRegister extends MekanismDeferredRegister<Block> {

    private final ItemDeferredRegister itemRegister;
    private final List<BlockRegistryObject<?, ?>> primaryEntries = new ArrayList<>();

    public BlockDeferredRegister(String namespace) {
        super(Registries.BLOCK, namespace);
        this.itemRegister = new ItemDeferredRegister(namespace);
    }

    public <BLOCK extends Block> BlockRegistryObject<BLOCK, BlockItem> register(String name, Supplier<? extends BLOCK> blockSupplier) {
        return register(name, blockSupplier, BlockItem::new);
    }

    public <BLOCK extends Block, ITEM extends Item> BlockRegistryObject<BLOCK, ITEM> register(String name, Supplier<? extends BLOCK> blockSupplier,
          BiFunction<BLOCK, Item.Properties, ITEM> itemCreator) {
        BlockRegistryObject<BLOCK, ITEM> blockHolder = registerHolder(new BlockRegistryObject<>(id(name), blockSupplier));
        blockHolder.setItemHolder(itemRegister.registerSupplied(name, () -> itemCreator.apply(blockHolder.get(), new Item.Properties())));
        primaryEntries.add(blockHolder);
        return blockHolder;
    }

    public List<BlockRegistryObject<?, ?>> getPrimaryEntries() {
        return Collections.unmodifiableList(primaryEntries);
    }

    @Override
    public void register(IEventBus bus) {
        super.register(bus);
        itemRegister.register(bus);
    }
}
