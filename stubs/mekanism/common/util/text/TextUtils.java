// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util.text;

import java.text.NumberFormat;
import java.util.Locale;

public class TextUtils {

    public static String format(double number) {
        return NumberFormat.getNumberInstance(Locale.ROOT).format(number);
    }
}
