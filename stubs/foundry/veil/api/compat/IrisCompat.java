// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.compat;

public class IrisCompat {
    public static final IrisCompat INSTANCE = new IrisCompat();

    private boolean shadersLoaded;

    public boolean areShadersLoaded() {
        return shadersLoaded;
    }

    public void setShadersLoaded(boolean shadersLoaded) {
        this.shadersLoaded = shadersLoaded;
    }
}
