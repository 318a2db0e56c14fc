// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.fml.config;

public interface IConfigSpec {
    boolean isEmpty();
}
