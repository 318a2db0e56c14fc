// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.chemical.attribute;

public final class ChemicalAttributes {

    private ChemicalAttributes() {
    }

    /** Legacy fuel attribute: burn ticks and energy per tick. */
    public static class Fuel {

        private final int burnTicks;
        private final long energyPerTick;

        public Fuel(int burnTicks, long energyPerTick) {
            this.burnTicks = burnTicks;
            this.energyPerTick = energyPerTick;
        }

        public int getBurnTicks() {
            return burnTicks;
        }

        public long getEnergyPerTick() {
            return energyPerTick;
        }
    }
}
