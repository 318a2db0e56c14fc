package dev.landalor.fluxnautics.util.placement.ghost;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

/**
 * Draws one ghost block. Drawing is not done here, so render takes its arguments and does
 * nothing.
 */
public class GhostBlockRenderer {

    private static final GhostBlockRenderer TRANSPARENT = new GhostBlockRenderer();

    /** Translucent model of the ghost state, tinted and faded by its params. */
    public static GhostBlockRenderer transparent() {
        return TRANSPARENT;
    }

    public void render(PoseStack ms, Vec3 camera, GhostBlockParams params) {
    }

    protected GhostBlockRenderer() {
    }
}
