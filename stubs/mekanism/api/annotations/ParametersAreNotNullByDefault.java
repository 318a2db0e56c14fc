// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.annotations;

public @interface ParametersAreNotNullByDefault {
}
