// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
