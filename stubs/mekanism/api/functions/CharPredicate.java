// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.functions;

@FunctionalInterface
public interface CharPredicate {

    boolean test(char c);

    default CharPredicate and(CharPredicate other) {
        return c -> test(c) && other.test(c);
    }

    default CharPredicate or(CharPredicate other) {
        return c -> test(c) || other.test(c);
    }

    default CharPredicate negate() {
        return c -> !test(c);
    }
}
