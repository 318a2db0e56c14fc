// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.item;

import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Only the mode lookup is kept here; using this item on a block does nothing, unlike Mekanism's
 * configurator.
 */
public class ItemConfigurator extends Item {

    public ItemConfigurator(Item.Properties properties) {
        super(properties);
    }

    public ConfiguratorMode getMode(ItemStack stack) {
        return stack.getOrDefault(MekanismDataComponents.CONFIGURATOR_MODE, ConfiguratorMode.CONFIGURATE_ITEMS);
    }

    public enum ConfiguratorMode {
        CONFIGURATE_ITEMS(TransmissionType.ITEM),
        CONFIGURATE_FLUIDS(TransmissionType.FLUID),
        CONFIGURATE_CHEMICALS(TransmissionType.CHEMICAL),
        CONFIGURATE_ENERGY(TransmissionType.ENERGY),
        CONFIGURATE_HEAT(TransmissionType.HEAT),
        EMPTY(null),
        ROTATE(null),
        WRENCH(null);

        @Nullable
        private final TransmissionType transmission;

        ConfiguratorMode(@Nullable TransmissionType transmission) {
            this.transmission = transmission;
        }

        public boolean isConfigurating() {
            return transmission != null;
        }

        @Nullable
        public TransmissionType getTransmission() {
            return transmission;
        }
    }
}
