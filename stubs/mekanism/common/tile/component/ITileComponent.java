// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component;

import mekanism.common.inventory.container.MekanismContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface ITileComponent {

    String getComponentKey();

    CompoundTag serialize(HolderLookup.Provider provider);

    void deserialize(CompoundTag nbt, HolderLookup.Provider provider);

    default void write(CompoundTag nbt, HolderLookup.Provider provider) {
        nbt.put(getComponentKey(), serialize(provider));
    }

    default void read(CompoundTag nbt, HolderLookup.Provider provider) {
        if (nbt.contains(getComponentKey())) {
            deserialize(nbt.getCompound(getComponentKey()), provider);
        }
    }

    default void addToUpdateTag(CompoundTag updateTag) {
    }

    default void readFromUpdateTag(CompoundTag updateTag) {
    }

    default void trackForMainContainer(MekanismContainer container) {
    }

    default void applyImplicitComponents(BlockEntity.DataComponentInput input) {
    }

    default void collectImplicitComponents(DataComponentMap.Builder builder) {
    }
}
