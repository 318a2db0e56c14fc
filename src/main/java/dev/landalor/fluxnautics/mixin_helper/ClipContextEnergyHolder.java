/*
 * Keeps one energy value per thread, defaulting to 0; clearEnergy removes it, so later reads on
 * that thread return 0 again.
 */
package dev.landalor.fluxnautics.mixin_helper;

public class ClipContextEnergyHolder {

	private static final ThreadLocal<Long> ENERGY = ThreadLocal.withInitial(() -> 0L);

	public static void setEnergy(long laserEnergy) {
		ENERGY.set(laserEnergy);
	}

	public static long getEnergy() {
		return ENERGY.get();
	}

	public static void clearEnergy() {
		ENERGY.remove();
	}

}
