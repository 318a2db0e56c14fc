// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.blocktype;

import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongSupplier;
import mekanism.api.Upgrade;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.block.interfaces.ITypeBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

// Description and attributes shared by the blocks made from this type.
public class BlockType {

    private final Map<Class<? extends Attribute>, Attribute> attributeMap = new LinkedHashMap<>();
    private final ILangEntry description;
    @Nullable
    private VoxelShape[] customShape;

    public BlockType(ILangEntry description) {
        this.description = description;
    }

    public static boolean is(Block block, BlockType... types) {
        if (block instanceof ITypeBlock typeBlock) {
            BlockType blockType = typeBlock.getType();
            for (BlockType type : types) {
                if (blockType == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public ILangEntry getDescription() {
        return description;
    }

    public boolean has(Class<? extends Attribute> type) {
        return attributeMap.containsKey(type);
    }

    @Nullable
    public <ATTRIBUTE extends Attribute> ATTRIBUTE get(Class<ATTRIBUTE> type) {
        return type.cast(attributeMap.get(type));
    }

    public Collection<Attribute> getAll() {
        return attributeMap.values();
    }

    @Nullable
    public VoxelShape[] getCustomShape() {
        return customShape;
    }

    protected void add(Attribute... attributes) {
        for (Attribute attribute : attributes) {
            attributeMap.put(attribute.getClass(), attribute);
        }
    }

    @SafeVarargs
    protected final void remove(Class<? extends Attribute>... attributes) {
        for (Class<? extends Attribute> attribute : attributes) {
            attributeMap.remove(attribute);
        }
    }

    public static class BlockTypeBuilder<BLOCK extends BlockType, BUILDER extends BlockTypeBuilder<BLOCK, BUILDER>> {

        protected final BLOCK holder;

        protected BlockTypeBuilder(BLOCK holder) {
            this.holder = holder;
        }

        public static BlockTypeBuilder<BlockType, ?> createBlock(ILangEntry description) {
            return new BlockTypeBuilder<>(new BlockType(description));
        }

        @SuppressWarnings("unchecked")
        protected BUILDER self() {
            return (BUILDER) this;
        }

        public final BUILDER with(Attribute... attributes) {
            holder.add(attributes);
            return self();
        }

        @SafeVarargs
        public final BUILDER without(Class<? extends Attribute>... attributes) {
            holder.remove(attributes);
            return self();
        }

        public BUILDER withEnergyConfig(LongSupplier energyUsage, LongSupplier energyStorage) {
            return with(new AttributeEnergy(energyUsage, energyStorage));
        }

        public BUILDER withEnergyConfig(LongSupplier energyStorage) {
            return with(new AttributeEnergy(() -> 0L, energyStorage));
        }

        public BUILDER withSupportedUpgrades(Upgrade... upgrades) {
            EnumSet<Upgrade> set = EnumSet.noneOf(Upgrade.class);
            for (Upgrade upgrade : upgrades) {
                set.add(upgrade);
            }
            return with(new AttributeUpgradeSupport(set));
        }

        public BUILDER withCustomShape(VoxelShape[] shape) {
            ((BlockType) holder).customShape = shape;
            return self();
        }

        public BUILDER withBounding(AttributeHasBounding.HandleBoundingBlock boundingPositions) {
            return with(new AttributeHasBounding(boundingPositions));
        }

        public BUILDER withComputerSupport(String name) {
            return with(new Attributes.AttributeComputerIntegration(name));
        }

        public BUILDER externalMultiblock() {
            return with(new Attributes.AttributeMultiblock());
        }

        public BLOCK build() {
            return holder;
        }
    }
}
