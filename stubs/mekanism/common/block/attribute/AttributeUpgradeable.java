// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import java.util.function.Supplier;
import mekanism.common.registration.impl.BlockRegistryObject;

// The block this one turns into when upgraded; the supplier may give null for the last tier.
public class AttributeUpgradeable implements Attribute {

    private final Supplier<BlockRegistryObject<?, ?>> upgradeBlock;

    public AttributeUpgradeable(Supplier<BlockRegistryObject<?, ?>> upgradeBlock) {
        this.upgradeBlock = upgradeBlock;
    }

    public BlockRegistryObject<?, ?> getUpgradeBlock() {
        return upgradeBlock.get();
    }
}
