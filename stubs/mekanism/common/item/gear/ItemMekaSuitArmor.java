// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.item.gear;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A MekaSuit piece: while worn, its enabled modules tick.
public class ItemMekaSuitArmor extends Item {

    public ItemMekaSuitArmor(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        if (entity instanceof Player player && container != null && player.getInventory().armor.contains(stack)) {
            for (IModule<?> module : container.modules()) {
                if (module.isEnabled()) {
                    tick(module, container, stack, player);
                }
            }
        }
    }

    private static <MODULE extends ICustomModule<MODULE>> void tick(IModule<MODULE> module, IModuleContainer container, ItemStack stack, Player player) {
        if (player.level().isClientSide()) {
            module.getCustomInstance().tickClient(module, container, stack, player);
        } else {
            module.getCustomInstance().tickServer(module, container, stack, player);
        }
    }
}
