/*
 * Holds the item deferred register and one creative tab. The tab's contents are collected when it
 * is displayed: every entry of ITEMS first, then the item form of every primary block entry in
 * BlockRegistry.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.lang.SFLang;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemRegistry {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "fluxnautics");

    public static class ModItemTab {
        /**
         * Declared before SF_ITEM_TAB, which registers itself on this register during static
         * initialization.
         */
        public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fluxnautics");

        /**
         * The icon and the contents are lambdas, so ION_THRUSTER and both registers are read when
         * the tab is built for display, not when it is registered.
         */
        public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SF_ITEM_TAB = CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
                        .icon(() -> BlockRegistry.ION_THRUSTER.asItem().getDefaultInstance())
                        .title(Component.translatable(SFLang.GUI_ITEM_GROUP.getTranslationKey()))
                        .displayItems((displayParameters, output) -> {
                            ITEMS.getEntries().forEach(itemRegistryObject -> {
                                output.accept((ItemLike) itemRegistryObject.get());
                            });

                            // Each block provider's value is cast to Block and turned into its
                            // item with asItem, so blocks appear after the standalone items.
                            BlockRegistry.BLOCKS.getPrimaryEntries().forEach(iBlockProvider -> {
                                output.accept(((Block) iBlockProvider.get()).asItem());
                            });
                        })
                        .build());
    }

}
