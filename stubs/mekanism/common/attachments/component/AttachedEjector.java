// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.component;

// Ejector settings carried by a machine's item.
public record AttachedEjector(boolean ejecting, boolean strictInput) {

    public static final AttachedEjector DEFAULT = new AttachedEjector(false, false);
}
