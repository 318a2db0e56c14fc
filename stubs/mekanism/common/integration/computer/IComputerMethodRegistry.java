// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

public interface IComputerMethodRegistry {

    void register();
}
