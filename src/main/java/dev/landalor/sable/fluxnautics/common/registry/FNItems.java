/*
 * Registers three items through a Mekanism item register: a plain epic-rarity material, a rare
 * module item tied to the decloaker module in FNModules, and a conduit item built by its own
 * class.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.items.ConduitItem;

import mekanism.common.item.ItemModule;
import mekanism.common.registration.impl.ItemDeferredRegister;
import mekanism.common.registration.impl.ItemRegistryObject;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class FNItems {

    public static final ItemDeferredRegister ITEMS =
            new ItemDeferredRegister("fluxnautics");

    public static final ItemRegistryObject<Item> FORCEFIELD_MATRIX =
            ITEMS.register("forcefield_matrix", Rarity.EPIC);

    public static final ItemRegistryObject<ItemModule> MODULE_DECLOAKER =
            ITEMS.registerModule(FNModules.DECLOAKER, Rarity.RARE);

    public static final ItemRegistryObject<ConduitItem> CONDUIT_CORE =
            ITEMS.registerItem("conduit_core", ConduitItem::new);

}
