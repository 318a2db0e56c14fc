// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.frequency;

// A named channel that machines and items share; valid while it is still registered.
public abstract class Frequency {
    private final FrequencyType<?> type;
    private final String name;
    private boolean valid = true;

    protected Frequency(FrequencyType<?> type, String name) {
        this.type = type;
        this.name = name;
    }

    public FrequencyType<?> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
