/*
 * Mekanism block attribute that holds one fixed Direction.Axis value.
 */
package dev.landalor.sable.fluxnautics.common.attribute;

import mekanism.common.block.attribute.Attribute;

import net.minecraft.core.Direction;

public record AttributeAxis(Direction.Axis axis) implements Attribute {
}
