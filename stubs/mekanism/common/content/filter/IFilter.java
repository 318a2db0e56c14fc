// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.filter;

public interface IFilter<FILTER extends IFilter<FILTER>> {

    FILTER clone();

    FilterType getFilterType();

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
