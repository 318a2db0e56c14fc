// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

public class AttributeCustomSelectionBox implements Attribute {

    public static final AttributeCustomSelectionBox JSON = new AttributeCustomSelectionBox(true);
    public static final AttributeCustomSelectionBox JAVA = new AttributeCustomSelectionBox(false);

    private final boolean isJavaModel;

    private AttributeCustomSelectionBox(boolean isJson) {
        this.isJavaModel = !isJson;
    }

    public boolean isJavaModel() {
        return isJavaModel;
    }
}
