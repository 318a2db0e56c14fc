/*
 * Abstract base for harmonic resonance QIO filters. The type parameter refers back to the subclass
 * so that clone returns the concrete type. Subclasses provide the Finder, and the constructors
 * pass an enabled flag or a source filter straight to QIOFilter.
 */
package dev.landalor.sable.fluxnautics.common.index;

import mekanism.common.content.qio.filter.QIOFilter;
import mekanism.common.lib.inventory.Finder;

public abstract class HarmonicResonanceFilter<FILTER extends HarmonicResonanceFilter<FILTER>> extends QIOFilter<FILTER> {

    protected HarmonicResonanceFilter() {
    }

    protected HarmonicResonanceFilter(boolean enabled) {
        super(enabled);
    }

    protected HarmonicResonanceFilter(FILTER filter) {
        super(filter);
    }

    public abstract Finder getFinder();

    @Override
    public abstract FILTER clone();
}
