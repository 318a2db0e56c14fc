// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.sublevel;

public interface SubLevelObserver {
    void tick(SubLevelContainer subLevels);
}
