/*
 * Holds the entity capability that exposes laser dissipation on entities, registered under the
 * laser_dissipation id with no context.
 */
package dev.landalor.fluxnautics.capabilities;

import dev.landalor.fluxnautics.Fluxnautics;

import mekanism.api.lasers.ILaserDissipation;

import net.neoforged.neoforge.capabilities.EntityCapability;

public class Capabilities {
    public static final EntityCapability<ILaserDissipation, Void> LASER_DISSIPATION_ENTITY = EntityCapability.createVoid(Fluxnautics.id("laser_dissipation"), ILaserDissipation.class);
}
