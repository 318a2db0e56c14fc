// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib;

import net.neoforged.fml.ModContainer;

// major.minor.build parsed from a version string; missing parts count as 0.
public record Version(int major, int minor, int build) implements Comparable<Version> {

    public Version(ModContainer container) {
        this(part(container, 0), part(container, 1), part(container, 2));
    }

    // The container carries no version here, so the implementation version of its package is used.
    private static int part(ModContainer container, int index) {
        Package pkg = container.getClass().getPackage();
        String version = pkg == null ? null : pkg.getImplementationVersion();
        return parse(version == null ? "" : version)[index];
    }

    private static int[] parse(String version) {
        int[] parts = new int[3];
        String[] split = version.split("[.\\-+]");
        for (int i = 0; i < 3 && i < split.length; i++) {
            try {
                parts[i] = Integer.parseInt(split[i]);
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        return parts;
    }

    @Override
    public int compareTo(Version other) {
        if (major != other.major) {
            return Integer.compare(major, other.major);
        }
        if (minor != other.minor) {
            return Integer.compare(minor, other.minor);
        }
        return Integer.compare(build, other.build);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + build;
    }
}
