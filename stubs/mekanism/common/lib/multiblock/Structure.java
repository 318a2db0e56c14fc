// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import org.jetbrains.annotations.Nullable;

// The tile that started forming and the data it formed, if any.
public class Structure {

    private final IMultiblock<?> controller;
    @Nullable
    private MultiblockData multiblockData;
    private boolean valid = true;

    public Structure(IMultiblock<?> controller) {
        this.controller = controller;
    }

    public IMultiblock<?> getController() {
        return controller;
    }

    @Nullable
    public MultiblockData getMultiblockData() {
        return multiblockData;
    }

    public void setMultiblockData(@Nullable MultiblockData multiblockData) {
        this.multiblockData = multiblockData;
    }

    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        valid = false;
    }
}
