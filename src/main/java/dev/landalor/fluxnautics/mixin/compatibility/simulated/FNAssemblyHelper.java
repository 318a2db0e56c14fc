/*
 * Declares an empty class that has no fields, methods or state.
 */
package dev.landalor.fluxnautics.mixin.compatibility.simulated;

public class FNAssemblyHelper {

}
