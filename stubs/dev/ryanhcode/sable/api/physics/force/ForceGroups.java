// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.force;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ForceGroups {
    public static final ForceGroupRegistry REGISTRY = new ForceGroupRegistry();

    public static final Supplier<ForceGroup> PROPULSION = register("propulsion", new ForceGroup(Component.literal("Propulsion"), 0xFF8A3D, true));

    private ForceGroups() {
    }

    private static Supplier<ForceGroup> register(String name, ForceGroup group) {
        ForceGroup registered = REGISTRY.register(ResourceLocation.fromNamespaceAndPath("sable", name), group);
        return () -> registered;
    }
}
