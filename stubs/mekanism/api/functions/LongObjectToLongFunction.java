// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.functions;

@FunctionalInterface
public interface LongObjectToLongFunction<T> {
    long apply(long value, T t);
}
