// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib;

// An RGBA colour with 0-255 channels.
public class Color {

    private final int r;
    private final int g;
    private final int b;
    private final int a;

    private Color(int r, int g, int b, int a) {
        this.r = r & 0xFF;
        this.g = g & 0xFF;
        this.b = b & 0xFF;
        this.a = a & 0xFF;
    }

    public static Color argbi(int a, int r, int g, int b) {
        return new Color(r, g, b, a);
    }

    public static Color rgbai(int r, int g, int b, int a) {
        return new Color(r, g, b, a);
    }

    public static Color rgbi(int r, int g, int b) {
        return new Color(r, g, b, 255);
    }

    public static Color argbd(double a, double r, double g, double b) {
        return new Color(toInt(r), toInt(g), toInt(b), toInt(a));
    }

    public static Color rgbad(double r, double g, double b, double a) {
        return new Color(toInt(r), toInt(g), toInt(b), toInt(a));
    }

    public static Color argb(int packed) {
        return new Color(packed >> 16, packed >> 8, packed, packed >> 24);
    }

    public static Color rgb(int packed) {
        return new Color(packed >> 16, packed >> 8, packed, 255);
    }

    private static int toInt(double channel) {
        return (int) Math.round(Math.max(0, Math.min(1, channel)) * 255);
    }

    public int r() {
        return r;
    }

    public int g() {
        return g;
    }

    public int b() {
        return b;
    }

    public int a() {
        return a;
    }

    public float rf() {
        return r / 255F;
    }

    public float gf() {
        return g / 255F;
    }

    public float bf() {
        return b / 255F;
    }

    public float af() {
        return a / 255F;
    }

    public int argb() {
        return a << 24 | r << 16 | g << 8 | b;
    }

    public int rgb() {
        return r << 16 | g << 8 | b;
    }

    public Color alpha(double alpha) {
        return new Color(r, g, b, toInt(alpha));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color other && argb() == other.argb();
    }

    @Override
    public int hashCode() {
        return argb();
    }
}
