// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import java.util.Set;
import mekanism.api.Upgrade;

public record AttributeUpgradeSupport(Set<Upgrade> supportedUpgrades) implements Attribute {
}
