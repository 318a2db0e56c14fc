// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.common.data;

public class ExistingFileHelper {
}
