// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

public final class Attributes {

    private Attributes() {
    }

    public static final Attribute ACTIVE = new AttributeActive();
    public static final Attribute INVENTORY = new AttributeInventory();
    public static final Attribute REDSTONE = new AttributeRedstone();
    public static final Attribute SECURITY = new AttributeSecurity();

    public static class AttributeActive implements Attribute {
    }

    public static class AttributeInventory implements Attribute {
    }

    public static class AttributeRedstone implements Attribute {
    }

    public static class AttributeSecurity implements Attribute {
    }

    public static class AttributeMultiblock implements Attribute {
    }

    public record AttributeComputerIntegration(String name) implements Attribute {
    }

    public record AttributeCustomResistance(float resistance) implements Attribute {
    }
}
