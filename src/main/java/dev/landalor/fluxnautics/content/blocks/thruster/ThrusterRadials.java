/*
 * Radial menu data for thruster placement: two enum radials whose network value is the constant's
 * ordinal, a groups radial rebuilt from the client copy of the placement settings each time its
 * modes are asked for, and a root radial that nests the three plus an unbind slice. Each radial
 * pairs an encoder with a decoder; decoders return null for values they cannot map.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.Fluxnautics;

import javax.annotation.Nullable;

import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.radial.mode.NestedRadialMode;
import mekanism.api.text.EnumColor;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

/**
 * RadialData constants for thruster placement: a root radial with nested
 * facing, groups and snap radials plus an unbind slice.
 */
public final class ThrusterRadials {

    private ThrusterRadials() {}

    /** Radial data over all constants of an enum, encoded by ordinal. */
    private static final class EnumRadialDataFN<M extends java.lang.Enum<M> & mekanism.api.radial.mode.IRadialMode>
        extends mekanism.api.radial.ClassBasedRadialData<M> {

        /**
         * Filled from the enum class's constants in declaration order, so a constant's position in
         * this list equals its ordinal, which index and fromNetworkRepresentation rely on.
         */
        private final java.util.List<M> modes;
        private final M defaultMode;

        private EnumRadialDataFN(net.minecraft.resources.ResourceLocation identifier, M defaultMode) {
            super(identifier, defaultMode.getDeclaringClass());
            // clazz is the enum class handed to super from defaultMode.getDeclaringClass(), so
            // every constant of that enum is offered.
            this.modes = java.util.List.of(this.clazz.getEnumConstants());

            this.defaultMode = defaultMode;
        }

        @Override
        public java.util.List<M> getModes() {
            return this.modes;
        }

        @Override
        @Nullable
        public M getDefaultMode(java.util.List<M> modes) {
            // The passed list is ignored; the default is fixed at construction.
            return this.defaultMode;
        }

        @Override
        public int index(java.util.List<M> modes, M mode) {
            // Uses the ordinal rather than searching the passed list; this is correct only while
            // that list is in ordinal order, as getModes is.
            return mode.ordinal();
        }

        @Override
        public int getNetworkRepresentation(M mode) {
            return mode.ordinal();
        }

        @Override
        public M fromNetworkRepresentation(int network) {
            // Out-of-range values give null rather than throwing, e.g. 4 for the four-constant
            // facing enum or any negative value.
            return network >= 0 && network < this.modes.size() ? this.modes.get(network) : null;
        }
    }

    // ----- 1. Facing radial: auto / player-facing / away / block-face -----

    public static final RadialData<ThrusterFacingMode> FACING =
        new EnumRadialDataFN<>(Fluxnautics.id("thruster_facing"), ThrusterFacingMode.AUTO);

    // ----- 2. Snap radial: free / extend-only -----

    public static final RadialData<ThrusterSnapMode> SNAP =
        new EnumRadialDataFN<>(Fluxnautics.id("thruster_snap"), ThrusterSnapMode.FREE);

    // ----- 3. Groups radial: per-slot GroupSlice record implementing IRadialMode -----

    /**
     * One slice of the Groups radial: an individual group or one of two
     * sentinel slices.
     *
     * <h3>Sentinel groupIds</h3>
     * <ul>
     *   <li>{@code groupId == -1} → AUTO</li>
     *   <li>{@code groupId == -2} → HINT</li>
     *   <li>{@code groupId >= 0}  → individual group with its own slice</li>
     * </ul>
     *
     * <h3>Network encoding</h3>
     * AUTO is {@code 0}, HINT is {@code 1}, and a group is
     * {@link #GROUP_REPRESENTATION_OFFSET} plus its id.
     */
    public record GroupSlice(int groupId, Component sliceName, ResourceLocation icon) implements IRadialMode {

        /**
         * Example: group 3 encodes as 1,000,003; AUTO and HINT keep 0 and 1, so values from 2 up
         * to 999,999 decode to null.
         */
        public static final int AUTO_REPRESENTATION = 0;
        public static final int HINT_REPRESENTATION = AUTO_REPRESENTATION + 1;
        public static final int GROUP_REPRESENTATION_OFFSET = 1_000_000;

        /**
         * AUTO and HINT are told apart from real groups only by their sentinel ids -1 and -2, not
         * by instance.
         */
        public static final GroupSlice AUTO = new GroupSlice(-1, Component.translatable("placement.fluxnautics.groups.auto"), iconOf("groups_auto"));
        public static final GroupSlice HINT = new GroupSlice(-2, Component.translatable("placement.fluxnautics.groups.hint"), iconOf("groups_hint"));

        public static GroupSlice of(int groupId) {
            return new GroupSlice(groupId, Component.translatable("placement.fluxnautics.groups.slice", groupId), iconOf("group"));
        }

        public boolean isAuto() { return this.groupId == -1; }
        public boolean isHint() { return this.groupId == -2; }

        /**
         * Example: AUTO gives 0, HINT gives 1, and of(7) gives 1,000,007.
         */
        public int networkRepresentation() {
            return this.isAuto() ? AUTO_REPRESENTATION
                : this.isHint() ? HINT_REPRESENTATION
                : GROUP_REPRESENTATION_OFFSET + this.groupId;
        }

        @Override public EnumColor color() {
            // Group slices carry no color of their own.
            return null;
        }

        private static ResourceLocation iconOf(String name) {
            return Fluxnautics.id("gui/radial/" + name + ".png");
        }
    }

    /** Root-level "unbind" slice. */
    public record UnbindMode() implements IRadialMode {
        /**
         * Shared instance; as a record with no components every UnbindMode equals every other, so
         * list lookups find it.
         */
        public static final UnbindMode INSTANCE = new UnbindMode();

        @Override public Component sliceName() {
            return Component.translatable("placement.fluxnautics.root.unbind");
        }

        @Override public ResourceLocation icon() {
            return Fluxnautics.id("gui/radial/unbind.png");
        }

        @Override public EnumColor color() {
            return EnumColor.DARK_RED;
        }
    }

    /**
     * Groups radial, built from the client-side
     * {@link ThrusterPlacementHelper.ThrusterPlacementSettings}: AUTO plus one
     * {@link GroupSlice} per known group of the bound array, or AUTO and HINT
     * when nothing is bound.
     */
    private static final class DynamicGroupsRadialData extends RadialData<IRadialMode> {
        private DynamicGroupsRadialData(ResourceLocation identifier) {
            super(identifier);
        }

        @Override
        public java.util.List<IRadialMode> getModes() {
            // Passing null makes get return the client copy, so the slices follow the settings
            // last set with setClient.
            var s = ThrusterPlacementHelper.ThrusterPlacementSettings.get(null);
            java.util.List<IRadialMode> out = new java.util.ArrayList<>();
            // AUTO is always the first slice, so its index is 0.
            out.add(GroupSlice.AUTO);
            if (s.isBound()) {
                // Example: knownGroups [0, 2] with groupAuto off and forcedGroup 5 yields AUTO, 0,
                // 2, 5; with forcedGroup 2 it yields AUTO, 0, 2.
                for (int g : s.knownGroups()) out.add(GroupSlice.of(g));
                // Also show the current forced group when it isn't among the
                // bound array's groups.
                if (!s.groupAuto() && !s.knownGroups().contains(s.forcedGroup()))
                    out.add(GroupSlice.of(s.forcedGroup()));
            } else {
                // Without a bound array the only choices are AUTO and the HINT slice.
                out.add(GroupSlice.HINT);
            }
            return out;
        }

        @Override
        public int tryGetNetworkRepresentation(IRadialMode mode) {
            // Slices of any other type have no encoding here and report -1.
            return mode instanceof GroupSlice slice ? slice.networkRepresentation() : -1;
        }

        @Override
        public IRadialMode fromNetworkRepresentation(int network) {
            // Inverts GroupSlice.networkRepresentation: 0 and 1 map to the shared sentinels,
            // values at or above the offset rebuild a group slice, and everything else, negatives
            // included, gives null.
            return network == GroupSlice.AUTO_REPRESENTATION ? GroupSlice.AUTO
                : network == GroupSlice.HINT_REPRESENTATION ? GroupSlice.HINT
                : network >= GroupSlice.GROUP_REPRESENTATION_OFFSET ? GroupSlice.of(network - GroupSlice.GROUP_REPRESENTATION_OFFSET)
                : null;
        }

        @Override
        public int index(java.util.List<IRadialMode> modes, IRadialMode mode) {
            // Looked up in the list passed in, so a slice's index depends on which groups that
            // list currently holds.
            return modes.indexOf(mode);
        }
    }

    public static final RadialData<IRadialMode> GROUPS = new DynamicGroupsRadialData(Fluxnautics.id("thruster_groups"));

    // ----- ROOT: facing, groups and snap as nested slices, plus unbind -----

    /**
     * Root-level thruster radial. Network representation is the slice's index
     * in {@link #getModes()}.
     */
    private static final class RootRadialData extends RadialData<IRadialMode> {
        private RootRadialData(ResourceLocation identifier) {
            super(identifier);
        }

        @Override
        public java.util.List<IRadialMode> getModes() {
            // Built anew on every call; the order facing, groups, snap, unbind fixes the indices 0
            // to 3 that serve as network values.
            return java.util.List.of(
                new NestedRadialMode(FACING, Component.translatable("placement.fluxnautics.root.facing"), icon("facing"), EnumColor.AQUA),
                new NestedRadialMode(GROUPS, Component.translatable("placement.fluxnautics.root.groups"), icon("groups"), EnumColor.BRIGHT_GREEN),
                new NestedRadialMode(SNAP,   Component.translatable("placement.fluxnautics.root.snap"),   icon("snap"),   EnumColor.YELLOW),
                UnbindMode.INSTANCE
            );
        }

        @Override
        public int tryGetNetworkRepresentation(IRadialMode mode) {
            // A mode matches only if it equals an entry of the newly built list; UnbindMode always
            // resolves to 3, and anything unmatched gives -1.
            return this.getModes().indexOf(mode);
        }

        @Override
        public IRadialMode fromNetworkRepresentation(int network) {
            var modes = this.getModes();
            // Indices outside 0 to 3 give null.
            return network >= 0 && network < modes.size() ? modes.get(network) : null;
        }

        private static ResourceLocation icon(String n) { return Fluxnautics.id("gui/radial/" + n + ".png"); }
    }

    public static final RadialData<IRadialMode> ROOT = new RootRadialData(Fluxnautics.id("thruster_placement_root"));

    // ----- Per-mode enums (each implements Mekanism's IRadialMode) -----

    public enum ThrusterFacingMode implements StringRepresentable, IRadialMode {
        /**
         * Declaration order sets the ordinals used as network values, so reordering constants
         * changes what synced values mean.
         */
        AUTO("auto", EnumColor.BRIGHT_GREEN),
        FACE_PLAYER("player", EnumColor.AQUA),
        FACE_AWAY("away", EnumColor.YELLOW),
        FACE_CLICK("click", EnumColor.ORANGE);

        /**
         * Cached so adjust does not clone the array from values() on each call.
         */
        public static final ThrusterFacingMode[] VALUES = values();
        private final String name;
        private final EnumColor color;

        ThrusterFacingMode(String name, EnumColor color) {
            this.name = name;
            this.color = color;
        }

        public ThrusterFacingMode adjust(int shift) {
            // floorMod wraps in both directions: FACE_CLICK (3) shifted by 1 gives AUTO, and AUTO
            // shifted by -1 gives FACE_CLICK.
            return VALUES[Math.floorMod(this.ordinal() + shift, VALUES.length)];
        }

        @Override
        public @org.jspecify.annotations.NonNull Component sliceName() {
            // The same short name builds the translation key, the icon path and the serialized
            // name.
            return Component.translatable("placement.fluxnautics.facing." + this.name);
        }

        @Override
        public @org.jspecify.annotations.NonNull ResourceLocation icon() {
            return Fluxnautics.id("gui/radial/facing_" + this.name + ".png");
        }

        @Override
        public EnumColor color() {
            return this.color;
        }

        @Override
        public @org.jspecify.annotations.NonNull String getSerializedName() {
            return this.name;
        }
    }

    public enum ThrusterSnapMode implements StringRepresentable, IRadialMode {
        FREE("free", EnumColor.GRAY),
        /**
         * The serialized name "extend" differs from the constant name, so translation keys and
         * icon files use "extend".
         */
        EXTEND_ONLY("extend", EnumColor.BRIGHT_GREEN);

        public static final ThrusterSnapMode[] VALUES = values();
        private final String name;
        private final EnumColor color;

        ThrusterSnapMode(String name, EnumColor color) {
            this.name = name;
            this.color = color;
        }

        public ThrusterSnapMode adjust(int shift) {
            // With two constants any odd shift toggles the mode and any even shift keeps it.
            return VALUES[Math.floorMod(this.ordinal() + shift, VALUES.length)];
        }

        public boolean isExtendOnly() { return this == EXTEND_ONLY; }

        public Component sliceName() {
            return Component.translatable("placement.fluxnautics.snap." + this.name);
        }

        public ResourceLocation icon() {
            return Fluxnautics.id("gui/radial/snap_" + this.name + ".png");
        }

        @Override
        public EnumColor color() {
            return this.color;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }
}
