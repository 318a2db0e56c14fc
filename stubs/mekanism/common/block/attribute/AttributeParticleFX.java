// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

public class AttributeParticleFX implements Attribute {
}
