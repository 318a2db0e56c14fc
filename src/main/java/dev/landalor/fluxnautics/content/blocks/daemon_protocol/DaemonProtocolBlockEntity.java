/*
 * Runs a Mekanism machine that charges a drone item from its energy buffer and keeps one drone
 * entity in the world for it. On each server tick, onUpdateServer fills the buffer from the energy
 * slot and charges the item. It then deploys a drone after a delay, pulls back one that has
 * strayed, or discards the drone when the machine cannot run or the slot holds no drone item. The
 * drone's UUID is the only saved link to the entity, and the drone asks this dock, through the
 * dock interface, for its patrol settings and its enemies.
 */
package dev.landalor.fluxnautics.content.blocks.daemon_protocol;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.content.items.drone.MekaRobitItem;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNEntityTypes;
import dev.ryanhcode.sable.Sable;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.integration.computer.annotation.WrappingComputerMethod;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.util.StorageUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Home dock of a Meka-Robit. A drone item placed in the drone slot is deployed as a drone bound
 * to this block, which patrols around it, fights intruders and is pulled back when it strays
 * past the recall distance. The dock charges the drone item from its own buffer.
 */
public class DaemonProtocolBlockEntity extends TileEntityConfigurableMachine implements EntityMekaRobit.IMekaRobitDock {
    /**
     * Ticks the drone must be missing before a new one is deployed. Covers entities that load a
     * little after the dock, so a reload does not spawn a second drone.
     */
    private static final int REDEPLOY_DELAY = 40;

    /**
     * The energy slot fills or converts into this container, and chargeDrone draws from it.
     */
    private MachineEnergyContainer<DaemonProtocolBlockEntity> energyContainer;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getEnergyItem", docPlaceholder = "energy slot")
    EnergyInventorySlot energySlot;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getDroneItem", docPlaceholder = "drone slot")
    BasicInventorySlot droneSlot;

    /**
     * This is saved under the droneUuid key and cleared only when the dock discards its drone or a
     * save without the key is loaded.
     */
    @Nullable
    private UUID droneUuid;
    /**
     * This counts ticks in a row where the dock could operate but found no drone. It resets on a
     * deploy attempt or when the drone is found, and it is not saved, so it restarts at zero after
     * a reload.
     */
    private int missingTicks;
    private boolean droneDeployed;
    /**
     * This is reset to zero at the start of each server tick and set only by chargeDrone, so it
     * reads zero on any tick without a chargeable drone item.
     */
    private long energyCost;
    /**
     * This holds the amount moved on the last tick and is updated only in the sync check of
     * onUpdateServer.
     */
    private long energyUsed;

    public DaemonProtocolBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.DAEMON_PROTOCOL, pos, state);
        // The slot and container fields are assigned by the getInitial* methods during super(...).
        ConfigInfo itemConfig = configComponent.getConfig(TransmissionType.ITEM);
        // The drone and energy slots become side-configurable as input and energy slots only when
        // an item config is present.
        if (itemConfig != null) {
            itemConfig.addSlotInfo(DataType.INPUT, new InventorySlotInfo(true, true, droneSlot));
            itemConfig.addSlotInfo(DataType.ENERGY, new InventorySlotInfo(true, true, energySlot));
        }
        configComponent.setupInputConfig(TransmissionType.ENERGY, energyContainer);
        ejectorComponent = new TileComponentEjector(this);
    }

    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        builder.addContainer(energyContainer = MachineEnergyContainer.input(this, listener));
        return builder.build();
    }

    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        // The energy slot is built around energyContainer, so it depends on the energy containers
        // being set up before the inventory.
        builder.addSlot(energySlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 8, 15));
        // The slot accepts only MekaRobitItem stacks. onUpdateServer still checks the item type,
        // because the slot may be empty.
        builder.addSlot(droneSlot = BasicInventorySlot.at(stack -> stack.getItem() instanceof MekaRobitItem, listener, 8, 35));
        energySlot.setSlotOverlay(SlotOverlay.MINUS);
        return builder.build();
    }

    public MachineEnergyContainer<?> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();
        // Filling from the slot first lets this tick's charge draw on energy that arrived this
        // same tick.
        energySlot.fillContainerOrConvert();

        ItemStack stack = getDroneStack();
        boolean operate = canFunction() && stack.getItem() instanceof MekaRobitItem;
        long usedNow = 0;
        energyCost = 0;
        // Any null result from findByUuid is treated as a missing drone and counts toward the
        // redeploy delay.
        EntityMekaRobit drone = droneUuid == null ? null : EntityMekaRobit.findByUuid(level, droneUuid);
        if (operate) {
            usedNow = chargeDrone(stack);
            if (drone == null) {
                // Deploy only once the old drone has been missing for a while.
                if (++missingTicks >= REDEPLOY_DELAY) {
                    // With a delay of 40, the 40th missing tick in a row deploys a drone. If
                    // spawning fails, the counter still resets, so another 40 ticks pass before
                    // the next try.
                    drone = deployDrone();
                    missingTicks = 0;
                }
            } else {
                missingTicks = 0;
                // This is checked on every tick the drone is found, against the recall distance
                // from the config.
                recallIfStrayed(drone);
            }
        } else if (drone != null) {
            // Off by redstone or no drone item: call the drone back in.
            drone.discard();
            drone = null;
            // Clearing the UUID and saving means a reload will not go looking for the discarded
            // drone.
            droneUuid = null;
            markForSave();
        }
        droneDeployed = drone != null;
        // The active state follows whether a drone is out, not whether energy moved.
        setActive(droneDeployed);

        // Sync on any change, and every 40 ticks anyway.
        if (usedNow != energyUsed || ticker % 40 == 0) {
            // For example, moving 20 and then 20 again sends no packet on the second tick unless
            // ticker is a multiple of 40, while dropping to 0 sends one.
            energyUsed = usedNow;
            sendUpdatePacket = true;
        }
        return sendUpdatePacket;
    }

    /**
     * Tops up the drone item by at most the machine's energy usage per tick. The amount the item
     * still wanted this tick becomes the cost; the amount moved is returned.
     */
    private long chargeDrone(ItemStack stack) {
        // This uses the item's first energy container. An item without one leaves the cost at zero
        // and moves nothing.
        IEnergyContainer itemEnergy = StorageUtils.getEnergyContainer(stack, 0);
        if (itemEnergy == null) {
            return 0;
        }
        // If the item needs 500 and the per-tick usage is 200, the cost is 200. If the item needs
        // only 50, the cost is 50.
        energyCost = Math.min(itemEnergy.getNeeded(), energyContainer.getEnergyPerTick());
        // The simulated extract finds what the buffer can actually give. For example, a buffer
        // holding 120 gives only 120 of a 200 cost.
        long available = energyContainer.extract(energyCost, Action.SIMULATE, AutomationType.INTERNAL);
        // insert returns the part it refused, so moved is what the item really took: offering 120
        // with 20 refused moves 100.
        long moved = available - itemEnergy.insert(available, Action.EXECUTE, AutomationType.INTERNAL);
        if (moved > 0) {
            // Only the accepted amount is extracted for real, so any refused energy stays in the
            // buffer.
            energyContainer.extract(moved, Action.EXECUTE, AutomationType.INTERNAL);
            // The item's stored energy changed, so the slot is marked changed for saving and
            // syncing.
            droneSlot.onContentsChanged();
        }
        return moved;
    }

    @Nullable
    private EntityMekaRobit deployDrone() {
        // When there is no level, or the entity cannot be created, this returns null without
        // touching droneUuid.
        if (level == null) {
            return null;
        }
        EntityMekaRobit drone = FNEntityTypes.MEKA_ROBIT.get().create(level);
        if (drone == null) {
            return null;
        }
        Vec3 spawn = getLaunchPoint();
        drone.moveTo(spawn.x, spawn.y, spawn.z, 0, 0);
        // This binds the drone to the dock's block position in the dock's dimension.
        drone.setHome(GlobalPos.of(level.dimension(), getBlockPos()));
        // Without an owner the drone keeps its default one.
        UUID owner = getOwnerUUID();
        if (owner != null) {
            drone.setOwnerUUID(owner);
        }
        // If the level refuses the entity, droneUuid keeps its old value.
        if (!level.addFreshEntity(drone)) {
            return null;
        }
        droneUuid = drone.getUUID();
        markForSave();
        return drone;
    }

    private void recallIfStrayed(EntityMekaRobit drone) {
        // Squared distances are compared to avoid a square root, so a recall distance of 32 gives
        // a threshold of 1024.
        double recall = FluxnauticsConfig.common.daemonProtocolRecallDistance.getOrDefault();
        Vec3 home = getLaunchPoint();
        if (drone.distanceToSqr(home) > recall * recall) {
            drone.teleportTo(home.x, home.y, home.z);
        }
    }

    /**
     * World position just above the dock, projected out of the sub-level the dock may sit on.
     */
    private Vec3 getLaunchPoint() {
        // Projecting the point means spawning and the recall check use world coordinates even when
        // the dock sits on a sub-level.
        return Sable.HELPER.projectOutOfSubLevel(level, Vec3.atCenterOf(getBlockPos().above()));
    }

    @Override
    public ItemStack getDroneStack() {
        return droneSlot.getStack();
    }

    @Override
    public EntityMekaRobit.PatrolConfig getPatrolConfig() {
        // Wander mode around the dock; no waypoints.
        return new EntityMekaRobit.PatrolConfig(false, List.of(), FluxnauticsConfig.common.daemonProtocolPatrolRange.getOrDefault(),
                FluxnauticsConfig.common.daemonProtocolPatrolWaitTicks.getOrDefault());
    }

    @Override
    public GlobalPos getWanderCenter() {
        return GlobalPos.of(level.dimension(), getBlockPos());
    }

    /**
     * Intruders are players this dock's security locks out, and mobs hunting a player who may use
     * the dock.
     */
    @Override
    public boolean isEnemy(LivingEntity entity) {
        // A player is an enemy exactly when block security denies them access to this dock.
        if (entity instanceof Player player) {
            return !IBlockSecurityUtils.INSTANCE.canAccess(player, level, getBlockPos(), this);
        }
        // A mob counts as an enemy only while it targets a player whom security lets use the dock.
        // Mobs with no target, or ones chasing locked-out players, are ignored.
        return entity instanceof Mob mob && mob.getTarget() instanceof Player target
                && IBlockSecurityUtils.INSTANCE.canAccess(target, level, getBlockPos(), this);
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag nbt, @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(nbt, provider);
        // A missing key clears the UUID, so a save written with no drone loads without one.
        droneUuid = nbt.hasUUID("droneUuid") ? nbt.getUUID("droneUuid") : null;
    }

    @Override
    public void saveAdditional(@NotNull CompoundTag nbtTags, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(nbtTags, provider);
        // The UUID is written only when set, which matches the hasUUID check on load.
        if (droneUuid != null) {
            nbtTags.putUUID("droneUuid", droneUuid);
        }
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // These trackers copy the three fields to a client with the screen open, and each setter
        // writes the received value straight into its field.
        container.track(SyncableLong.create(this::getEnergyUsed, value -> energyUsed = value));
        container.track(SyncableLong.create(this::getEnergyCost, value -> energyCost = value));
        container.track(SyncableBoolean.create(this::isDroneDeployed, value -> droneDeployed = value));
    }

    @ComputerMethod
    public long getEnergyUsed() {
        return energyUsed;
    }

    @ComputerMethod
    public long getEnergyCost() {
        return energyCost;
    }

    @ComputerMethod
    public boolean isDroneDeployed() {
        return droneDeployed;
    }
}
