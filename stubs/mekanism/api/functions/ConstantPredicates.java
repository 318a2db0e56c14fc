// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.functions;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.AutomationType;

public final class ConstantPredicates {

    private ConstantPredicates() {
    }

    public static <T> Predicate<T> alwaysTrue() {
        return t -> true;
    }

    public static <T> Predicate<T> alwaysFalse() {
        return t -> false;
    }

    public static <T, U> BiPredicate<T, U> alwaysTrueBi() {
        return (t, u) -> true;
    }

    public static <T> BiPredicate<T, AutomationType> notExternal() {
        return (t, automationType) -> automationType != AutomationType.EXTERNAL;
    }

    public static <T> BiPredicate<T, AutomationType> internalOnly() {
        return (t, automationType) -> automationType == AutomationType.INTERNAL;
    }
}
