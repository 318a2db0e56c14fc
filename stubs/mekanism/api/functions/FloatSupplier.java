// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.functions;

@FunctionalInterface
public interface FloatSupplier {
    float getAsFloat();
}
