// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.item.block;

import mekanism.api.tier.ITier;
import mekanism.common.block.attribute.Attribute;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class ItemBlockMekanism<BLOCK extends Block> extends BlockItem {

    private final BLOCK block;

    public ItemBlockMekanism(BLOCK block, Item.Properties properties) {
        super(block, properties);
        this.block = block;
    }

    @Override
    public BLOCK getBlock() {
        return block;
    }

    @Nullable
    public ITier getTier() {
        return Attribute.getTier(getBlock(), ITier.class);
    }
}
