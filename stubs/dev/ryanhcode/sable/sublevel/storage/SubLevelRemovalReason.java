// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.storage;

public enum SubLevelRemovalReason {
    REMOVED,
    UNLOADED
}
