// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render;

public class VeilLevelPerspectiveRenderer {
    private static boolean renderingPerspective;

    public static boolean isRenderingPerspective() {
        return renderingPerspective;
    }

    public static void setRenderingPerspective(boolean rendering) {
        renderingPerspective = rendering;
    }
}
