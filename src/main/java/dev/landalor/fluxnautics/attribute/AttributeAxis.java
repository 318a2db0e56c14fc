/*
 * Block attribute that carries one fixed direction axis.
 */
package dev.landalor.fluxnautics.attribute;

import mekanism.common.block.attribute.Attribute;

import net.minecraft.core.Direction;

public record AttributeAxis(Direction.Axis axis) implements Attribute {
}
