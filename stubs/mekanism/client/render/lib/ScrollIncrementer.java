// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render.lib;

/** Adds up scroll deltas and hands back whole steps. */
public class ScrollIncrementer {

    private final boolean discrete;
    private double scrollDelta;

    public ScrollIncrementer(boolean discrete) {
        this.discrete = discrete;
    }

    public int scroll(double delta) {
        if (discrete) {
            return (int) Math.signum(delta);
        }
        if (scrollDelta != 0 && Math.signum(delta) != Math.signum(scrollDelta)) {
            scrollDelta = 0;
        }
        scrollDelta += delta;
        int shift = (int) scrollDelta;
        scrollDelta -= shift;
        return shift;
    }
}
