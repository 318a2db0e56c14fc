// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.tier;

public interface ITier {
    BaseTier getBaseTier();
}
