// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public String getCaption() {
        return caption;
    }

    public T get() {
        return value;
    }

    /**
     * Any value is stored as given, whereas Minecraft's option checks it against its allowed
     * values (falling back to the initial value) and runs its update callback.
     */
    public void set(T value) {
        this.value = value;
    }
}
