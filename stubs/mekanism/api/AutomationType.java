// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

public enum AutomationType {
    EXTERNAL,
    INTERNAL,
    MANUAL;

    public static AutomationType handler(boolean internal) {
        return internal ? INTERNAL : EXTERNAL;
    }
}
