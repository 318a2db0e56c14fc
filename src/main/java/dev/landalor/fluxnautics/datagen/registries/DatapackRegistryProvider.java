/*
 * Generates the datapack registry entries for the mod's damage types. A static builder walks every
 * entry in FNDamageTypes.DAMAGE_TYPES and registers its vanilla form under its key. It then hands
 * that builder to the shared base provider, scoped to the "fluxnautics" namespace.
 */
package dev.landalor.fluxnautics.datagen.registries;

import dev.landalor.fluxnautics.registry.FNDamageTypes;

import java.util.concurrent.CompletableFuture;

import mekanism.common.registration.impl.MekanismDamageType;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;

public class DatapackRegistryProvider extends BaseDatapackRegistryProvider {

    /**
     * The lambda runs when the builder is resolved, not at class load, so it sees whatever damage
     * types the registry list holds at that time.
     */
    private static final RegistrySetBuilder BUILDER = new RegistrySetBuilder()
            .add(Registries.DAMAGE_TYPE, context -> {
                for (MekanismDamageType damageType : FNDamageTypes.DAMAGE_TYPES.damageTypes()) {
                    context.register(damageType.key(), damageType.toVanilla());
                }
            });

    public DatapackRegistryProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> provider) {
        // The builder is shared and static, so every instance of this provider emits the same set.
        super(output, provider, BUILDER, "fluxnautics");
    }
}
