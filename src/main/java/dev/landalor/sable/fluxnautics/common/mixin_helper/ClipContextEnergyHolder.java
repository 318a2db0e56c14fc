/*
 * Keeps a long energy value per thread; each thread starts at 0, and after clearEnergy removes its
 * entry, reads on that thread fall back to 0.
 */
package dev.landalor.sable.fluxnautics.common.mixin_helper;

public class ClipContextEnergyHolder {
    private static final ThreadLocal<Long> ENERGY = ThreadLocal.withInitial(() -> 0L);

    public static void setEnergy(long energy) {
        ENERGY.set(energy);
    }

    public static long getEnergy() {
        return ENERGY.get();
    }

    public static void clearEnergy() {
        ENERGY.remove();
    }

}
