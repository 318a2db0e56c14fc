// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class MekanismTags {

    public static class Items {

        public static final TagKey<Item> PELLETS_ANTIMATTER = tag("pellets/antimatter");
        public static final TagKey<Item> PELLETS_POLONIUM = tag("pellets/polonium");
        public static final TagKey<Item> CIRCUITS_ULTIMATE = tag("circuits/ultimate");
        public static final TagKey<Item> ALLOYS_ULTIMATE = tag("alloys/ultimate");
        public static final TagKey<Item> ENRICHED_DIAMOND = tag("enriched/diamond");

        private static TagKey<Item> tag(String name) {
            return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }

    public static class Blocks {

        public static final TagKey<Block> ATOMIC_DISASSEMBLER_ORE = TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("mekanism", "atomic_disassembler_ore"));
    }
}
