// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util.text;

import mekanism.api.functions.CharPredicate;

public class InputValidator {

    public static final CharPredicate DIGIT = Character::isDigit;
    public static final CharPredicate DIGIT_OR_NEGATIVE = DIGIT.or(from('-'));

    public static CharPredicate from(char... chars) {
        return c -> {
            for (char allowed : chars) {
                if (c == allowed) {
                    return true;
                }
            }
            return false;
        };
    }
}
