// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.network.chat.Component;

public record ForceGroup(Component name, int color, boolean defaultDisplayed) {
}
