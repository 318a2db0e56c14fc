// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.editor;

// One ImGui window; render() draws its components only while the window is open.
public abstract class SingleWindowInspector implements Inspector {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public void render() {
        if (open) {
            renderComponents();
        }
    }

    protected abstract void renderComponents();
}
