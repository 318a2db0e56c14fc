// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.item;

import mekanism.common.registration.impl.ModuleRegistryObject;
import net.minecraft.world.item.Item;

public class ItemModule extends Item {

    private final ModuleRegistryObject<?> moduleData;

    public ItemModule(ModuleRegistryObject<?> moduleData, Item.Properties properties) {
        super(properties);
        this.moduleData = moduleData;
    }

    public ModuleRegistryObject<?> getModuleData() {
        return moduleData;
    }
}
