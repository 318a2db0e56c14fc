// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import mekanism.common.lib.transmitter.TransmissionType;

public record AttributeSideConfig(TransmissionType... supportedTypes) implements Attribute {
}
