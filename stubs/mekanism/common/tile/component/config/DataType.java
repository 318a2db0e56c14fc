// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component.config;

public enum DataType {
    NONE,
    INPUT,
    INPUT_1,
    INPUT_2,
    OUTPUT,
    OUTPUT_1,
    OUTPUT_2,
    INPUT_OUTPUT,
    ENERGY,
    EXTRA;

    public boolean canOutput() {
        return this == OUTPUT || this == OUTPUT_1 || this == OUTPUT_2 || this == INPUT_OUTPUT;
    }
}
