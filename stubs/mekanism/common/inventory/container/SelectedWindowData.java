// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container;

public class SelectedWindowData {

    public static final SelectedWindowData UNSPECIFIED = new SelectedWindowData(WindowType.UNSPECIFIED);

    public final WindowType type;
    public final byte extraData;

    public SelectedWindowData(WindowType type) {
        this(type, (byte) 0);
    }

    public SelectedWindowData(WindowType type, byte extraData) {
        this.type = type;
        this.extraData = extraData;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedWindowData other && type == other.type && extraData == other.extraData;
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + extraData;
    }

    public enum WindowType {
        COLOR,
        CONFIRMATION,
        RENAME,
        SIDE_CONFIG,
        TRANSPORTER_CONFIG,
        UPGRADE,
        UNSPECIFIED
    }
}
