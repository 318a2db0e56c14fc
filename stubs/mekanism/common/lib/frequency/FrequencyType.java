// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.frequency;

import mekanism.common.content.qio.QIOFrequency;

public final class FrequencyType<FREQ extends Frequency> {
    /**
     * Only the QIO type exists here; Mekanism defines other frequency types too.
     */
    public static final FrequencyType<QIOFrequency> QIO = new FrequencyType<>("qio");

    private final String name;

    private FrequencyType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
