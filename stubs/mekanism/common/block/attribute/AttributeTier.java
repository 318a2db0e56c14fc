// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import mekanism.api.tier.ITier;

public record AttributeTier<TIER extends ITier>(TIER tier) implements Attribute {
}
