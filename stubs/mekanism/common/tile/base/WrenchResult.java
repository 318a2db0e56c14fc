// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.base;

public enum WrenchResult {
    SUCCESS,
    DISMANTLED,
    NO_SECURITY,
    RADIOACTIVE,
    PASS
}
