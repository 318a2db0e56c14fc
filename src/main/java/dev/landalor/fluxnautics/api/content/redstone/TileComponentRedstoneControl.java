package dev.landalor.fluxnautics.api.content.redstone;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import mekanism.api.RelativeSide;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.ITileComponent;
import mekanism.common.util.EnumUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Tracks a redstone mode and an inversion flag per {@link RelativeSide} of a single tile.
 * <p>
 * Every configurable side with a mode other than the default (the first constant) samples the signal from the block
 * on that side; inverted sides negate the sampled value. Sides sharing a mode are aggregated: the signal with the
 * largest magnitude wins, and on equal magnitude the positive one is preferred.
 * <p>
 * Only sides accepted by {@link #isSideConfigurable(RelativeSide)} can be assigned a mode.
 */
public class TileComponentRedstoneControl<TILE extends TileEntityMekanism, MODE extends Enum<MODE> & IRedstoneControlMode<? super TILE>> implements ITileComponent {

    /**
     * The saved tag and the client update tag use the same keys and layout.
     */
    private static final String NBT_SIDES = "sides";
    private static final String NBT_DIGITAL = "digital";
    private static final String NBT_INVERTED = "inverted";

    private final TILE tile;
    private final Class<MODE> modeClass;
    /**
     * modes[0] is the default mode. It is never sampled and never written to NBT, and an empty
     * mode enum fails in the constructor at modes[0].
     */
    private final MODE[] modes;

    private final Predicate<RelativeSide> sideFilter;
    private final EnumSet<RelativeSide> invertedSides = EnumSet.noneOf(RelativeSide.class);
    private final Map<RelativeSide, MODE> sideModes = new EnumMap<>(RelativeSide.class);
    /** the last aggregated signal per mode, used to detect rising edges */
    private final int[] lastSignal;
    private boolean digitalOverride;

    public TileComponentRedstoneControl(TILE tile, Class<MODE> modeClass) {
        this(tile, modeClass, side -> true);
    }

    /**
     * @param tile       the tile this component is attached to
     * @param modeClass  the enum class of the modes
     * @param sideFilter which relative sides this control should be able to be configured at
     */
    public TileComponentRedstoneControl(TILE tile, Class<MODE> modeClass, Predicate<RelativeSide> sideFilter) {
        this.tile = tile;
        this.modeClass = modeClass;
        this.modes = modeClass.getEnumConstants();
        // One slot per position in modes. Slots start at 0, so the first non-zero aggregate counts
        // as a rising edge.
        this.lastSignal = new int[modes.length];
        this.sideFilter = sideFilter;
        for (RelativeSide side : RelativeSide.values()) {
            // Every side starts at the default, configurable or not, so getMode never returns
            // null.
            sideModes.put(side, modes[0]);
        }
        // Registered last, so the tile only ever sees a fully initialised component.
        tile.addComponent(this);
    }

    public boolean supports(IRedstoneControlMode<?> mode) {
        return modeIndex(mode) != -1;
    }

    /**
     * @return whether the given relative side of this tile can be assigned a redstone mode
     */
    public boolean isSideConfigurable(RelativeSide side) {
        return sideFilter.test(side);
    }

    public Class<MODE> getModeClass() {
        return modeClass;
    }

    public boolean isInverted(RelativeSide side) {
        return invertedSides.contains(side);
    }

    /**
     * @return whether the digital override is currently active
     */
    public boolean isDigitalOverride() {
        return digitalOverride;
    }

    /**
     * Sets the digital override. While active, {@link #setInverted}, {@link #setModeOrdinal} and {@link #resetAll()}
     * have no effect.
     */
    public void setDigitalOverride(boolean override) {
        if (digitalOverride != override) {
            digitalOverride = override;
            tile.markForSave();
            tile.sendUpdatePacket();
        }
    }

    /**
     * Changes whether the signal sampled at the given side is inverted, only possible when the side is configurable
     * and the digital override is not active.
     */
    public void setInverted(RelativeSide side, boolean invert) {
        // The inequality check keeps a redundant request from causing a save and an update packet.
        if (!digitalOverride && isSideConfigurable(side) && isInverted(side) != invert) {
            if (invert) {
                invertedSides.add(side);
            } else {
                invertedSides.remove(side);
            }
            tile.markForSave();
            tile.sendUpdatePacket();
        }
    }

    /**
     * Assigns a mode by its ordinal to the given relative side.
     *
     * @return whether the request was accepted, false when the digital override is active, the side is not
     * configurable or there is no such mode
     */
    public boolean setModeOrdinal(RelativeSide side, int ordinal) {
        // Ordinals outside 0..modes.length-1 are rejected instead of throwing.
        if (!digitalOverride && isSideConfigurable(side) && ordinal >= 0 && ordinal < modes.length) {
            setMode(side, modes[ordinal]);
            return true;
        }
        return false;
    }

    /**
     * Returns all configurable sides to the default mode and clears every inversion. No-op while the digital override
     * is active.
     */
    public void resetAll() {
        if (digitalOverride) {
            return;
        }
        boolean cleared = false;
        for (RelativeSide side : EnumUtils.SIDES) {
            if (isSideConfigurable(side) && getMode(side) != modes[0]) {
                setMode(side, modes[0]);
            }
            // Inversion is cleared on every side, including sides the filter rejects.
            cleared |= invertedSides.remove(side);
        }
        if (cleared) {
            onModeChanged();
        }
    }

    public MODE getMode(RelativeSide side) {
        return sideModes.get(side);
    }

    /**
     * @return whether the given side is using the default (first) mode
     */
    public boolean isDefault(RelativeSide side) {
        // Identity comparison works because enum constants are singletons.
        return sideModes.get(side) == modes[0];
    }

    public void setMode(RelativeSide side, MODE mode) {
        // setMode and cycleMode do not consult the digital override; only setModeOrdinal and
        // resetAll check it. An unchanged mode triggers no save or sync.
        if (supports(mode) && isSideConfigurable(side) && sideModes.get(side) != mode) {
            sideModes.put(side, mode);
            onModeChanged();
        }
    }

    /**
     * Moves the mode of the given relative side by the given amount through the modes, wrapping around.
     *
     * @return the mode now assigned to the side
     */
    public IRedstoneControlMode<? super TILE> cycleMode(RelativeSide side, int shift) {
        IRedstoneControlMode<? super TILE> current = sideModes.get(side);
        if (!isSideConfigurable(side)) {
            return current;
        }
        // floorMod keeps negative shifts in range. With 4 modes, index 0 and shift -1 gives 3;
        // index 3 and shift 2 gives 1.
        int index = Math.floorMod(modeIndex(current) + shift, modes.length);
        MODE mode = modes[index];
        if (mode != current) {
            sideModes.put(side, mode);
            onModeChanged();
        }
        return mode;
    }

    private void onModeChanged() {
        tile.markForSave();
        tile.sendUpdatePacket();
    }

    private int modeIndex(IRedstoneControlMode<?> mode) {
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Samples every configured side and applies the aggregated signal of each mode to the tile.
     *
     * @return whether a rising edge occurred or a driven mode received a new signal
     */
    public boolean tickServer() {
        Level level = tile.getLevel();
        // Without a level nothing is sampled and lastSignal stays untouched.
        if (level == null || modes.length == 0) {
            return false;
        }
        int[] aggregated = new int[modes.length];
        // sampled separates a mode that no side uses from one whose sides read 0. Unsampled modes
        // are neither driven nor updated in lastSignal.
        boolean[] sampled = new boolean[modes.length];
        Arrays.fill(aggregated, -1);
        BlockPos pos = tile.getBlockPos();
        Direction facing = tile.getDirection();
        for (Map.Entry<RelativeSide, MODE> entry : sideModes.entrySet()) {
            RelativeSide side = entry.getKey();
            IRedstoneControlMode<? super TILE> mode = entry.getValue();
            if (mode == modes[0] || !sideFilter.test(side)) {
                continue;
            }
            int index = modeIndex(mode);
            if (index == -1) {
                continue;
            }
            // inverted sides negate the sampled value
            Direction worldSide = side.getDirection(facing);
            // Neighbour signals are 0..15, so after inversion a side contributes -15..15.
            int signal = level.getSignal(pos.relative(worldSide), worldSide);
            if (isInverted(side)) {
                signal = -signal;
            }
            // the largest magnitude wins, on equal magnitude the higher value
            if (!sampled[index] || Math.abs(signal) > Math.abs(aggregated[index]) || Math.abs(signal) == Math.abs(aggregated[index]) && signal > aggregated[index]) {
                aggregated[index] = signal;
                sampled[index] = true;
            }
        }
        boolean changed = false;
        for (int i = 0; i < modes.length; i++) {
            if (!sampled[i]) {
                continue;
            }
            int signal = aggregated[i];
            // Only leaving 0 is an edge; a change from 5 to -5 is not.
            if (signal != 0 && lastSignal[i] == 0) {
                // Runs before drive on the same tick, and also fires for a negative aggregate.
                modes[i].onRisingEdge(tile, signal);
                changed = true;
            }
            if (signal > 0 || modes[i].drivesAtZeroSignal()) {
                modes[i].drive(tile, signal);
                // A mode that is not driven never sets changed on a signal change alone.
                if (signal != lastSignal[i]) {
                    changed = true;
                }
            }
            // Stored even when not driven, so the next edge check compares against the real
            // previous value.
            lastSignal[i] = signal;
        }
        return changed;
    }

    @Override
    public String getComponentKey() {
        return "redstoneConfig";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        CompoundTag sides = writeSides();
        // Omitted when all sides are default; deserialize then reads an empty compound and resets
        // every side.
        if (!sides.isEmpty()) {
            nbt.put(NBT_SIDES, sides);
        }
        int bits = 0;
        for (RelativeSide side : invertedSides) {
            // One bit per side ordinal, e.g. ordinals 0 and 2 inverted store 0b101 = 5.
            bits |= 1 << side.ordinal();
        }
        nbt.putInt(NBT_INVERTED, bits);
        nbt.putBoolean(NBT_DIGITAL, digitalOverride);
        return nbt;
    }

    @Override
    public void deserialize(CompoundTag nbt, HolderLookup.Provider provider) {
        // readSides resets all sides first, so sides absent from the tag fall back to the default
        // mode.
        readSides(nbt.getCompound(NBT_SIDES));
        invertedSides.clear();
        int bits = nbt.getInt(NBT_INVERTED);
        for (RelativeSide side : EnumUtils.SIDES) {
            if ((bits & (1 << side.ordinal())) != 0) {
                invertedSides.add(side);
            }
        }
        digitalOverride = nbt.getBoolean(NBT_DIGITAL);
    }

    @Override
    public void addToUpdateTag(CompoundTag updateTag) {
        CompoundTag sides = writeSides();
        // always send the modes, so the client also sees a return to the defaults
        CompoundTag nbt = new CompoundTag();
        nbt.put(NBT_SIDES, sides);
        int bits = 0;
        for (RelativeSide side : invertedSides) {
            bits |= 1 << side.ordinal();
        }
        nbt.putInt(NBT_INVERTED, bits);
        nbt.putBoolean(NBT_DIGITAL, digitalOverride);
        updateTag.put(getComponentKey(), nbt);
    }

    @Override
    public void readFromUpdateTag(CompoundTag updateTag) {
        CompoundTag nbt = updateTag.getCompound(getComponentKey());
        // A missing component key leaves the client state unchanged.
        if (!nbt.isEmpty()) {
            readSides(nbt.getCompound(NBT_SIDES));
            invertedSides.clear();
            int bits = nbt.getInt(NBT_INVERTED);
            for (RelativeSide side : EnumUtils.SIDES) {
                if ((bits & (1 << side.ordinal())) != 0) {
                    invertedSides.add(side);
                }
            }
            digitalOverride = nbt.getBoolean(NBT_DIGITAL);
        }
    }

    private CompoundTag writeSides() {
        CompoundTag sides = new CompoundTag();
        for (Map.Entry<RelativeSide, MODE> entry : sideModes.entrySet()) {
            if (entry.getValue() != modes[0]) {
                // Stored by enum name rather than ordinal, so reordering mode constants keeps
                // saved configs, while renaming one drops that side to default.
                sides.putString(entry.getKey().name(), entry.getValue().name());
            }
        }
        return sides;
    }

    private void readSides(CompoundTag sides) {
        for (RelativeSide side : RelativeSide.values()) {
            sideModes.put(side, modes[0]);
        }
        for (String key : sides.getAllKeys()) {
            RelativeSide side;
            try {
                // Upper-casing accepts keys in any case; unknown side names are skipped instead of
                // failing the whole load.
                side = RelativeSide.valueOf(key.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                continue;
            }
            MODE mode = modeByName(sides.getString(key));
            // Unknown mode names and sides the filter now rejects stay at the default.
            if (mode != null && sideFilter.test(side)) {
                sideModes.put(side, mode);
            }
        }
    }

    private MODE modeByName(String name) {
        for (MODE mode : modes) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
