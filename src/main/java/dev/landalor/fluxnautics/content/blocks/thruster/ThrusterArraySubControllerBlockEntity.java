/*
 * Lets a block in a thruster array send redstone from each of its six faces to a thruster group,
 * or to one numbered control option of that group's driver. Faces are stored by their direction
 * relative to the block's horizontal facing, so sideConfigs keeps its meaning when the block is
 * rotated, and toRelative and toWorld convert between the two frames. Right-click and
 * sneak-right-click on a face cycle its group or driver option through interactSide. Each server
 * update reads the signal on every assigned face, keeps the strongest one per group or per driver
 * option, and pushes it into group thrust levels or driver callbacks. Side settings persist as
 * sustained data, with a reader for an older layout that held a single group.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.config.group.GroupConfig;
import dev.landalor.fluxnautics.index.ThrusterDriver;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.registry.FNBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import mekanism.api.IConfigurable;
import mekanism.api.text.EnumColor;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.proxy.ProxyConfigurable;
import mekanism.common.capabilities.resolver.BasicSidedCapabilityResolver;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThrusterArraySubControllerBlockEntity extends ThrusterArrayStructuralBlockEntity implements ProxyConfigurable.ISidedConfigurable {

    /**
     * Exposes Mekanism's configurable capability per queried side by wrapping this tile in a
     * ProxyConfigurable through a sided resolver, which is why the class implements
     * ISidedConfigurable.
     */
    public static final ICapabilityProvider<ThrusterArraySubControllerBlockEntity, @Nullable Direction, IConfigurable> CONFIGURABLE_PROVIDER =
            capabilityProvider(Capabilities.CONFIGURABLE, (tile, cap) ->
                    new BasicSidedCapabilityResolver(tile, cap, (h, s) -> new ProxyConfigurable((ProxyConfigurable.ISidedConfigurable) h, s)));

    public ThrusterArraySubControllerBlockEntity(BlockPos pos, BlockState state) {
        this(FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER, pos, state);
    }
    public ThrusterArraySubControllerBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        delaySupplier = NO_DELAY;
        // Every face starts as group 0 with no driver option, which is the same as
        // SideConfig.DEFAULT; the server update skips any face whose group is not at least 1, so
        // group 0 acts as unassigned.
        for (Direction dir : Direction.values()) {
            sideConfigs.put(dir, new SideConfig(0, Optional.empty()));
        }
    }

    /**
     * Settings for one relative face: group is an index into the multiblock's group list, and
     * driverControl, when present, is a key of the group driver's option map rather than a group
     * number.
     */
    public record SideConfig(int group, Optional<Integer> driverControl) {
        public static final SideConfig DEFAULT = new SideConfig(0, Optional.empty());
        
        /**
         * Renders as "Group 3, Driver 2" when a driver option is set and as "Group 3" otherwise.
         */
        public Component asComponent() {
            return driverControl
                    .map(integer -> Component.literal("Group %s, Driver %s".formatted(group, integer)))
                    .orElseGet(() -> Component.literal("Group %s".formatted(group)));
        }
    }

    /**
     * Keyed by relative direction, not world direction: NORTH is the front, SOUTH the back, WEST
     * the left and EAST the right, while UP and DOWN are the same in both frames.
     */
    public EnumMap<Direction, SideConfig> sideConfigs = new EnumMap<>(Direction.class);

    /**
     * Falls back to NORTH when there is no level or the state has no HORIZONTAL_FACING.
     */
    private Direction getOrientation() {
        if (level != null) {
            BlockState state = level.getBlockState(getBlockPos());
            if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        return Direction.NORTH;
    }

    /**
     * Maps a world face into the block's own frame. For a block facing EAST, world EAST becomes
     * NORTH (Front), WEST becomes SOUTH (Back), NORTH, the counter-clockwise neighbour of EAST,
     * becomes WEST (Left), and SOUTH becomes EAST (Right); vertical faces pass through.
     */
    private Direction toRelative(Direction worldDir) {
        Direction facing = getOrientation();
        if (facing.getAxis() == Direction.Axis.Y) return worldDir;
        if (worldDir == facing) return Direction.NORTH;
        if (worldDir == facing.getOpposite()) return Direction.SOUTH;
        if (worldDir == facing.getCounterClockWise()) return Direction.WEST;
        if (worldDir == facing.getClockWise()) return Direction.EAST;
        return worldDir;
    }

    /**
     * Inverse of toRelative, used when reading redstone so that a relative face is sampled from
     * the matching world neighbour.
     */
    private Direction toWorld(Direction relativeDir) {
        Direction facing = getOrientation();
        if (facing.getAxis() == Direction.Axis.Y) return relativeDir;
        if (relativeDir == Direction.NORTH) return facing;
        if (relativeDir == Direction.SOUTH) return facing.getOpposite();
        if (relativeDir == Direction.WEST) return facing.getCounterClockWise();
        if (relativeDir == Direction.EAST) return facing.getClockWise();
        return relativeDir;
    }

    private String getSideName(Direction relativeDir) {
        return switch (relativeDir) {
            case NORTH -> "Front";
            case SOUTH -> "Back";
            case WEST -> "Left";
            case EAST -> "Right";
            case UP -> "Top";
            case DOWN -> "Bottom";
        };
    }

    /**
     * Everything needed to drive a group through its driver: the driver, the per-group state held
     * in the group's driverStore, and the driver's options, each mapping a key to a callback that
     * receives a signal strength and that state.
     */
    private record DriverBinding(
            ThrusterDriver driver,
            Object rawDriver,
            Map<Integer, BiConsumer<Integer, Object>> options
    ) {
    }

    /**
     * Returns null whenever the group cannot be driver-controlled: the array is missing or not
     * formed, the group is outside 1 to size-1, the group is absent or digitally controlled, its
     * "driver" config holds no ThrusterDriver, no state is stored for that driver, or there are no
     * options. Callers treat null as meaning the face can only be a plain group input.
     */
    @Nullable
    private DriverBinding resolveDriverBinding(ThrusterArrayMultiblockData multiblock, int group) {
        if (multiblock == null || !multiblock.isFormed()) return null;
        if (group <= 0 || group >= multiblock.thrusters.groups.size()) return null;

        ThrusterArrayMultiblockData.GroupData groupData = multiblock.thrusters.groups.get(group);
        if (groupData == null || groupData.digitalControl) return null;

        GroupConfig<?, ?> driverConfig = groupData.getConfig("driver");
        if (driverConfig == null || !(driverConfig.get() instanceof ThrusterDriver driver)) return null;

        Object rawDriver = groupData.driverStore.get(driver);
        if (rawDriver == null) return null;

        Map<Integer, BiConsumer<Integer, Object>> options = driver.redstoneToDriver(rawDriver);
        if (options == null || options.isEmpty()) return null;

        return new DriverBinding(driver, rawDriver, options);
    }

    /**
     * Picks the lowest option key, so a face just moved to a driver-capable group starts on its
     * first option; for keys {4, 1, 7} this gives 1.
     */
    private Optional<Integer> initializeDriverControlForGroup(ThrusterArrayMultiblockData multiblock, int group) {
        DriverBinding binding = resolveDriverBinding(multiblock, group);
        if (binding == null) return Optional.empty();

        List<Integer> keys = new ArrayList<>(binding.options().keySet());
        Collections.sort(keys);
        return Optional.of(keys.getFirst());
    }

    /**
     * Steps through the sorted option keys and returns empty when stepping past either end, which
     * hands the face back to group cycling on the next click. With keys {0, 2, 5}: up from 2 gives
     * 5, up from 5 gives empty, and down from 0 gives empty; a current key not among the keys
     * starts at 0 going up or at 5 going down.
     */
    private Optional<Integer> cycleDriverControl(ThrusterArrayMultiblockData multiblock, int group, Optional<Integer> currentControl, boolean up) {
        DriverBinding binding = resolveDriverBinding(multiblock, group);
        if (binding == null) return Optional.empty();

        List<Integer> keys = new ArrayList<>(binding.options().keySet());
        Collections.sort(keys);
        int idx = keys.indexOf(currentControl.orElse(-1));
        if (idx == -1) {
            return Optional.of(up ? keys.getFirst() : keys.getLast());
        }
        if (up) {
            return idx + 1 >= keys.size() ? Optional.empty() : Optional.of(keys.get(idx + 1));
        } else {
            return idx - 1 < 0 ? Optional.empty() : Optional.of(keys.get(idx - 1));
        }
    }

    @NotNull
    public InteractionResult onRightClick(@NotNull Player player, @NotNull Direction side) {
        if (!isRemote()) {
            ThrusterArrayMultiblockData multiblock = getMultiblock();
            if (multiblock == null || !multiblock.isFormed()) {
                player.displayClientMessage(Component.literal("Thruster array not formed"), true);
                return InteractionResult.SUCCESS;
            }
            interactSide(multiblock, toRelative(side), true, player);
        }
        return InteractionResult.SUCCESS;
    }

    @NotNull
    public InteractionResult onSneakRightClick(@NotNull Player player, @NotNull Direction side) {
        if (!isRemote()) {
            ThrusterArrayMultiblockData multiblock = getMultiblock();
            if (multiblock == null || !multiblock.isFormed()) {
                player.displayClientMessage(Component.literal("Thruster array not formed"), true);
                return InteractionResult.SUCCESS;
            }
            interactSide(multiblock, toRelative(side), false, player);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * A face with a driver option cycles only that option. A face without one bumps its group and
     * then, if the new group has a driver, selects that driver's first option at once. Repeated
     * clicks therefore walk a group, then that group's options, then the next group. The message
     * is chosen by the face's previous state and shows the new option or group with the side name,
     * such as "None (Front)" or "2 (Left)".
     */
    private void interactSide(ThrusterArrayMultiblockData multiblock, Direction relativeSide, boolean up, Player player) {
        SideConfig config = sideConfigs.getOrDefault(relativeSide, SideConfig.DEFAULT);
        int group = config.group();
        Optional<Integer> driverControl = config.driverControl();
        Optional<Integer> next;
        String value;
        if (driverControl.isPresent()) {
            next = cycleDriverControl(multiblock, group, driverControl, up);
            value = next.map(Object::toString).orElse("None");
        } else {
            group = multiblock.thrusters.bumpGroup(group, up);

            next = initializeDriverControlForGroup(multiblock, group);

            value = Integer.toString(group);
        }
        sideConfigs.put(relativeSide, new SideConfig(group, next));
        player.displayClientMessage((driverControl.isPresent() ? FNLang.THRUSTER_DRIVER_CONTROL_CHANGED : FNLang.THRUSTER_GROUP_CHANGED).translateColored(EnumColor.GRAY, String.format("%s (%s)", value, getSideName(relativeSide))), true);
        markForSave();
    }

    @Override
    protected boolean onUpdateServer(ThrusterArrayMultiblockData multiblock) {
        boolean needsPacket = super.onUpdateServer(multiblock);
        boolean formed = multiblock.isFormed();
        if (formed) {
            assert level != null;

            // Stale side settings are repaired only on the first formed update after being
            // unformed, or after load, since the latch starts false.
            if (!formedLatch) {
                revalidateAfterFormation(multiblock);
            }
            formedLatch = true;

            // The arrays are indexed by group number directly, so index 0 is allocated but never
            // used.
            int maxGroup = multiblock.thrusters.groups.size() - 1;
            int[] bestPlain = new int[maxGroup + 1];
            boolean[] anyPlain = new boolean[maxGroup + 1];
            // group -> driverControl key -> max signal strength
            Map<Integer, Map<Integer, Integer>> bestDriver = new HashMap<>();
            // group -> binding
            Map<Integer, DriverBinding> bindings = new HashMap<>();

            // Faces whose group is 0 or above the last index are ignored this tick without being
            // cleared.
            for (Direction relativeDir : Direction.values()) {
                SideConfig config = sideConfigs.getOrDefault(relativeDir, SideConfig.DEFAULT);
                if (config.group() <= 0 || config.group() > maxGroup) continue;

                ThrusterArrayMultiblockData.GroupData groupData = multiblock.thrusters.groups.get(config.group());
                if (groupData == null) continue;

                // Digitally controlled groups take no redstone from this block; any driver option
                // left on such a face is dropped and saved.
                if (groupData.digitalControl) {
                    if (config.driverControl().isPresent()) {
                        sideConfigs.put(relativeDir, new SideConfig(config.group(), Optional.empty()));
                        markForSave();
                    }
                    continue;
                }

                Direction worldDir = toWorld(relativeDir);
                // Reads the redstone that the world neighbour on this face supplies.
                int signal = level.getSignal(getBlockPos().relative(worldDir), worldDir);

                if (config.driverControl().isEmpty()) {
                    // anyPlain tells "no plain face" apart from "a plain face at signal 0", so a
                    // group fed only by unpowered faces is still set to the level for signal 0
                    // rather than left untouched.
                    if (!anyPlain[config.group()] || signal > bestPlain[config.group()]) {
                        bestPlain[config.group()] = signal;
                        anyPlain[config.group()] = true;
                    }
                } else {
                    DriverBinding binding = resolveDriverBinding(multiblock, config.group());
                    // An option that no longer resolves is cleared and saved. If the group lost
                    // its driver entirely, this tick's signal counts as a plain input; if only the
                    // key vanished, the face adds nothing this tick.
                    if (binding == null || !binding.options().containsKey(config.driverControl().get())) {
                        sideConfigs.put(relativeDir, new SideConfig(config.group(), Optional.empty()));
                        markForSave();
                        if (binding == null && (!anyPlain[config.group()] || signal > bestPlain[config.group()])) {
                            bestPlain[config.group()] = signal;
                            anyPlain[config.group()] = true;
                        }
                        continue;
                    }

                    // Several faces on the same group and option merge to the strongest signal,
                    // and the binding is kept per group so the callbacks below can find it.
                    bindings.put(config.group(), binding);
                    bestDriver.computeIfAbsent(config.group(), g -> new HashMap<>())
                            .merge(config.driverControl().get(), signal, Math::max);
                }
            }

            // Only groups with at least one plain face get a new thrust level; all others keep
            // whatever level they had.
            for (int group = 1; group <= maxGroup; group++) {
                if (anyPlain[group]) {
                    multiblock.thrusters.groups.get(group).thrustLevel = multiblock.getThrustLevelFromRedstoneLevel(bestPlain[group]);
                }
            }

            // Each group and option with a recorded signal calls its callback once, with the
            // maximum signal and the group's driver state; bindings has an entry for each of these
            // groups because both maps are filled together.
            for (Map.Entry<Integer, Map<Integer, Integer>> e : bestDriver.entrySet()) {
                DriverBinding binding = bindings.get(e.getKey());
                for (Map.Entry<Integer, Integer> opt : e.getValue().entrySet()) {
                    binding.options().get(opt.getKey()).accept(opt.getValue(), binding.rawDriver());
                }
            }

        } else {
            formedLatch = false;
        }
        setActive(formed);
        return needsPacket;
    }

    /**
     * False until the first formed server update, and reset whenever the array is seen unformed.
     */
    private boolean formedLatch = false;

    /**
     * Unlike the per-tick checks, this resets a face fully to DEFAULT when its group is negative
     * or past the last index, and only strips the driver option when the group cannot be
     * driver-controlled; group 0 passes unchanged.
     */
    private void revalidateAfterFormation(ThrusterArrayMultiblockData multiblock) {
        boolean changed = false;
        int maxGroup = multiblock.thrusters.groups.size() - 1;
        for (Direction dir : Direction.values()) {
            SideConfig config = sideConfigs.getOrDefault(dir, SideConfig.DEFAULT);
            if (config.group() < 0 || config.group() > maxGroup) {
                sideConfigs.put(dir, SideConfig.DEFAULT);
                changed = true;
            } else if (config.driverControl().isPresent() && resolveDriverBinding(multiblock, config.group()) == null) {
                sideConfigs.put(dir, new SideConfig(config.group(), Optional.empty()));
                changed = true;
            }
        }
        if (changed) markForSave();
    }

    @Override
    public void writeSustainedData(@NotNull HolderLookup.Provider provider, @NotNull CompoundTag dataMap) {
        super.writeSustainedData(provider, dataMap);
        CompoundTag sidesTag = new CompoundTag();
        for (Map.Entry<Direction, SideConfig> entry : sideConfigs.entrySet()) {
            CompoundTag sideTag = new CompoundTag();
            sideTag.putInt("group", entry.getValue().group());
            entry.getValue().driverControl().ifPresent(v -> sideTag.putInt("driverControl", v));
            sidesTag.put(entry.getKey().getName(), sideTag);
        }
        dataMap.put("sideConfigs", sidesTag);
    }

    @Override
    public void readSustainedData(@NotNull HolderLookup.Provider provider, @NotNull CompoundTag dataMap) {
        // Only faces present in the saved tag are overwritten; missing faces keep their
        // constructor defaults.
        super.readSustainedData(provider, dataMap);
        if (dataMap.contains("sideConfigs")) {
            CompoundTag sidesTag = dataMap.getCompound("sideConfigs");
            for (Direction dir : Direction.values()) {
                if (sidesTag.contains(dir.getName())) {
                    CompoundTag sideTag = sidesTag.getCompound(dir.getName());
                    int group = sideTag.getInt("group");
                    Optional<Integer> driverControl = sideTag.contains("driverControl") ? Optional.of(sideTag.getInt("driverControl")) : Optional.empty();
                    sideConfigs.put(dir, new SideConfig(group, driverControl));
                }
            }
        } else {
            // Legacy format: a single group/driver stored at the top level, applied to the front side
            int legacyGroup = dataMap.getInt("group");
            Optional<Integer> legacyDriver = Optional.empty();
            if (dataMap.contains("driverControl")) {
                legacyDriver = Optional.of(dataMap.getInt("driverControl"));
            }
            sideConfigs.put(Direction.NORTH, new SideConfig(legacyGroup, legacyDriver));
        }
    }

}
