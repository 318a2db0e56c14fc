// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.interfaces;

import mekanism.common.content.filter.IFilter;
import mekanism.common.content.filter.SortableFilterManager;

public interface ITileFilterHolder<FILTER extends IFilter<?>> {

    SortableFilterManager<FILTER> getFilterManager();
}
