/*
 * Holds the filter type for the harmonic resonance item filter.
 */
package dev.landalor.fluxnautics.index;

import mekanism.common.content.filter.FilterType;

public class ExtraFilterTypes {
    /**
     * Mutable and static, so it stays null until some code assigns it.
     */
    public static FilterType HARMONIC_RESONANCE_ITEM_STACK_FILTER;
}
