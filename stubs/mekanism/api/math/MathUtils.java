// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.math;

public final class MathUtils {

    private MathUtils() {
    }

    public static long clampToLong(double value) {
        if (value >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        } else if (value <= Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        return (long) value;
    }

    public static long ceilToLong(double value) {
        return clampToLong(Math.ceil(value));
    }

    public static long multiplyClamped(long a, long b) {
        long high = Math.multiplyHigh(a, b);
        long low = a * b;
        if ((high == 0 && low >= 0) || (high == -1 && low < 0)) {
            return low;
        }
        return (a < 0) == (b < 0) ? Long.MAX_VALUE : Long.MIN_VALUE;
    }
}
