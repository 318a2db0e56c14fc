// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = create("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> FOLLOW_RANGE = create("follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = create("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> FLYING_SPEED = create("flying_speed", 0.4, 0.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = create("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> FALL_DAMAGE_MULTIPLIER = create("fall_damage_multiplier", 1.0, 0.0, 100.0);

    private Attributes() {
    }

    private static Holder<Attribute> create(String name, double defaultValue, double min, double max) {
        // Each holder is a direct one with no registry key, unlike the game's registered
        // attributes.
        return Holder.direct(new Attribute("attribute.name.generic." + name, defaultValue, min, max));
    }
}
