// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.util;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class SublevelRenderOffsetHelper {
    private SublevelRenderOffsetHelper() {
    }

    // Plot positions are drawn relative to themselves; positions outside a sub-level need no offset.
    public static Vec3 translation(Vec3 pos) {
        return Sable.HELPER.getContainingClient(pos) != null ? pos : new Vec3(0.0, 0.0, 0.0);
    }

    public static void posePlotToProjected(@Nullable ClientSubLevel subLevel, PoseStack poseStack) {
    }
}
