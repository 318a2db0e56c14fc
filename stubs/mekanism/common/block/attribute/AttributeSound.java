// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import mekanism.common.registration.impl.SoundEventRegistryObject;

public record AttributeSound(SoundEventRegistryObject<?> soundRegistrar) implements Attribute {
}
