package dev.landalor.fluxnautics.util;

import com.mojang.serialization.Codec;

import java.awt.Color;

import org.joml.Vector3d;

/**
 * The mod's colours and the Oklab / OkLCh conversions used to shift hues.
 */
public class SFColors {
    public static final int MEDIA_OURPLE = 0x9B59D0;
    public static final int MEDIA_OURPLE_ARGB = 0xFF000000 | MEDIA_OURPLE;
    public static final int DARK_GREY_ARGB = 0xFF3F3F3F;
    /** An ARGB colour as a plain int. */
    public static final Codec<Integer> COLOR_CODEC = Codec.INT;

    /** sRGB colour to Oklab (L, a, b). */
    public static Vector3d toOklab(Color color) {
        double r = toLinear(color.getRed() / 255.0);
        double g = toLinear(color.getGreen() / 255.0);
        double b = toLinear(color.getBlue() / 255.0);
        double l = Math.cbrt(0.4122214708 * r + 0.5363325363 * g + 0.0514459929 * b);
        double m = Math.cbrt(0.2119034982 * r + 0.6806995451 * g + 0.1073969566 * b);
        double s = Math.cbrt(0.0883024619 * r + 0.2817188376 * g + 0.6299787005 * b);
        return new Vector3d(
            0.2104542553 * l + 0.7936177850 * m - 0.0040720468 * s,
            1.9779984951 * l - 2.4285922050 * m + 0.4505937099 * s,
            0.0259040371 * l + 0.7827717662 * m - 0.8086757660 * s);
    }

    /** Oklab (L, a, b) to LCh: lightness, chroma and the hue in radians as z. */
    public static Vector3d LabToLCh(Vector3d lab) {
        return new Vector3d(lab.x, Math.hypot(lab.y, lab.z), Math.atan2(lab.z, lab.y));
    }

    /** OkLCh (hue in radians) to an sRGB colour, clamped into range. */
    public static Color LChOklab(float lightness, float chroma, float hue) {
        double a = chroma * Math.cos(hue);
        double b = chroma * Math.sin(hue);
        double l = Math.pow(lightness + 0.3963377774 * a + 0.2158037573 * b, 3);
        double m = Math.pow(lightness - 0.1055613458 * a - 0.0638541728 * b, 3);
        double s = Math.pow(lightness - 0.0894841775 * a - 1.2914855480 * b, 3);
        return new Color(
            toSrgb(4.0767416621 * l - 3.3077115913 * m + 0.2309699292 * s),
            toSrgb(-1.2684380046 * l + 2.6097574011 * m - 0.3413193965 * s),
            toSrgb(-0.0041960863 * l - 0.7034186147 * m + 1.7076147010 * s));
    }

    private static double toLinear(double c) {
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static float toSrgb(double c) {
        double v = c <= 0.0031308 ? c * 12.92 : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
        return (float) Math.clamp(v, 0, 1);
    }
}
