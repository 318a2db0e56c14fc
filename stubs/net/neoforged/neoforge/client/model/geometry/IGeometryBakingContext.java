// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryBakingContext {
}
