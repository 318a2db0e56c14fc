// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}
