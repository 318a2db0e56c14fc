/*
 * Abstract base for harmonic resonance QIO filters. The self-referencing type parameter lets clone
 * return the concrete subclass type. Subclasses must supply the Finder that decides which items
 * match.
 */
package dev.landalor.fluxnautics.index;

import mekanism.common.content.qio.filter.QIOFilter;
import mekanism.common.lib.inventory.Finder;

public abstract class HarmonicResonanceFilter<FILTER extends HarmonicResonanceFilter<FILTER>> extends QIOFilter<FILTER> {

    protected HarmonicResonanceFilter() {
        super();
    }

    protected HarmonicResonanceFilter(boolean enabled) {
        super(enabled);
    }

    /**
     * Forwards the existing filter to the QIO base, which subclass copy constructors rely on.
     */
    protected HarmonicResonanceFilter(FILTER top) {
        super(top);
    }

    public abstract Finder getFinder();

    public abstract FILTER clone();
}
