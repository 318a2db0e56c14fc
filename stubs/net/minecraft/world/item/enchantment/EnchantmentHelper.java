// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    // Enchantments are not modelled, so there are no post-attack effects to run.
    public static void doPostAttackEffects(ServerLevel level, Entity target, DamageSource source) {
    }
}
