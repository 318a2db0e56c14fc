// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.base;

import mekanism.common.lib.Version;

public interface IModModule {

    Version getVersion();

    String getName();

    default void resetClient() {
    }
}
