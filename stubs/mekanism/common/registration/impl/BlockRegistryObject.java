// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import java.util.function.Consumer;
import java.util.function.Supplier;
import mekanism.api.text.IHasTranslationKey;
import mekanism.common.registration.MekanismDeferredHolder;
import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRegistryObject<BLOCK extends Block, ITEM extends Item> extends MekanismDeferredHolder<Block, BLOCK> implements ItemLike, IHasTranslationKey {

    private ItemRegistryObject<ITEM> itemHolder;

    public BlockRegistryObject(ResourceLocation id, Supplier<? extends BLOCK> factory) {
        super(id, factory);
    }

    void setItemHolder(ItemRegistryObject<ITEM> itemHolder) {
        this.itemHolder = itemHolder;
    }

    public ItemRegistryObject<ITEM> getItemHolder() {
        return itemHolder;
    }

    public BlockRegistryObject<BLOCK, ITEM> forItemHolder(Consumer<ItemRegistryObject<ITEM>> consumer) {
        consumer.accept(itemHolder);
        return this;
    }

    public BlockState defaultState() {
        return get().defaultBlockState();
    }

    @Override
    public Item asItem() {
        return itemHolder.get();
    }

    @Override
    public String getTranslationKey() {
        return Util.makeDescriptionId("block", getId());
    }
}
