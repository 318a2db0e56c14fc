// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.item.gear;

import mekanism.common.registries.MekanismItems;
import mekanism.common.util.StorageUtils;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemAtomicDisassembler extends Item {

    public ItemAtomicDisassembler(Item.Properties properties) {
        super(properties);
    }

    public static ItemStack fullyChargedStack() {
        return StorageUtils.getFilledEnergyVariant(MekanismItems.ATOMIC_DISASSEMBLER);
    }
}
