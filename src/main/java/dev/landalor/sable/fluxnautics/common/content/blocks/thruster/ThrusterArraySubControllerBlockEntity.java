/*
 * Block entity for a thruster array sub-controller that lets each of its six faces be bound to a
 * thruster group and, optionally, to one redstone-driven control of that group's driver.
 * Right-clicks and sneak-right-clicks step a face's group or driver control up or down. On each
 * server update, the redstone signal arriving at every bound face either feeds the chosen driver
 * control or sets the group's thrust level. Per-face settings live in sideConfigs, keyed by
 * direction relative to the block's FACING; toRelative and toWorld convert to and from world
 * directions. The settings are persisted through sustained data.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import dev.landalor.sable.fluxnautics.common.config.group.GroupConfig;
import dev.landalor.sable.fluxnautics.common.index.ThrusterDriver;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.registry.FNBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
     * Exposes the Mekanism configurable capability per side by wrapping this entity in a
     * ProxyConfigurable for the queried side, so sided configurator interactions reach the click
     * handlers below.
     */
    public static final ICapabilityProvider<ThrusterArraySubControllerBlockEntity, @Nullable Direction, IConfigurable> CONFIGURABLE_PROVIDER = capabilityProvider(Capabilities.CONFIGURABLE, (tile, cap) -> new BasicSidedCapabilityResolver<>(tile, cap, (sided, side) -> new ProxyConfigurable(sided, side)));

    public ThrusterArraySubControllerBlockEntity(BlockPos pos, BlockState state) {
        this(FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER, pos, state);
    }

    public ThrusterArraySubControllerBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        delaySupplier = NO_DELAY;
        // Every face starts as group 0 with no driver control. Group 0 means unassigned:
        // canUseDriverControl rejects it and onUpdateServer skips it.
        for (Direction dir : Direction.values()) {
            sideConfigs.put(dir, new SideConfig(0, Optional.empty()));
        }
    }

    /**
     * group is a thruster group index, with 0 meaning none; driverControl, when present, is a key
     * into the map returned by the group driver's redstoneToDriver.
     */
    public record SideConfig(int group, Optional<Integer> driverControl) {
        public static final SideConfig DEFAULT = new SideConfig(0, Optional.empty());

        /**
         * Example: group 2 with driver control 3 renders as "Group 2, Driver 3", and group 2
         * without one renders as "Group 2".
         */
        public Component asComponent() {
            return driverControl.map(integer -> Component.literal("Group %s, Driver %s".formatted(group, integer)))
                                .orElseGet(() -> Component.literal("Group %s".formatted(group)));
        }
    }

    // Keyed by direction relative to the block's facing (NORTH = front)
    public EnumMap<Direction, SideConfig> sideConfigs = new EnumMap<>(Direction.class);

    /**
     * Falls back to NORTH when there is no level or the state lacks FACING, which makes relative
     * and world directions identical.
     */
    private Direction getOrientation() {
        if (level != null) {
            BlockState state = level.getBlockState(getBlockPos());
            if (state.hasProperty(BlockStateProperties.FACING)) {
                return state.getValue(BlockStateProperties.FACING);
            }
        }
        return Direction.NORTH;
    }

    /**
     * Example with facing EAST: world EAST gives NORTH (front), world WEST gives SOUTH, world
     * NORTH (EAST counter-clockwise) gives WEST, and world SOUTH gives EAST. UP and DOWN pass
     * through unchanged.
     */
    private Direction toRelative(Direction worldDir) {
        Direction facing = getOrientation();
        if (worldDir == facing) return Direction.NORTH;
        if (worldDir == facing.getOpposite()) return Direction.SOUTH;
        if (worldDir == facing.getCounterClockWise()) return Direction.WEST;
        if (worldDir == facing.getClockWise()) return Direction.EAST;
        if (worldDir == Direction.UP) return Direction.UP;
        if (worldDir == Direction.DOWN) return Direction.DOWN;
        return worldDir;
    }

    /**
     * Inverse of toRelative, used when reading redstone so that a relative face setting samples
     * the correct world neighbour.
     */
    private Direction toWorld(Direction relativeDir) {
        Direction facing = getOrientation();
        if (relativeDir == Direction.NORTH) return facing;
        if (relativeDir == Direction.SOUTH) return facing.getOpposite();
        if (relativeDir == Direction.WEST) return facing.getCounterClockWise();
        if (relativeDir == Direction.EAST) return facing.getClockWise();
        if (relativeDir == Direction.UP) return Direction.UP;
        if (relativeDir == Direction.DOWN) return Direction.DOWN;
        return relativeDir;
    }

    /**
     * Labels appear only in the chat feedback shown after a click.
     */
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
     * Driver control needs a formed multiblock, a non-zero group that exists in the groups map,
     * and a group not under digital control.
     */
    private boolean canUseDriverControl(int group) {
        ThrusterArrayMultiblockData multiblock = getMultiblock();
        if (multiblock == null || !multiblock.isFormed() || group == 0) return false;
        ThrusterArrayMultiblockData.GroupData groupData = multiblock.thrusters.groups.get(group);
        return groupData != null && !groupData.digitalControl;
    }

    /**
     * Picks the smallest available control key, so a driver offering keys {5, 0, 2} yields 0. It
     * is empty when the group has no driver config, no stored driver state, or no redstone
     * options.
     */
    private Optional<Integer> initializeDriverControlForGroup(int group) {
        if (!canUseDriverControl(group)) return Optional.empty();
        ThrusterArrayMultiblockData multiblock = getMultiblock();
        ThrusterArrayMultiblockData.GroupData groupData = multiblock.thrusters.groups.get(group);
        GroupConfig<?, ?> driverOpt = groupData.getConfig("driver");
        if (driverOpt != null && driverOpt.get() instanceof ThrusterDriver driver) {
            Object rawDriver = groupData.driverStore.get(driver);
            if (rawDriver == null) return Optional.empty();
            @Nullable var options = driver.redstoneToDriver(rawDriver);
            if (options == null || options.isEmpty()) return Optional.empty();
            List<Integer> keys = new ArrayList<>(options.keySet());
            Collections.sort(keys);
            return Optional.of(keys.getFirst());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Steps through the driver's sorted control keys. Example with keys [0, 2, 5]: going up from 2
     * gives 5, and going up from 5 gives empty; going down from 2 gives 0, and going down from 0
     * gives empty. An empty result clears the face's driver control, so the next click changes the
     * group instead.
     */
    private Optional<Integer> cycleDriverControl(int group, Optional<Integer> currentControl, boolean up) {
        if (!canUseDriverControl(group)) return Optional.empty();
        ThrusterArrayMultiblockData multiblock = getMultiblock();
        ThrusterArrayMultiblockData.GroupData groupData = multiblock.thrusters.groups.get(group);
        GroupConfig<?, ?> driverOpt = groupData.getConfig("driver");
        if (driverOpt != null && driverOpt.get() instanceof ThrusterDriver driver) {
            Object rawDriver = groupData.driverStore.get(driver);
            if (rawDriver == null) return Optional.empty();
            @Nullable var options = driver.redstoneToDriver(rawDriver);
            if (options == null || options.isEmpty()) return Optional.empty();
            List<Integer> keys = new ArrayList<>(options.keySet());
            Collections.sort(keys);
            // An empty current value becomes -1, which, unless -1 is itself a key, is not in the
            // list. A control that is missing or no longer offered therefore restarts at the first
            // key (up) or the last key (down).
            int currentVal = currentControl.orElse(-1);
            int listIdx = keys.indexOf(currentVal);
            if (listIdx == -1) {
                return up ? Optional.of(keys.getFirst()) : Optional.of(keys.getLast());
            } else if (up) {
                return listIdx + 1 >= keys.size() ? Optional.empty() : Optional.of(keys.get(listIdx + 1));
            } else {
                return listIdx - 1 < 0 ? Optional.empty() : Optional.of(keys.get(listIdx - 1));
            }
        } else {
            return Optional.empty();
        }
    }

    @Override
    public @NotNull InteractionResult onRightClick(@NotNull Player player, @NotNull Direction side) {
        // Settings change only on the server; the client still returns SUCCESS so the interaction
        // is consumed.
        if (!isRemote()) {
            Direction relativeSide = toRelative(side);
            SideConfig config = sideConfigs.getOrDefault(relativeSide, SideConfig.DEFAULT);
            int group = config.group();
            Optional<Integer> driverControl = config.driverControl();
            // While a face has a driver control, clicks cycle controls within the same group
            // rather than changing the group.
            if (driverControl.isPresent()) {
                driverControl = cycleDriverControl(group, driverControl, true);
                sideConfigs.put(relativeSide, new SideConfig(group, driverControl));
                player.displayClientMessage(FNLang.THRUSTER_DRIVER_CONTROL_CHANGED.translateColored(EnumColor.GRAY, String.format("%s (%s)", driverControl.map(Object::toString).orElse("None"), getSideName(relativeSide))), true);
            } else {
                // After bumping the group, the face immediately receives the new group's lowest
                // driver control if the group is eligible; otherwise it is left without one and
                // the next click bumps the group again.
                group = getMultiblock().thrusters.bumpGroup(group, true);
                driverControl = initializeDriverControlForGroup(group);
                sideConfigs.put(relativeSide, new SideConfig(group, driverControl));
                player.displayClientMessage(FNLang.THRUSTER_GROUP_CHANGED.translateColored(EnumColor.GRAY, String.format("%d (%s)", group, getSideName(relativeSide))), true);
            }
            // Flags the changed per-face settings for saving.
            markForSave();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public @NotNull InteractionResult onSneakRightClick(@NotNull Player player, @NotNull Direction side) {
        // Mirrors onRightClick, but steps controls and groups downward.
        if (!isRemote()) {
            Direction relativeSide = toRelative(side);
            SideConfig config = sideConfigs.getOrDefault(relativeSide, SideConfig.DEFAULT);
            int group = config.group();
            Optional<Integer> driverControl = config.driverControl();
            if (driverControl.isPresent()) {
                driverControl = cycleDriverControl(group, driverControl, false);
                sideConfigs.put(relativeSide, new SideConfig(group, driverControl));
                player.displayClientMessage(FNLang.THRUSTER_DRIVER_CONTROL_CHANGED.translateColored(EnumColor.GRAY, String.format("%s (%s)", driverControl.map(Object::toString).orElse("None"), getSideName(relativeSide))), true);
            } else {
                group = getMultiblock().thrusters.bumpGroup(group, false);
                driverControl = initializeDriverControlForGroup(group);
                sideConfigs.put(relativeSide, new SideConfig(group, driverControl));
                player.displayClientMessage(FNLang.THRUSTER_GROUP_CHANGED.translateColored(EnumColor.GRAY, String.format("%d (%s)", group, getSideName(relativeSide))), true);
            }
            markForSave();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean onUpdateServer(ThrusterArrayMultiblockData multiblock) {
        // The superclass result decides whether a sync packet is needed; this method only adds
        // per-face redstone handling on top of it.
        boolean needsPacket = super.onUpdateServer(multiblock);
        if (multiblock.isFormed()) {
            assert level != null;
            for (Direction relativeDir : Direction.values()) {
                SideConfig config = sideConfigs.getOrDefault(relativeDir, SideConfig.DEFAULT);
                // Valid groups run from 1 to groups.size() - 1, so with four entries only groups 1
                // to 3 are read, and every other face is skipped.
                if (config.group() == 0 || config.group() > multiblock.thrusters.groups.size() - 1) continue;
                ThrusterArrayMultiblockData.GroupData groupData = multiblock.thrusters.groups.get(config.group());
                if (groupData == null) continue;
                if (!groupData.digitalControl) {
                    Direction worldDir = toWorld(relativeDir);
                    // Reads the signal strength the neighbour on that world side emits toward this
                    // block.
                    int redstoneLevel = level.getSignal(getBlockPos().relative(worldDir), worldDir);
                    Optional<Integer> driverControl = config.driverControl();
                    if (driverControl.isPresent()) {
                        GroupConfig<?, ?> driverOpt = groupData.getConfig("driver");
                        if (driverOpt != null && driverOpt.get() instanceof ThrusterDriver driver) {
                            Object rawDriver = groupData.driverStore.get(driver);
                            @Nullable var options = driver.redstoneToDriver(rawDriver);
                            // The chosen control's callback receives the redstone level together
                            // with the group's stored driver state and applies it itself, so
                            // thrustLevel is not set directly in this branch.
                            if (options != null && options.containsKey(driverControl.get())) {
                                options.get(driverControl.get()).accept(redstoneLevel, rawDriver);
                            } else {
                                // The stored key is no longer offered by the driver, so the face
                                // drops back to plain thrust control and sets thrustLevel from the
                                // signal during this same update.
                                sideConfigs.put(relativeDir, new SideConfig(config.group(), Optional.empty()));
                                groupData.thrustLevel = multiblock.getThrustLevelFromRedstoneLevel(redstoneLevel);
                            }
                        } else {
                            // The group no longer has a driver config, so the binding is cleared
                            // and the face falls back to plain thrust control.
                            sideConfigs.put(relativeDir, new SideConfig(config.group(), Optional.empty()));
                            groupData.thrustLevel = multiblock.getThrustLevelFromRedstoneLevel(redstoneLevel);
                        }
                    } else {
                        // With no driver control, the redstone level maps straight to the group's
                        // thrust level. With several faces on one group, the face processed last
                        // in Direction order wins.
                        groupData.thrustLevel = multiblock.getThrustLevelFromRedstoneLevel(redstoneLevel);
                    }
                } else {
                    // Digitally controlled groups ignore redstone here, and any driver binding on
                    // the face is dropped.
                    if (config.driverControl().isPresent()) {
                        sideConfigs.put(relativeDir, new SideConfig(config.group(), Optional.empty()));
                    }
                }
            }
        }
        // The entity's active flag follows whether the multiblock is formed.
        setActive(multiblock.isFormed());
        return needsPacket;
    }

    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        // Each face is written under its direction name; driverControl is omitted when empty, so
        // reading it back restores an empty Optional.
        super.writeSustainedData(provider, dataMap);
        CompoundTag sidesTag = new CompoundTag();
        for (Map.Entry<Direction, SideConfig> entry : sideConfigs.entrySet()) {
            CompoundTag sideTag = new CompoundTag();
            sideTag.putInt("group", entry.getValue().group());
            entry.getValue().driverControl().ifPresent((v) -> sideTag.putInt("driverControl", v));
            sidesTag.put(entry.getKey().getName(), sideTag);
        }
        dataMap.put("sideConfigs", sidesTag);
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.readSustainedData(provider, dataMap);
        // Faces missing from the saved tag keep the settings they already hold in sideConfigs.
        if (dataMap.contains("sideConfigs")) {
            CompoundTag sidesTag = dataMap.getCompound("sideConfigs");
            for (Direction dir : Direction.values()) {
                if (sidesTag.contains(dir.getName())) {
                    CompoundTag sideTag = sidesTag.getCompound(dir.getName());
                    int group = sideTag.getInt("group");
                    Optional<Integer> driverControl = sideTag.contains("driverControl")
                        ? Optional.of(sideTag.getInt("driverControl"))
                        : Optional.empty();
                    sideConfigs.put(dir, new SideConfig(group, driverControl));
                }
            }
        } else {
            // Older saves stored a single group/driver, applied to the front side
            int legacyGroup = dataMap.getInt("group");
            Optional<Integer> legacyDriver = Optional.empty();
            if (dataMap.contains("driverControl")) {
                legacyDriver = Optional.of(dataMap.getInt("driverControl"));
            }
            // Only the front entry is overwritten; the other faces keep their current values.
            // getInt yields 0 for an absent key, so a save without a group leaves the front
            // unassigned.
            sideConfigs.put(Direction.NORTH, new SideConfig(legacyGroup, legacyDriver));
        }
    }
}
