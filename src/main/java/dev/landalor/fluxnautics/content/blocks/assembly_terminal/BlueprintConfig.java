/*
 * Holds the mutable display settings for a blueprint: the enabled force groups by registry id,
 * flags for centre of mass, bounding box and merged forces, and yaw and pitch angles. CODEC turns
 * it into named NBT fields and STREAM_CODEC into a fixed byte sequence, and both rebuild it
 * through the one constructor. makeDefault builds the starting state from the force group
 * registry. Equality and hashing compare all six values, and setters exist for every value except
 * the list.
 */
package dev.landalor.fluxnautics.content.blocks.assembly_terminal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public class BlueprintConfig {
    /**
     * Every field uses fieldOf with no default, so decoding fails when any of the six keys is
     * missing; the getters must stay in constructor parameter order.
     */
    public static final Codec<BlueprintConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            com.mojang.serialization.Codec.list(ResourceLocation.CODEC)
                    .fieldOf("enabled_force_groups")
                    .forGetter(BlueprintConfig::enabledForceGroups),
            com.mojang.serialization.Codec.BOOL.fieldOf("display_center_of_mass")
                    .forGetter(BlueprintConfig::displayCenterOfMass),
            com.mojang.serialization.Codec.BOOL.fieldOf("display_bounding_box")
                    .forGetter(BlueprintConfig::displayBoundingBox),
            com.mojang.serialization.Codec.BOOL.fieldOf("merge_forces")
                    .forGetter(BlueprintConfig::mergeForces),
            com.mojang.serialization.Codec.DOUBLE.fieldOf("yaw")
                    .forGetter(BlueprintConfig::yaw),
            com.mojang.serialization.Codec.DOUBLE.fieldOf("pitch")
                    .forGetter(BlueprintConfig::pitch)
    ).apply(instance, BlueprintConfig::new));

    /**
     * Carries no field names: the pair order is the wire layout, so writer and reader must list
     * the pairs identically and in constructor order.
     */
    public static final StreamCodec<ByteBuf, BlueprintConfig> STREAM_CODEC = StreamCodec.composite(
        ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()), BlueprintConfig::enabledForceGroups,
        ByteBufCodecs.BOOL, BlueprintConfig::displayCenterOfMass,
        ByteBufCodecs.BOOL, BlueprintConfig::displayBoundingBox,
        ByteBufCodecs.BOOL, BlueprintConfig::mergeForces,
        ByteBufCodecs.DOUBLE, BlueprintConfig::yaw,
        ByteBufCodecs.DOUBLE, BlueprintConfig::pitch,
        BlueprintConfig::new
    );

    /**
     * Enables each registered group whose defaultDisplayed() is true, in the registry's key
     * iteration order, with all flags false and both angles at 0.0.
     */
    public static BlueprintConfig makeDefault(AssemblyTerminalBlockEntity be) {
        ObjectList<ResourceLocation> enabledForceGroups = new ObjectArrayList<>();
        for (ResourceLocation group : ForceGroups.REGISTRY.keySet()) {
            if (ForceGroups.REGISTRY.get(group).defaultDisplayed())
                enabledForceGroups.add(group);
        }
        return new BlueprintConfig(enabledForceGroups, false, false, false, 0.0, 0.0);
    }

    private List<ResourceLocation> enabledForceGroups;
    private boolean displayCenterOfMass;
    private boolean displayBoundingBox;
    private boolean mergeForces;
    private double yaw;
    private double pitch;

    public BlueprintConfig(List<ResourceLocation> enabledForceGroups, boolean displayCenterOfMass,
                           boolean displayBoundingBox, boolean mergeForces, double yaw, double pitch) {
        // Copied so that later changes to the caller's list, such as one a codec decoded, never
        // reach this config, and so the stored list is always an ObjectArrayList.
        this.enabledForceGroups = new ObjectArrayList<>(enabledForceGroups);
        this.displayCenterOfMass = displayCenterOfMass;
        this.displayBoundingBox = displayBoundingBox;
        this.mergeForces = mergeForces;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // BlueprintConfig.
        if (o == null || getClass() != o.getClass()) return false;

        BlueprintConfig that = (BlueprintConfig) o;
        // Double.compare matches Double.hashCode: NaN equals NaN, but 0.0 and -0.0 differ. The
        // list check is order-sensitive, so [a, b] and [b, a] are unequal.
        return displayCenterOfMass == that.displayCenterOfMass && displayBoundingBox == that.displayBoundingBox && mergeForces == that.mergeForces && Double.compare(yaw, that.yaw) == 0 && Double.compare(pitch, that.pitch) == 0 && enabledForceGroups.equals(that.enabledForceGroups);
    }

    @Override
    public int hashCode() {
        int result = enabledForceGroups.hashCode();
        result = 31 * result + Boolean.hashCode(displayCenterOfMass);
        result = 31 * result + Boolean.hashCode(displayBoundingBox);
        result = 31 * result + Boolean.hashCode(mergeForces);
        result = 31 * result + Double.hashCode(yaw);
        result = 31 * result + Double.hashCode(pitch);
        return result;
    }

    /**
     * Returns the live list, so edits through it change equality and the hash code.
     */
    public List<ResourceLocation> enabledForceGroups() {
        return enabledForceGroups;
    }

    public boolean displayCenterOfMass() {
        return displayCenterOfMass;
    }

    public boolean displayBoundingBox() {
        return displayBoundingBox;
    }

    public boolean mergeForces() {
        return mergeForces;
    }

    public double yaw() {
        return yaw;
    }

    public double pitch() {
        return pitch;
    }

    public void setDisplayCenterOfMass(boolean displayCenterOfMass) {
        this.displayCenterOfMass = displayCenterOfMass;
    }

    public void setDisplayBoundingBox(boolean displayBoundingBox) {
        this.displayBoundingBox = displayBoundingBox;
    }

    public void setMergeForces(boolean mergeForces) {
        this.mergeForces = mergeForces;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }
}
