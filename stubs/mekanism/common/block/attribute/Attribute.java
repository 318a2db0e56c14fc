// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;
import mekanism.common.block.interfaces.ITypeBlock;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

// A property of a block type; blocks built from a BlockType are looked up through it.
public interface Attribute {

    @Nullable
    static <ATTRIBUTE extends Attribute> ATTRIBUTE get(Block block, Class<ATTRIBUTE> type) {
        return block instanceof ITypeBlock typeBlock ? typeBlock.getType().get(type) : null;
    }

    @Nullable
    static <ATTRIBUTE extends Attribute> ATTRIBUTE get(Holder<Block> block, Class<ATTRIBUTE> type) {
        return get(block.value(), type);
    }

    @Nullable
    static <ATTRIBUTE extends Attribute> ATTRIBUTE get(BlockState state, Class<ATTRIBUTE> type) {
        return get(state.getBlock(), type);
    }

    static boolean has(Block block, Class<? extends Attribute> type) {
        return get(block, type) != null;
    }

    static boolean has(Holder<Block> block, Class<? extends Attribute> type) {
        return has(block.value(), type);
    }

    static boolean has(BlockState state, Class<? extends Attribute> type) {
        return has(state.getBlock(), type);
    }

    @Nullable
    static <TIER extends ITier> TIER getTier(Block block, Class<TIER> tierClass) {
        AttributeTier<?> attr = get(block, AttributeTier.class);
        return attr != null && tierClass.isInstance(attr.tier()) ? tierClass.cast(attr.tier()) : null;
    }

    @Nullable
    static <TIER extends ITier> TIER getTier(Holder<Block> block, Class<TIER> tierClass) {
        return getTier(block.value(), tierClass);
    }

    @Nullable
    static BaseTier getBaseTier(Block block) {
        AttributeTier<?> attr = get(block, AttributeTier.class);
        return attr == null ? null : attr.tier().getBaseTier();
    }

    @Nullable
    static BaseTier getBaseTier(Holder<Block> block) {
        return getBaseTier(block.value());
    }

    @Nullable
    static Direction getFacing(BlockState state) {
        AttributeStateFacing attr = get(state, AttributeStateFacing.class);
        return attr == null ? null : attr.getDirection(state);
    }
}
