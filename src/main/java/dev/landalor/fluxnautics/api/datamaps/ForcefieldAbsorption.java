package dev.landalor.fluxnautics.api.datamaps;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * DataMap value for entity types.<br>
 * Defines how much a forcefield absorbs of the attack from the entity in question.
 * @param absorption The amount of attack the forcefield absorbs
 * @param percentage True if the absorption is a percentage, false if it is a flat amount
 */
public record ForcefieldAbsorption(double absorption, boolean percentage) {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("fluxnautics", "forcefield_absorption");
    
    /**
     * Rejects negative absorption when decoding; any non-negative value up to the largest double
     * is accepted.
     */
    private static final Codec<Double> ABSORPTION_CODEC = Codec.doubleRange(0, Double.MAX_VALUE);

    /**
     * Both fields are optional, so an empty object decodes to a flat absorption of zero.
     */
    public static final Codec<ForcefieldAbsorption> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ABSORPTION_CODEC.optionalFieldOf("absorption", 0D).forGetter(ForcefieldAbsorption::absorption),
            Codec.BOOL.optionalFieldOf("percentage", false).forGetter(ForcefieldAbsorption::percentage)
    ).apply(inst, ForcefieldAbsorption::new));
}
