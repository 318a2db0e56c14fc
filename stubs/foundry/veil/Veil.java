// Stand-in for Veil: only what this mod calls.
package foundry.veil;

// Whether the optional ImGui and Iris integrations are present; the host sets these at start.
public class Veil {
    public static boolean IMGUIMC;
    public static boolean IRIS;
}
