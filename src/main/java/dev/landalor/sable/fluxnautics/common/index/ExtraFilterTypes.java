/*
 * Holds a filter type that stays null until something assigns it, and getFilterType below returns
 * it.
 */
package dev.landalor.sable.fluxnautics.common.index;

import mekanism.common.content.filter.FilterType;

public class ExtraFilterTypes {
    public static FilterType HARMONIC_RESONANCE_ITEM_STACK_FILTER;
}
