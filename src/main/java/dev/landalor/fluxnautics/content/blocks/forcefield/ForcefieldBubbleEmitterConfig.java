/*
 * Holds the editable settings of a forcefield bubble emitter: which mob groups, projectiles,
 * foreign players and other entities may pass, allow and deny lists of entity types, whether
 * foreign sublevels are allowed, how far the field expands, and a passive and an active colour,
 * each with a rainbow flag. CODEC stores them as named fields whose defaults match makeDefault.
 * STREAM_CODEC sends the same thirteen values as bare binary in a fixed order. PartialUpdate
 * carries only the values to change and writes each present one through the setters, so only that
 * path clamps field expansion. equals and hashCode cover all thirteen values.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.util.RegistryFilterList;
import dev.landalor.fluxnautics.util.SFColors;

import io.netty.buffer.ByteBuf;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.EntityType;

public class ForcefieldBubbleEmitterConfig {
    /**
     * Built by makeDefault, which ignores its argument, so passing null is harmless. It is one
     * shared mutable instance, so any setter called on it changes the value every holder sees.
     */
    public static final ForcefieldBubbleEmitterConfig INITIAL_SERVER = makeDefault(null);
    
	/**
	 * apply passes the fields to the constructor by position, so this order must match the
	 * constructor's parameters. Each default equals the makeDefault value; for example, a missing
	 * field_expansion decodes as 5.0. Decoded values go through the constructor and are stored
	 * unclamped.
	 */
	public static final Codec<ForcefieldBubbleEmitterConfig> CODEC = RecordCodecBuilder.create(
		instance -> instance.group(
            Codec.BOOL.optionalFieldOf("allow_passive", true).forGetter(ForcefieldBubbleEmitterConfig::allowPassiveMobs),
            Codec.BOOL.optionalFieldOf("allow_hostile", false).forGetter(ForcefieldBubbleEmitterConfig::allowHostileMobs),
            Codec.BOOL.optionalFieldOf("allow_projectiles", false).forGetter(ForcefieldBubbleEmitterConfig::allowProjectiles),
		    Codec.BOOL.optionalFieldOf("allow_foreign_players", false).forGetter(ForcefieldBubbleEmitterConfig::allowForeignPlayers),
            Codec.BOOL.optionalFieldOf("allow_everything_else", false).forGetter(ForcefieldBubbleEmitterConfig::allowEverythingElse),
            RegistryFilterList.codec(BuiltInRegistries.ENTITY_TYPE).optionalFieldOf("allow", RegistryFilterList.empty()).forGetter(ForcefieldBubbleEmitterConfig::getAllowEntries),
            RegistryFilterList.codec(BuiltInRegistries.ENTITY_TYPE).optionalFieldOf("deny", RegistryFilterList.empty()).forGetter(ForcefieldBubbleEmitterConfig::getDenyEntries),
            Codec.BOOL.optionalFieldOf("allow_foreign_sublevels", false).forGetter(ForcefieldBubbleEmitterConfig::allowForeignSublevels),
            Codec.DOUBLE.optionalFieldOf("field_expansion", 5D).forGetter(ForcefieldBubbleEmitterConfig::fieldExpansion),
            SFColors.COLOR_CODEC.optionalFieldOf("passive_color", SFColors.DARK_GREY_ARGB).forGetter(ForcefieldBubbleEmitterConfig::passiveColor),
            Codec.BOOL.optionalFieldOf("passive_color_rainbow", false).forGetter(ForcefieldBubbleEmitterConfig::passiveColorRainbow),
            SFColors.COLOR_CODEC.optionalFieldOf("active_color", SFColors.MEDIA_OURPLE_ARGB).forGetter(ForcefieldBubbleEmitterConfig::activeColor),
            Codec.BOOL.optionalFieldOf("active_color_rainbow", true).forGetter(ForcefieldBubbleEmitterConfig::activeColorRainbow)

		).apply(instance, ForcefieldBubbleEmitterConfig::new)
	);
    /**
     * Keyed by the entity type registry key; the allow list and the deny list share this one
     * codec.
     */
    private static final StreamCodec<ByteBuf, RegistryFilterList<EntityType<?>>> FILTER_STREAM_CODEC = RegistryFilterList.streamCodec(Registries.ENTITY_TYPE);
    /**
     * Has no field names and no defaults, so the decoder must read the values in exactly the order
     * they are written: five booleans, the allow list, the deny list, a boolean, a double, an int,
     * a boolean, an int and a boolean. Adding a field means adding it at the same position on both
     * sides.
     */
    public static final StreamCodec<ByteBuf, ForcefieldBubbleEmitterConfig> STREAM_CODEC = StreamCodec.of(
        ((buf, config) -> {
            ByteBufCodecs.BOOL.encode(buf, config.allowPassiveMobs());
            ByteBufCodecs.BOOL.encode(buf, config.allowHostileMobs());
            ByteBufCodecs.BOOL.encode(buf, config.allowProjectiles());
            ByteBufCodecs.BOOL.encode(buf, config.allowForeignPlayers());
            ByteBufCodecs.BOOL.encode(buf, config.allowEverythingElse());
            FILTER_STREAM_CODEC.encode(buf, config.getAllowEntries());
            FILTER_STREAM_CODEC.encode(buf, config.getDenyEntries());
            ByteBufCodecs.BOOL.encode(buf, config.allowForeignSublevels());
            ByteBufCodecs.DOUBLE.encode(buf, config.fieldExpansion());
            ByteBufCodecs.INT.encode(buf, config.passiveColor());
            ByteBufCodecs.BOOL.encode(buf, config.passiveColorRainbow());
            ByteBufCodecs.INT.encode(buf, config.activeColor());
            ByteBufCodecs.BOOL.encode(buf, config.activeColorRainbow());
        }),
        (buf) -> {
            // Reads back in the writer's order. A field read out of step would silently misread
            // every later value rather than fail.
            boolean allowPassiveMobs = ByteBufCodecs.BOOL.decode(buf);
            boolean allowHostileMobs = ByteBufCodecs.BOOL.decode(buf);
            boolean allowProjectiles = ByteBufCodecs.BOOL.decode(buf);
            boolean allowForeignPlayers = ByteBufCodecs.BOOL.decode(buf);
            boolean allowEverythingElse = ByteBufCodecs.BOOL.decode(buf);
            RegistryFilterList<EntityType<?>> allowEntries = FILTER_STREAM_CODEC.decode(buf);
            RegistryFilterList<EntityType<?>> deny = FILTER_STREAM_CODEC.decode(buf);
            boolean allowForeignSublevels = ByteBufCodecs.BOOL.decode(buf);
            double fieldExpansion = ByteBufCodecs.DOUBLE.decode(buf);
            int passiveColor = ByteBufCodecs.INT.decode(buf);
            boolean passiveColorRainbow = ByteBufCodecs.BOOL.decode(buf);
            int activeColor = ByteBufCodecs.INT.decode(buf);
            boolean activeColorRainbow = ByteBufCodecs.BOOL.decode(buf);
            // Built straight through the constructor, so a received fieldExpansion is not clamped.
            return new ForcefieldBubbleEmitterConfig(allowPassiveMobs, allowHostileMobs, allowProjectiles, allowForeignPlayers, allowEverythingElse, allowEntries, deny, allowForeignSublevels, fieldExpansion, passiveColor, passiveColorRainbow, activeColor, activeColorRainbow);
        }
    );

    /**
     * The fields are not final: the setters and PartialUpdate.applyTo change a config in place.
     */
    private boolean allowPassiveMobs;
    private boolean allowHostileMobs;
    private boolean allowProjectiles;
    private boolean allowForeignPlayers;
    private boolean allowEverythingElse;
    private RegistryFilterList<EntityType<?>> allowEntries;
    private RegistryFilterList<EntityType<?>> denyEntries;
    private boolean allowForeignSublevels;
    private double fieldExpansion;
    private int passiveColor;
    private boolean passiveColorRainbow;
    private int activeColor;
    private boolean activeColorRainbow;

    /**
     * Compares every field. fieldExpansion goes through Double.compare, so NaN equals NaN while
     * 0.0 and -0.0 differ. The filter lists are compared with their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;

        ForcefieldBubbleEmitterConfig that = (ForcefieldBubbleEmitterConfig) o;
        return allowPassiveMobs == that.allowPassiveMobs &&
                allowHostileMobs == that.allowHostileMobs &&
                allowProjectiles == that.allowProjectiles &&
                allowForeignPlayers == that.allowForeignPlayers &&
                allowEverythingElse == that.allowEverythingElse &&
                allowForeignSublevels == that.allowForeignSublevels &&
                Double.compare(fieldExpansion, that.fieldExpansion) == 0 &&
                passiveColor == that.passiveColor &&
                passiveColorRainbow == that.passiveColorRainbow &&
                activeColor == that.activeColor &&
                activeColorRainbow == that.activeColorRainbow &&
                Objects.equals(getAllowEntries(), that.getAllowEntries()) &&
                Objects.equals(getDenyEntries(), that.getDenyEntries());
    }

    /**
     * Hashes the same thirteen values that equals compares, so equal configs give equal hashes.
     * The boxed Double hash agrees with the Double.compare test in equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(allowPassiveMobs, allowHostileMobs, allowProjectiles, allowForeignPlayers, allowEverythingElse, getAllowEntries(), getDenyEntries(), allowForeignSublevels, fieldExpansion, passiveColor, passiveColorRainbow, activeColor, activeColorRainbow);
    }

    /**
     * Parameter order is the order the CODEC group and the stream decoder pass values in. The
     * lists are stored as the given references and nothing is range-checked.
     */
    public ForcefieldBubbleEmitterConfig(boolean allowPassiveMobs, boolean allowHostileMobs, boolean allowProjectiles, boolean allowForeignPlayers, boolean allowEverythingElse, RegistryFilterList<EntityType<?>> allowEntries, RegistryFilterList<EntityType<?>> denyEntries, boolean allowForeignSublevels, double fieldExpansion, int passiveColor, boolean passiveColorRainbow, int activeColor, boolean activeColorRainbow) {
        this.allowPassiveMobs = allowPassiveMobs;
        this.allowHostileMobs = allowHostileMobs;
        this.allowProjectiles = allowProjectiles;
        this.allowForeignPlayers = allowForeignPlayers;
        this.allowEverythingElse = allowEverythingElse;
        this.allowEntries = allowEntries;
        this.denyEntries = denyEntries;
        this.allowForeignSublevels = allowForeignSublevels;
        this.fieldExpansion = fieldExpansion;
        this.passiveColor = passiveColor;
        this.passiveColorRainbow = passiveColorRainbow;
        this.activeColor = activeColor;
        this.activeColorRainbow = activeColorRainbow;
    }

    /**
     * The tile argument is not used. Only passive mobs get through by default, both lists are
     * empty and expansion is 5. The passive colour is static dark grey, and the active colour has
     * rainbow turned on.
     */
    public static ForcefieldBubbleEmitterConfig makeDefault(ForcefieldEmitterBlockEntity tile) {
        return new ForcefieldBubbleEmitterConfig(true, false, false, false, false, RegistryFilterList.empty(), RegistryFilterList.empty(), false, 5D, SFColors.DARK_GREY_ARGB, false, SFColors.MEDIA_OURPLE_ARGB, true);
    }

    public boolean allowPassiveMobs() {
        return allowPassiveMobs;
    }

    public void setAllowPassiveMobs(boolean allowPassiveMobs) {
        this.allowPassiveMobs = allowPassiveMobs;
    }

    public boolean allowHostileMobs() {
        return allowHostileMobs;
    }

    public void setAllowHostileMobs(boolean allowHostileMobs) {
        this.allowHostileMobs = allowHostileMobs;
    }

    public double fieldExpansion() {
        return fieldExpansion;
    }

    /**
     * Clamps to the range from 0 to the configured maximum, which is read on every call. With a
     * maximum of 20, 25 becomes 20 and -3 becomes 0. A NaN input stays NaN, and Math.clamp throws
     * if the configured maximum is below 0.
     */
    public void setFieldExpansion(double fieldExpansion) {
        this.fieldExpansion = Math.clamp(fieldExpansion, 0, FluxnauticsConfig.common.forcefieldMaxFieldExpansion.getAsDouble());
    }

    public int activeColor() {
        return activeColor;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    public boolean activeColorRainbow() {
        return activeColorRainbow;
    }

    public void setActiveColorRainbow(boolean activeColorRainbow) {
        this.activeColorRainbow = activeColorRainbow;
    }

    public boolean allowForeignSublevels() {
        return allowForeignSublevels;
    }

    public void setAllowForeignSublevels(boolean allowForeignSublevels) {
        this.allowForeignSublevels = allowForeignSublevels;
    }

    public int passiveColor() {
        return passiveColor;
    }

    public void setPassiveColor(int passiveColor) {
        this.passiveColor = passiveColor;
    }

    public boolean passiveColorRainbow() {
        return passiveColorRainbow;
    }

    public void setPassiveColorRainbow(boolean passiveColorRainbow) {
        this.passiveColorRainbow = passiveColorRainbow;
    }

    public boolean allowProjectiles() {
        return allowProjectiles;
    }

    public void setAllowProjectiles(boolean allowProjectiles) {
        this.allowProjectiles = allowProjectiles;
    }

    /**
     * Returns the stored list itself, so the caller shares it with this config.
     */
    public RegistryFilterList<EntityType<?>> getAllowEntries() {
        return allowEntries;
    }

    /**
     * Stores the reference as given; equals and both codecs then work on that list.
     */
    public void setAllowEntries(RegistryFilterList<EntityType<?>> allowEntries) {
        this.allowEntries = allowEntries;
    }

    /**
     * Returns the stored deny list itself, not a separate list.
     */
    public RegistryFilterList<EntityType<?>> getDenyEntries() {
        return denyEntries;
    }

    public void setDenyEntries(RegistryFilterList<EntityType<?>> denyEntries) {
        this.denyEntries = denyEntries;
    }

    public boolean allowForeignPlayers() {
        return allowForeignPlayers;
    }

    public void setAllowForeignPlayers(boolean allowForeignPlayers) {
        this.allowForeignPlayers = allowForeignPlayers;
    }

    public boolean allowEverythingElse() {
        return allowEverythingElse;
    }

    public void setAllowEverythingElse(boolean allowEverythingElse) {
        this.allowEverythingElse = allowEverythingElse;
    }

    /**
     * Each empty component means the matching setting is left as it is, so a client can send just
     * the settings it changed.
     */
    public record PartialUpdate(
        Optional<Boolean> allowPassiveMobs,
        Optional<Boolean> allowHostileMobs,
        Optional<Boolean> allowProjectiles,
        Optional<Boolean> allowForeignPlayers,
        Optional<Boolean> allowEverythingElse,
        Optional<RegistryFilterList<EntityType<?>>> allowEntries,
        Optional<RegistryFilterList<EntityType<?>>> denyEntries,
        Optional<Boolean> allowForeignSublevels,
        Optional<Double> fieldExpansion,
        Optional<Integer> passiveColor,
        Optional<Boolean> passiveColorRainbow,
        Optional<Integer> activeColor,
        Optional<Boolean> activeColorRainbow
    ) {
        /**
         * Uses the same keys as the full CODEC but with no defaults, so a missing key decodes as
         * Optional.empty and is skipped by applyTo.
         */
        public static final Codec<PartialUpdate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("allow_passive").forGetter(PartialUpdate::allowPassiveMobs),
            Codec.BOOL.optionalFieldOf("allow_hostile").forGetter(PartialUpdate::allowHostileMobs),
            Codec.BOOL.optionalFieldOf("allow_projectiles").forGetter(PartialUpdate::allowProjectiles),
            Codec.BOOL.optionalFieldOf("allow_foreign_players").forGetter(PartialUpdate::allowForeignPlayers),
            Codec.BOOL.optionalFieldOf("allow_everything_else").forGetter(PartialUpdate::allowEverythingElse),
            RegistryFilterList.codec(BuiltInRegistries.ENTITY_TYPE).optionalFieldOf("allow").forGetter(PartialUpdate::allowEntries),
            RegistryFilterList.codec(BuiltInRegistries.ENTITY_TYPE).optionalFieldOf("deny").forGetter(PartialUpdate::denyEntries),
            Codec.BOOL.optionalFieldOf("allow_foreign_sublevels").forGetter(PartialUpdate::allowForeignSublevels),
            Codec.DOUBLE.optionalFieldOf("field_expansion").forGetter(PartialUpdate::fieldExpansion),
            SFColors.COLOR_CODEC.optionalFieldOf("passive_color").forGetter(PartialUpdate::passiveColor),
            Codec.BOOL.optionalFieldOf("passive_color_rainbow").forGetter(PartialUpdate::passiveColorRainbow),
            SFColors.COLOR_CODEC.optionalFieldOf("active_color").forGetter(PartialUpdate::activeColor),
            Codec.BOOL.optionalFieldOf("active_color_rainbow").forGetter(PartialUpdate::activeColorRainbow)
        ).apply(instance, PartialUpdate::new));

        /**
         * Writes into the target in place through its setters, so the one decoded update can be
         * applied to any config. For example, {"field_expansion": 50} with a configured maximum of
         * 20 sets 20 and changes nothing else. The other values, colours included, are stored
         * exactly as given.
         */
        public void applyTo(ForcefieldBubbleEmitterConfig target) {
            this.allowPassiveMobs.ifPresent(target::setAllowPassiveMobs);
            this.allowHostileMobs.ifPresent(target::setAllowHostileMobs);
            this.allowProjectiles.ifPresent(target::setAllowProjectiles);
            this.allowForeignPlayers.ifPresent(target::setAllowForeignPlayers);
            this.allowEverythingElse.ifPresent(target::setAllowEverythingElse);
            this.allowEntries.ifPresent(target::setAllowEntries);
            this.denyEntries.ifPresent(target::setDenyEntries);
            this.allowForeignSublevels.ifPresent(target::setAllowForeignSublevels);
            this.fieldExpansion.ifPresent(target::setFieldExpansion);
            this.passiveColor.ifPresent(target::setPassiveColor);
            this.passiveColorRainbow.ifPresent(target::setPassiveColorRainbow);
            this.activeColor.ifPresent(target::setActiveColor);
            this.activeColorRainbow.ifPresent(target::setActiveColorRainbow);
        }
    }
}
