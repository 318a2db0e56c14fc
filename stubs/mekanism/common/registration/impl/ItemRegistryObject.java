// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.config.IMekanismConfig;
import mekanism.api.text.IHasTranslationKey;
import mekanism.common.registration.MekanismDeferredHolder;
import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ItemRegistryObject<ITEM extends Item> extends MekanismDeferredHolder<Item, ITEM> implements ItemLike, IHasTranslationKey {

    private final List<AttachedContainers> containers = new ArrayList<>();

    public ItemRegistryObject(ResourceLocation id, Supplier<? extends ITEM> factory) {
        super(id, factory);
    }

    @Override
    public Item asItem() {
        return get();
    }

    @Override
    public String getTranslationKey() {
        return Util.makeDescriptionId("item", getId());
    }

    public ItemRegistryObject<ITEM> addAttachedContainerCapabilities(ContainerType<?, ?, ?> type, Supplier<?> defaultCreators, IMekanismConfig... requiredConfigs) {
        containers.add(new AttachedContainers(type, defaultCreators, true, List.of(requiredConfigs)));
        return this;
    }

    public ItemRegistryObject<ITEM> addAttachmentOnlyContainers(ContainerType<?, ?, ?> type, Supplier<?> defaultCreators) {
        containers.add(new AttachedContainers(type, defaultCreators, false, List.of()));
        return this;
    }

    public List<AttachedContainers> getAttachedContainers() {
        return containers;
    }

    public record AttachedContainers(ContainerType<?, ?, ?> type, Supplier<?> creators, boolean exposeCapability, List<IMekanismConfig> requiredConfigs) {
    }
}
