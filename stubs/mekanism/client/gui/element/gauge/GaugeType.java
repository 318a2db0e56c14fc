// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.gauge;

public enum GaugeType {
    STANDARD(18, 60),
    SMALL_MED(18, 46),
    MEDIUM(18, 28),
    WIDE(66, 50);

    private final int width;
    private final int height;

    GaugeType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGaugeWidth() {
        return width;
    }

    public int getGaugeHeight() {
        return height;
    }
}
