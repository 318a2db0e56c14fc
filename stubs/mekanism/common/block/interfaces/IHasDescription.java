// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.interfaces;

import mekanism.api.text.ILangEntry;

public interface IHasDescription {

    ILangEntry getDescription();
}
