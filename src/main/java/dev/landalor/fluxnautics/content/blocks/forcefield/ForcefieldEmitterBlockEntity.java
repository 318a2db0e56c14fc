/*
 * Runs a Mekanism machine that projects an ellipsoid forcefield around the Sable sub-level it sits
 * on, or around itself when no sub-level tick arrives. Each server tick, onUpdateServer moves
 * energy between the slots and the container, falls back to a fixed 9-block field when Sable has
 * been silent for over a second, repels entities and intersecting sub-levels, and pays a passive
 * cost plus a decaying impact cost. Either an energy shortage or a rolling impact sum above a
 * threshold switches the field off into a cooldown. sable$tick and normalLevelTick write the
 * center, rotation, radii and search boxes that the collision, raycast and clustering code read.
 * Impacts are clustered into activeImpacts and sent to clients with the center and radii in the
 * update tag.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import com.mojang.serialization.JavaOps;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.api.datamaps.ForcefieldAbsorption;
import dev.landalor.fluxnautics.api.datamaps.IFNDataMapTypes;
import dev.landalor.fluxnautics.capabilities.MassBasedEnergyContainer;
import dev.landalor.fluxnautics.mixin_interface.mekanism.ILaserAccess;
import dev.landalor.fluxnautics.mixin_interface.minecraft.IClipContextExtension;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.registry.FNTags;
import dev.landalor.fluxnautics.util.NBTHelper;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.Convertable;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.integration.computer.annotation.WrappingComputerMethod;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableItemStack;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.InputInventorySlot;
import mekanism.common.lib.inventory.HashedItem;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.tile.laser.TileEntityBasicLaser;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3i;

public class ForcefieldEmitterBlockEntity extends TileEntityConfigurableMachine implements BlockEntitySubLevelActor, IBoundingBlock {

    /**
     * This is the time step handed to handleCollisions outside Sable; 0.05 seconds is one game
     * tick at 20 ticks per second.
     */
    private static final double NORMAL_WORLD_TIME_STEP = 0.05;
    public static final int ROLLING_BUFFER_TICKS = 100;
    public static final long COOLDOWN_TICKS = 200;

    /**
     * globalCenter is the field center in world coordinates, localCenter is the center of mass in
     * the sub-level's own coordinates, and radii holds the ellipsoid semi-axes.
     */
    final Vector3d globalCenter = new Vector3d();
    final Vector3d localCenter = new Vector3d();
    final Vector3d radii = new Vector3d();

    /**
     * invRadii holds the reciprocals of radii, so toUnitSpace can multiply rather than divide. It
     * is recomputed every time the radii change.
     */
    private final Vector3d invRadii = new Vector3d();
    final Quaterniond globalRotation = new Quaterniond();
    private final Quaterniond inverseRotation = new Quaterniond();

    /**
     * globalSearchAABB stays null until the first sable$tick or normalLevelTick; checkRaycast
     * returns null while it is unset.
     */
    private AABB globalSearchAABB;
    /**
     * globalBoundingBox encloses the rotated ellipsoid and is used for sub-level intersection
     * queries; globalSearchAABB is the same box grown by 5 blocks for entity searches.
     */
    private final BoundingBox3d globalBoundingBox = new BoundingBox3d();
    private final Vector3i boundSize = new Vector3i();

    /**
     * These are scratch state for the sub-level currently being tested in handleCollisions, reused
     * so that no allocation happens per candidate.
     */
    private final Quaterniond rotationOther = new Quaterniond();
    private final Vector3d centerOther = new Vector3d();
    private final Vector3i boundSizeOther = new Vector3i();
    private final Vector3d pointOther = new Vector3d();

    /**
     * Several methods overwrite these scratch vectors, so a value placed in one does not survive a
     * call into another method that uses the same vector.
     */
    private final Vector3d tempVec1 = new Vector3d();
    private final Vector3d tempVec2 = new Vector3d();
    private final Vector3d tempVec3 = new Vector3d();

    /**
     * clientCenter and clientRadii are the last values sent to clients. On the server they are
     * compared each tick to decide on an update; on the client, handleUpdateTag fills them.
     */
    public Vector3d clientCenter = new Vector3d();
    public Vector3d clientRadii = new Vector3d();

    /**
     * activeImpacts holds the clustered impacts sent to clients. ImpactData equality uses only the
     * entity and sub-level IDs, so the set keeps one entry per ID pair.
     */
    public final ObjectOpenHashSet<ImpactData> activeImpacts = new ObjectOpenHashSet<>();
    /**
     * serverImpacts is keyed by ImpactKey. Entity hits use (entity id, null), sub-level hits use
     * (-1, sub-level UUID), and raycasts use (negative counter, null).
     */
    private final Object2ObjectOpenHashMap<ImpactKey, ImpactData> serverImpacts = new Object2ObjectOpenHashMap<>();

    private record ImpactKey(int entityID, UUID sublevelID) {}

    /**
     * connectedSubLevels holds this sub-level's connected chain, including itself, as filled by
     * sable$tick. handleCollisions never pushes against these. normalLevelTick clears the set.
     */
    final ObjectOpenHashSet<SubLevel> connectedSubLevels = new ObjectOpenHashSet<>();

    /**
     * totalMass is the chain's combined mass, or 1e6 in the plain world. handleSublevelCollision
     * scales pushes against heavier bodies by this value.
     */
    private double totalMass;
    /**
     * impactChanged forces the impacts to be reclustered and sent on the next server tick, instead
     * of waiting for the 5-tick cadence.
     */
    private boolean impactChanged = false;

    public long lastImpactTime;
    public float scanOffset;
    public long energyCost;
    public long energyUsed;
    public long rollingImpactCost;
    /**
     * rollingImpactCostSum is the live sum over the history window plus any direct additions, and
     * it is compared against the threshold. rollingImpactCost is the copy published to clients and
     * computers.
     */
    public long rollingImpactCostSum;
    /**
     * rollingImpactThreshold is cached by getRollingImpactCooldownThreshold on the server and
     * synced to the client, where the getter returns it as is.
     */
    public long rollingImpactThreshold;
    private double clientFieldVolume;
    private long cooldownTicksRemaining;

    /**
     * raycastImpactsThisTick counts the raycast hits in the current tick to build distinct impact
     * keys. It resets after the tick's impact cost is taken.
     */
    private int raycastImpactsThisTick = 0;
    /**
     * lastSableTickTime is the wall-clock time of the last sable$tick. onUpdateServer treats more
     * than 1000 ms without one as being in the plain world.
     */
    private long lastSableTickTime = 0L;
    /**
     * tickNowMillis is the wall-clock time captured at the start of each tick entry point. Impact
     * creation, refresh, expiry and freshness are all measured against it.
     */
    private long tickNowMillis = 0L;
    /**
     * cooldownTicksStart is the cooldown length set when the field last shut down, exposed as the
     * maximum for progress display.
     */
    private long cooldownTicksStart = 0L;

    /**
     * impactCostHistory holds one impact cost per server tick. Its size is capped by the
     * configured rolling window in onUpdateServer, not by this initial capacity.
     */
    private final ArrayDeque<Long> impactCostHistory = new ArrayDeque<>(FluxnauticsConfig.common.forcefieldRollingImpactWindow.getOrDefault());

    public ForcefieldBubbleEmitterConfig config;

    /**
     * Only the block itself and its six face-adjacent bounding offsets keep capabilities.
     * Vec3i.distToCenterSqr(0.5, 0.5, 0.5) reduces to x²+y²+z² of the offset, so (1,0,0) gives 1
     * and is enabled, while (1,1,0) gives 2 and is disabled.
     */
    public boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability, Direction side, @NotNull Vec3i offset) {
        if (offset.equals(Vec3i.ZERO)) return false;
        return offset.distToCenterSqr(0.5, 0.5, 0.5) != 1;
    }

    /**
     * Assigned in getInitialEnergyContainers. The slots and the constructor's IO setup use this
     * container.
     */
    protected MassBasedEnergyContainer<ForcefieldEmitterBlockEntity> energyContainer;

    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getChargeItem", docPlaceholder = "charge slot")
    EnergyInventorySlot chargeSlot;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getDischargeItem", docPlaceholder = "discharge slot")
    EnergyInventorySlot dischargeSlot;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getFrequencySlotItem", docPlaceholder = "frequency slot")
    InputInventorySlot frequencySlot;

    /**
     * frequencyItem is the frequency item compared with other sub-levels' harmonizers. The
     * frequency slot, the computer setter, configuration data and sustained data can each replace
     * it.
     */
    private HashedItem frequencyItem;

    public ForcefieldEmitterBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.FORCEFIELD_EMITTER, pos, state);
        // The setup relies on chargeSlot, dischargeSlot and energyContainer having already been
        // assigned by getInitialInventory and getInitialEnergyContainers.
        configComponent.setupIOConfig(TransmissionType.ITEM, chargeSlot, dischargeSlot, RelativeSide.BOTTOM, true).setCanEject(false);
        configComponent.setupIOConfig(TransmissionType.ENERGY, energyContainer, RelativeSide.BOTTOM);
        // Energy ejection is allowed at an unbounded rate, but only while canFunction holds.
        ejectorComponent = new TileComponentEjector(this, () -> Long.MAX_VALUE, false);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ENERGY).setCanEject(type -> canFunction());
        config = ForcefieldBubbleEmitterConfig.makeDefault(this);
        // scanOffset is a random phase in the range 0 to 1000. It is sent to clients as "SO".
        scanOffset = (float) (Math.random() * 1000);
        // The level is still null here, so calculateEnergyCost returns the field's current value
        // of 0.
        energyCost = calculateEnergyCost();
        frequencyItem = HashedItem.create(ItemStack.EMPTY);
        cooldownTicksRemaining = 0;
        clientRadii = new Vector3d(0, 0, 0);
    }

    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        // The discharge slot fills the container from items, and the charge slot drains the
        // container into items. onUpdateServer calls both every tick.
        builder.addSlot(dischargeSlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 8, 35));
        builder.addSlot(chargeSlot = EnergyInventorySlot.drain(energyContainer, listener, 8, 53));
        // Whenever the slot contents change, they are copied into frequencyItem and the tile is
        // marked for save.
        builder.addSlot(frequencySlot = InputInventorySlot.at(stack -> !stack.isEmpty(), stack -> true, () -> {
            frequencyItem = HashedItem.create(frequencySlot.getStack().copy());
            this.markForSave();
            listener.onContentsChanged();
        }, 8, 17));
        dischargeSlot.setSlotOverlay(SlotOverlay.MINUS);
        chargeSlot.setSlotOverlay(SlotOverlay.PLUS);
        frequencySlot.setSlotOverlay(SlotOverlay.FORMULA);
        return builder.build();
    }

    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        // The container's per-mass and passive multipliers are supplied lazily, so changes to the
        // config values or the field volume take effect without rebuilding the container.
        builder.addContainer(energyContainer = new MassBasedEnergyContainer<>(
                this, listener,
                this::getEnergyPerMassPerTickMultiplier,
                this::getEnergyPerTickPassiveMultiplier
        ));
        return builder.build();
    }

    public long getEnergyPerMassPerTickMultiplier() {
        // The configured per-mass multiplier is scaled by 100 and truncated; for example, 0.5
        // becomes 50.
        double perMass = FluxnauticsConfig.common.forcefieldJoulePerMassPassiveMult.getOrDefault();
        return (long) (perMass * 100);
    }

    public long getEnergyPerTickPassiveMultiplier() {
        double passive = FluxnauticsConfig.common.forcefieldJoulePassiveMult.getOrDefault();
        // The passive multiplier is scaled by the field volume; for example, a multiplier of 10
        // with unit radii gives 10 × 4.19, which truncates to 41.
        return (long) (passive * getFieldVolume());
    }

    public MassBasedEnergyContainer<ForcefieldEmitterBlockEntity> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    public void encodeExtraContainerData(@NotNull RegistryFriendlyByteBuf buffer) {
        super.encodeExtraContainerData(buffer);
        // The config is appended after the superclass's data, so a client-side reader must decode
        // it in the same position.
        ForcefieldBubbleEmitterConfig.STREAM_CODEC.encode(buffer, config);
    }

    public void setConfig(ForcefieldBubbleEmitterConfig config) {
        // fieldExpansion is compared before this.config is replaced, because afterwards the old
        // value is gone. Only a change in expansion refreshes the container's maximum energy.
        var dirtyConfig = false;
        if (config.fieldExpansion() != this.config.fieldExpansion()) dirtyConfig = true;
        this.config = config;
        // Tag entries in the allow and deny lists are resolved against the entity type registry,
        // so checkFilters can test membership directly.
        this.config.setAllowEntries(this.config.getAllowEntries().resolveTags(BuiltInRegistries.ENTITY_TYPE));
        this.config.setDenyEntries(this.config.getDenyEntries().resolveTags(BuiltInRegistries.ENTITY_TYPE));
        if (dirtyConfig) energyContainer.updateMaxEnergy();
        impactChanged = true;
    }


    @Override
    protected boolean onUpdateServer() {
        tickNowMillis = System.currentTimeMillis();
        boolean sendUpdatePacket = super.onUpdateServer();

        chargeSlot.drainContainer();
        dischargeSlot.fillContainerOrConvert();

        // The plain-world fallback runs only on a server level, and only when Sable has not ticked
        // this emitter for over a second.
        if (level instanceof ServerLevel serverLevel) {
            if (System.currentTimeMillis() - lastSableTickTime > 1000) {
                normalLevelTick();
                if (getActive()) {
                    handleCollisions(null, serverLevel, NORMAL_WORLD_TIME_STEP);
                }
            }
        }

        // Any change in the radii or the offset center marks the block for a client update.
        if (!radii.equals(clientRadii)) {
            clientRadii.set(radii);
            sendUpdatePacket = true;
        }

        // The client center is localCenter shifted by half a block; in the plain world localCenter
        // is 0, so clients receive (0.5, 0.5, 0.5).
        tempVec1.set(localCenter).add(0.5, 0.5, 0.5);
        if (!tempVec1.equals(clientCenter)) {
            clientCenter.set(tempVec1);
            sendUpdatePacket = true;
        }

        // Expired impacts are removed before clustering, so they are neither sent to clients nor
        // charged.
        cleanupImpacts();

        // Impacts are reclustered when they changed, and at least every 5 ticks, so fading impacts
        // still reach clients.
        if (impactChanged || ticker % 5 == 0) {
            activeImpacts.clear();
            activeImpacts.addAll(getClusteredImpacts());
            sendUpdatePacket = true;
            impactChanged = false;
        }

        // Impact cost is charged only while the field is active, but a 0 is still pushed so that
        // the window keeps advancing.
        long tickImpactCost = 0;
        if (getActive()) {
            tickImpactCost = calculateTickImpactCost();
        }
        // The raycast counter resets after this tick's impacts are priced, so the next tick's
        // raycasts reuse the same keys.
        raycastImpactsThisTick = 0;

        // Example with a window of 3: history [10, 20, 30] gives a sum of 60. Adding 40 makes the
        // size 4, so 10 is polled and the sum becomes 90. Direct additions from absorbed entities
        // and lasers are not in the history, so the window never subtracts them; only the shutdown
        // branches below clear them.
        impactCostHistory.addLast(tickImpactCost);
        rollingImpactCostSum += tickImpactCost;
        if (impactCostHistory.size() > FluxnauticsConfig.common.forcefieldRollingImpactWindow.getOrDefault()) {
            rollingImpactCostSum -= impactCostHistory.pollFirst();
        }
        // The rolling cost is published on each change, and at least every 20 ticks.
        if (rollingImpactCostSum != rollingImpactCost || ticker % 20 == 0) {
            rollingImpactCost = rollingImpactCostSum;
            sendUpdatePacket = true;
        }

        // When the passive plus impact cost exceeds the stored energy, whatever can be extracted
        // is taken, the configured cooldown starts, the field turns off and the rolling state is
        // cleared. Returning true sends an update.
        if (energyCost + tickImpactCost > energyContainer.getEnergy() && getActive()) {
            energyUsed = energyContainer.extract(energyCost + tickImpactCost, Action.EXECUTE, AutomationType.INTERNAL);
            cooldownTicksRemaining = FluxnauticsConfig.common.forcefieldCooldownTicks.getOrDefault();
            cooldownTicksStart = cooldownTicksRemaining;
            setActive(false);
            rollingImpactCostSum = 0;
            impactCostHistory.clear();
            return true;
        }
        // getRollingImpactCooldownTime reads rollingImpactCostSum, so it must run before the sum
        // is reset two lines later.
        if (rollingImpactCost > getRollingImpactCooldownThreshold() && getActive()) {
            cooldownTicksRemaining = getRollingImpactCooldownTime();
            cooldownTicksStart = cooldownTicksRemaining;
            setActive(false);
            rollingImpactCostSum = 0;
            impactCostHistory.clear();
            return true;
        } else if (cooldownTicksRemaining > 0) {
            energyUsed = 0;
            cooldownTicksRemaining--;
            return true;
        }
        // The field reactivates once canFunction holds again: redstone allows it, the stored
        // energy covers energyCost, and no cooldown remains.
        setActive(canFunction());

        long energyUsedNow = 0;
        if (getActive()) {
            energyUsedNow = energyContainer.extract(energyCost + tickImpactCost, Action.EXECUTE, AutomationType.INTERNAL);
        }
        // Energy use is published on each change, and at least every 40 ticks.
        if (energyUsedNow != energyUsed || ticker % 40 == 0) {
            energyUsed = energyUsedNow;
            sendUpdatePacket = true;
        }

        return sendUpdatePacket;
    }

    /**
     * Sums each tracked impact's cost, scaled by freshness, which falls linearly from 1 to 0 over
     * the first second after the last hit. Example: per-entity 10, mass 2, per-mass 5, freshness
     * 0.5, speed multiplier 0.1 and speed 3 give (5 + 5) × 1.3 = 13. Impacts older than one second
     * cost nothing but stay tracked until IMPACT_LIFETIME.
     */
    private long calculateTickImpactCost() {
        double perImpactEntity = FluxnauticsConfig.common.forcefieldJoulePerImpactEntity.getOrDefault();
        double perImpactMass = FluxnauticsConfig.common.forcefieldJoulePerImpactMass.getOrDefault();
        double perImpactSpeed = FluxnauticsConfig.common.forcefieldImpactSpeedMult.getOrDefault();

        double totalCost = 0;
        for (ImpactData impact : serverImpacts.values()) {
            double ageSeconds = (tickNowMillis - impact.lastHitTime()) / 1000.0;
            double cost = 0;
            double freshness = Math.max(0, 1.0 - ageSeconds);
            // A nonzero directCost, from an absorbed entity or a laser, replaces the
            // entity-and-mass formula, and speed does not scale it.
            if (impact.directCost != 0) {
                cost = impact.directCost * freshness;
            } else {
                cost = perImpactEntity * freshness;
                cost += impact.mass() * perImpactMass * freshness;
                if (impact.speed > 0 && perImpactSpeed > 0) {
                    cost *= (1.0 + perImpactSpeed * impact.speed);
                }
            }
            totalCost += cost;
        }

        return (long) totalCost;
    }

    @ComputerMethod
    public long getEnergyCost() {
        return energyCost;
    }

    public long calculateEnergyCost() {
        // Clients and unplaced tiles keep the cached value, which is set on the server and synced
        // by the container tracker.
        if (level == null || isRemote()) return energyCost;
        double passive_mult = FluxnauticsConfig.common.forcefieldJoulePassiveMult.getOrDefault();
        double per_mass_mult = FluxnauticsConfig.common.forcefieldJoulePerMassPassiveMult.getOrDefault();

        double mass = energyContainer.getLastMass();

        // Example: volume 1983, passive multiplier 1, last mass 500 and per-mass multiplier 2 give
        // 1983 + 1000 = 2983 per tick.
        return (long) (getFieldVolume() * passive_mult + mass * per_mass_mult);
    }

    @ComputerMethod
    public long getEnergyUsed() {
        return energyUsed;
    }

    @ComputerMethod
    public long getRollingImpactCost() {
        return rollingImpactCost;
    }

    @ComputerMethod
    public long getRollingImpactCooldownThreshold() {
        // The threshold is a configured fraction of the maximum energy; for example, a maximum of
        // 1,000,000 and a fraction of 0.2 give 200,000. It is cached so the container tracker can
        // sync it.
        if (level == null || isRemote()) return rollingImpactThreshold;

        rollingImpactThreshold = (long) (energyContainer.getMaxEnergy() * FluxnauticsConfig.common.forcefieldRollingImpactThreshold.getOrDefault());
        return rollingImpactThreshold;
    }

    public long getRollingImpactCooldownTime() {
        // The base cooldown is extended by √volume × ln(sum) / 10 × the overload multiplier.
        // Example: volume 100 and sum 22026 (ln ≈ 10) give 10 × 10 / 10 = 10, which a multiplier
        // of 2 turns into 20 extra ticks.
        return (long) (FluxnauticsConfig.common.forcefieldCooldownTicks.getOrDefault() + (((Math.sqrt(this.getFieldVolume()) * Math.log(rollingImpactCostSum)) / 10.0) * FluxnauticsConfig.common.forcefieldOverloadCooldownMult.getOrDefault()));
    }

    @ComputerMethod
    public double getFieldVolume() {
        // Clients return the synced volume, because radii are only computed on the server.
        if (level == null || isRemote()) return clientFieldVolume;

        double a = radii.x;
        double b = radii.y;
        double c = radii.z;

        if (a <= 0 || b <= 0 || c <= 0) return 0.0;

        // This is the ellipsoid volume 4/3·π·a·b·c. A plain-world field with no expansion has
        // radii 4.5·√3 ≈ 7.794, which gives about 1983.
        return (4.0 / 3.0) * Math.PI * a * b * c;
    }

    @ComputerMethod
    public ItemStack getFrequencyItemStack() {
        if (frequencyItem == null) return ItemStack.EMPTY;
        // frequencyItem holds a hashed item without a count, so a single-item stack is rebuilt on
        // each call.
        return frequencyItem.createStack(1);
    }

    @ComputerMethod
    public void setFrequencyItemStack(ItemStack stack) {
        // Only frequencyItem changes; the slot's contents stay as they are, and the slot's next
        // change overwrites this value.
        frequencyItem = HashedItem.create(stack);
        this.markForSave();
    }

    @ComputerMethod
    public long getCooldownTicks() {
        return cooldownTicksRemaining;
    }

    @ComputerMethod
    public long getMaxCooldownTicks() {
        return cooldownTicksStart;
    }

    @Override
    @ComputerMethod
    public boolean canFunction() {
        // The superclass check, such as redstone, must pass, the stored energy must cover at least
        // one tick's passive cost, and the cooldown must be finished.
        return super.canFunction() && energyContainer.getEnergy() >= energyCost && cooldownTicksRemaining <= 0L;
    }

    @Override
    public CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player) {
        CompoundTag data = super.getConfigurationData(provider, player);
        data.put("Config", ForcefieldBubbleEmitterConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow());
        // The frequency item is written only when it is non-empty; setConfigurationData leaves
        // frequencyItem untouched when "FI" is absent.
        if (frequencyItem != null && !frequencyItem.isSameItemSameComponents(ItemStack.EMPTY))
            data.put("FI", frequencyItem.internalToNBT(provider));

        return data;
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        super.setConfigurationData(provider, player, data);
        // The config goes through setConfig, so tag resolution, the maximum energy refresh and
        // reclustering happen as for any config change.
        NBTUtils.setCompoundIfPresent(data, "Config", config -> setConfig(ForcefieldBubbleEmitterConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow()));
        NBTUtils.setItemStackIfPresent(provider, data, "FI", (stack) -> this.frequencyItem = HashedItem.create(stack));
    }

    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        // When restored from item components, a missing cooldown defaults to 0 and a missing
        // config defaults to the standard one.
        cooldownTicksRemaining = input.getOrDefault(FNDataComponents.COOLDOWN_TICKS, 0L);
        setConfig(input.getOrDefault(FNDataComponents.EMITTER_CONFIG, ForcefieldBubbleEmitterConfig.makeDefault(this)));
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        builder.set(FNDataComponents.COOLDOWN_TICKS, cooldownTicksRemaining);
        builder.set(FNDataComponents.EMITTER_CONFIG, config);
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);

        // Each tracker pairs a server-side getter with a client-side field write. On the client
        // the getters return these same fields, because level is remote.
        container.track(SyncableLong.create(this::getEnergyUsed, value -> energyUsed = value));
        container.track(SyncableLong.create(this::getEnergyCost, value -> energyCost = value));
        container.track(SyncableLong.create(this::getRollingImpactCost, value -> rollingImpactCost = value));
        container.track(SyncableDouble.create(this::getFieldVolume, value -> clientFieldVolume = value));
        container.track(SyncableItemStack.create(this::getFrequencyItemStack, value -> frequencyItem = HashedItem.create(value)));
        container.track(SyncableLong.create(this::getCooldownTicks, value -> cooldownTicksRemaining = value));
        container.track(SyncableLong.create(this::getRollingImpactCooldownThreshold, value -> rollingImpactThreshold = value));
        container.track(SyncableLong.create(this::getMaxCooldownTicks, value -> cooldownTicksStart = value));
    }

    @Override
    @NotNull
    public CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        CompoundTag updateTag = super.getReducedUpdateTag(provider);

        // Clients receive the offset center and the radii, then the clustered impacts. "LIT" is
        // written only when at least one impact is present.
        if (clientCenter != null) {
            updateTag.put("CenterOfMass", NBTHelper.writeVector3d(clientCenter));
        }
        if (clientRadii != null) {
            updateTag.put("Radii", NBTHelper.writeVector3d(clientRadii));
        }
        if (!activeImpacts.isEmpty()) {
            ListTag impactsList = new ListTag();
            for (ImpactData impactData : activeImpacts) {
                CompoundTag impactNbt = new CompoundTag();
                impactNbt.put("Pos", NBTHelper.writeVector3d(impactData.pos));
                impactNbt.putLong("Time", impactData.time());
                impactNbt.putLong("LastHit", impactData.lastHitTime());
                impactNbt.putDouble("Energy", impactData.strength);
                impactData.entityID.ifPresent(id -> impactNbt.putInt("EID", id));
                impactData.sublevelID.ifPresent(sid -> impactNbt.putUUID("SID", sid));
                impactsList.add(impactNbt);
            }
            updateTag.put("Impacts", impactsList);
            updateTag.putLong("LIT", lastImpactTime);
        }

        updateTag.putFloat("SO", scanOffset);

        if (config != null)
            updateTag.put("Config", ForcefieldBubbleEmitterConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow());

        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        NBTUtils.setListIfPresent(tag, "CenterOfMass", Tag.TAG_DOUBLE, list -> NBTHelper.readVector3dc(list, clientCenter));
        NBTUtils.setListIfPresent(tag, "Radii", Tag.TAG_DOUBLE, list -> NBTHelper.readVector3dc(list, clientRadii));
        NBTUtils.setListIfPresent(tag, "Impacts", Tag.TAG_COMPOUND, list -> {
            activeImpacts.clear();
            for (Tag value : list) {
                CompoundTag impactNbt = (CompoundTag) value;
                // Client-side impacts carry only position, times, energy and IDs; mass, speed and
                // direct cost are 0, and the last-hit time falls back to the creation time when
                // absent.
                ImpactData impactData = new ImpactData(NBTHelper.readVector3d(impactNbt.getList("Pos", Tag.TAG_DOUBLE)), impactNbt.getLong("Time"), impactNbt.getDouble("Energy"), 0, 0, 0);
                if (impactNbt.contains("LastHit", Tag.TAG_LONG)) impactData.setLastHitTime(impactNbt.getLong("LastHit"));
                NBTUtils.setIntIfPresent(impactNbt, "EID", impactData::setEntityID);
                NBTUtils.setUUIDIfPresent(impactNbt, "SID", impactData::setSublevelID);
                activeImpacts.add(impactData);
            }
        });
        NBTUtils.setFloatIfPresent(tag, "SO", f -> scanOffset = f);
        NBTUtils.setLongIfPresent(tag, "LIT", f -> lastImpactTime = f);
        NBTUtils.setCompoundIfPresent(tag, "Config", config -> this.config = ForcefieldBubbleEmitterConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow());
        // A null config after reading is replaced with the default, so the rendering and collision
        // code never sees null.
        if (config == null) this.config = ForcefieldBubbleEmitterConfig.makeDefault(this);
    }

    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.writeSustainedData(provider, dataMap);
        if (config != null)
            dataMap.put("Config", ForcefieldBubbleEmitterConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow());
        if (frequencyItem != null && !frequencyItem.isSameItemSameComponents(ItemStack.EMPTY))
            dataMap.put("FI", frequencyItem.internalToNBT(provider));
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, @NotNull CompoundTag dataMap) {
        super.readSustainedData(provider, dataMap);
        // Sustained data restores the config directly, without setConfig, then falls back to the
        // default when it is still null.
        NBTUtils.setCompoundIfPresent(dataMap, "Config", config -> this.config = ForcefieldBubbleEmitterConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow());
        if (config == null) this.config = ForcefieldBubbleEmitterConfig.makeDefault(this);
        NBTUtils.setItemStackIfPresent(provider, dataMap, "FI", (stack) -> this.frequencyItem = HashedItem.create(stack));
    }

    @Override
    public boolean supportsMode(IRedstoneControl.RedstoneControl mode) {
        return true;
    }

    @Override
    public void sable$physicsTick(ServerSubLevel serverSubLevel, RigidBodyHandle handle, double timeStep) {
        tickNowMillis = System.currentTimeMillis();
        if (!getActive() || isRemoved())
            return;

        handleCollisions(serverSubLevel, serverSubLevel.getLevel(), timeStep);
    }

    @Override
    public void sable$tick(ServerSubLevel serverSubLevel) {
        tickNowMillis = System.currentTimeMillis();
        lastSableTickTime = tickNowMillis;
        energyContainer.updateMassConstant(serverSubLevel.getMassTracker().getMass());
        energyCost = calculateEnergyCost();
        if (!getActive()) return;
        ForcefieldRegistry.register(serverSubLevel.getLevel(), this);

        connectedSubLevels.clear();
        totalMass = 0.0;
        // The whole connected chain is summed, so a ship made of several linked sub-levels counts
        // as one mass and is never pushed by its own field.
        for (SubLevel connectedSubLevel : SubLevelHelper.getConnectedChain(serverSubLevel)) {
            ServerSubLevel connectedServerSubLevel = (ServerSubLevel) connectedSubLevel;
            totalMass += connectedServerSubLevel.getMassTracker().getMass();
            connectedSubLevels.add(connectedSubLevel);
        }

        serverSubLevel.getMassTracker().getCenterOfMass().get(localCenter);
        serverSubLevel.getPlot().getBoundingBox().size(boundSize);

        Pose3d pose = serverSubLevel.logicalPose();

        // Half the plot's box size plus the expansion is scaled by √3, so the ellipsoid passes
        // through the box corners: a corner at half-extents (h, h, h) gives 3 × (h / (h√3))² = 1.
        // Example: a size of 10 and an expansion of 2 give 6 × 1.732 ≈ 10.39.
        radii.set(boundSize).add(config.fieldExpansion(), config.fieldExpansion(), config.fieldExpansion()).div(2.0);
        radii.mul(Math.sqrt(3));
        invRadii.set(1.0 / radii.x, 1.0 / radii.y, 1.0 / radii.z);

        globalCenter.set(pose.position());
        globalRotation.set(pose.orientation());
        inverseRotation.set(globalRotation);
        inverseRotation.invert();

        double[][] corners = {
                {radii.x, radii.y, radii.z}, {-radii.x, radii.y, radii.z}, {radii.x, -radii.y, radii.z}, {radii.x, radii.y, -radii.z},
                {-radii.x, -radii.y, radii.z}, {-radii.x, radii.y, -radii.z}, {radii.x, -radii.y, -radii.z}, {-radii.x, -radii.y, -radii.z}
        };

        // The box starts as a unit cube at the center and grows to contain the 8 rotated corners
        // of the radii box, which bound the rotated ellipsoid.
        globalBoundingBox.set(globalCenter.x, globalCenter.y, globalCenter.z, globalCenter.x + 1.0, globalCenter.y + 1.0, globalCenter.z + 1.0);

        for (double[] corner : corners) {
            tempVec1.set(corner[0], corner[1], corner[2]);
            globalRotation.transform(tempVec1);
            tempVec1.add(globalCenter);
            globalBoundingBox.expandTo(tempVec1);
        }

        // The entity search box is inflated by 5 blocks, so entities whose predicted path starts
        // outside the field can still be caught.
        globalSearchAABB = globalBoundingBox.toMojang().inflate(5);
    }

    private void normalLevelTick() {
        energyCost = calculateEnergyCost();
        if (!getActive() || isRemoved()) return;

        ForcefieldRegistry.register(getLevel(), this);

        connectedSubLevels.clear();
        energyContainer.updateMassConstant(1e6);
        totalMass = 1e6;
        localCenter.set(0, 0, 0);
        boundSize.set(9, 9, 9);

        globalCenter.set(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5);
        globalRotation.identity();
        inverseRotation.identity();

        updateFieldBounds();
    }

    private void updateFieldBounds() {
        // This repeats the radius and bounding-box math from sable$tick for the plain world; the
        // two must stay the same, or plain and sub-level fields will differ in size.
        radii.set(boundSize).add(config.fieldExpansion(), config.fieldExpansion(), config.fieldExpansion()).div(2.0);
        radii.mul(Math.sqrt(3));
        invRadii.set(1.0 / radii.x, 1.0 / radii.y, 1.0 / radii.z);

        double[][] corners = {
                {radii.x, radii.y, radii.z}, {-radii.x, radii.y, radii.z}, {radii.x, -radii.y, radii.z}, {radii.x, radii.y, -radii.z},
                {-radii.x, -radii.y, radii.z}, {-radii.x, radii.y, -radii.z}, {radii.x, -radii.y, -radii.z}, {-radii.x, -radii.y, -radii.z}
        };

        globalBoundingBox.set(globalCenter.x, globalCenter.y, globalCenter.z, globalCenter.x + 1, globalCenter.y + 1, globalCenter.z + 1);
        for (double[] corner : corners) {
            tempVec1.set(corner[0], corner[1], corner[2]);
            globalRotation.transform(tempVec1);
            tempVec1.add(globalCenter);
            globalBoundingBox.expandTo(tempVec1);
        }
        globalSearchAABB = globalBoundingBox.toMojang().inflate(5);
    }

    /**
     * PASS lets an entity through and CONSUME blocks it. Players are checked before the tag and
     * config filters, so the filters never apply to players.
     */
    private InteractionResult checkEntity(Entity entity) {
        if (entity instanceof Player p) {
            if (config.allowForeignPlayers()) {
                return InteractionResult.PASS;
            }
            if (p.isCreative()) {
                return InteractionResult.PASS;
            }
            // The owner, and anyone who passes Mekanism's security check for this block, may
            // always pass.
            if (p.getUUID().equals(this.getOwnerUUID())) return InteractionResult.PASS;
            if (IBlockSecurityUtils.INSTANCE.canAccess(p, level, worldPosition, getBlockState(), this))
                return InteractionResult.PASS;
            return InteractionResult.CONSUME;
        }
        Boolean filterResult = checkFilters(entity);
        if (filterResult != null) {
            return filterResult ? InteractionResult.PASS : InteractionResult.CONSUME;
        }

        return switch (entity) {
            case LivingEntity le ->
                    (le.getType().getCategory().isFriendly()) ? (config.allowPassiveMobs() ? InteractionResult.PASS : InteractionResult.CONSUME) : (config.allowHostileMobs() ? InteractionResult.PASS : InteractionResult.CONSUME);
            case ItemEntity ignored -> InteractionResult.PASS;
            case Projectile ignored -> (config.allowProjectiles()) ? InteractionResult.PASS : InteractionResult.CONSUME;
            // Falling blocks are governed by the projectile setting.
            case FallingBlockEntity ignored ->
                    (config.allowProjectiles()) ? InteractionResult.PASS : InteractionResult.CONSUME;
            default -> (config.allowEverythingElse() ? InteractionResult.PASS : InteractionResult.CONSUME);
        };
    }

    @Nullable
    private Boolean checkFilters(Entity entity) {
        var holder = entity.getType();
        if (holder.is(FNTags.EntityTypes.FORCEFIELD_GLOBAL_BLOCK)) {
            return false;
        }
        if (holder.is(FNTags.EntityTypes.FORCEFIELD_GLOBAL_ALLOW)) {
            return true;
        }
        if (!config.getDenyEntries().isEmpty() && config.getDenyEntries().contains(BuiltInRegistries.ENTITY_TYPE, holder)) {
            return false;
        }
        if (!config.getAllowEntries().isEmpty() && config.getAllowEntries().contains(BuiltInRegistries.ENTITY_TYPE, holder)) {
            return true;
        }
        return null;
    }

    private final Vector3d reusablePrevPos = new Vector3d();
    private final Vector3d reusableCurrPos = new Vector3d();
    private final Vector3d reusableVelocity = new Vector3d();
    private final Vector3d reusablePredictedPos = new Vector3d();

    /**
     * MAX_DELTA_V is the cap on the length of the velocity change that handleSublevelCollision
     * applies to another sub-level in one call.
     */
    private static final double MAX_DELTA_V = 8.0;

    private void handleCollisions(@Nullable ServerSubLevel ownSubLevel, ServerLevel level, double timeStep) {
        List<Entity> nearbyEntities = level.getEntitiesOfClass(Entity.class, globalSearchAABB);
        for (Entity entity : nearbyEntities) {
            if (this.checkEntity(entity) == InteractionResult.PASS) continue;
            reusablePrevPos.set(entity.xo, entity.yo, entity.zo);
            reusableCurrPos.set(entity.getX(), entity.getY(), entity.getZ());
            Vec3 velocityVec = entity.getDeltaMovement();
            reusableVelocity.set(velocityVec.x, velocityVec.y, velocityVec.z);
            // Each entity is tested along the segment from its previous position to one velocity
            // step beyond its current position, so a fast mover is caught before it crosses the
            // surface.
            reusablePredictedPos.set(reusableCurrPos).add(reusableVelocity);

            Vector3d intersection = this.getEllipsoidIntersection(reusablePrevPos, reusablePredictedPos);
            boolean isInsideNow = this.isInsideEllipsoid(reusableCurrPos);

            if (intersection != null || isInsideNow) {
                // An entity already inside is pushed out to the radial surface point, even if its
                // path also crosses the surface.
                Vector3d hitPoint = isInsideNow ? this.getClosestSurfacePointFromInside(reusableCurrPos) : intersection;
                this.handleEntityCollision(level, entity, hitPoint, reusableVelocity);
            }
        }

        // This setting skips every sub-level check, so no foreign sub-level is pushed.
        if (config.allowForeignSublevels()) return;

        subLevels:
        for (SubLevel otherSubLevel : Sable.HELPER.getAllIntersecting(level, globalBoundingBox)) {
            // The own chain is skipped only when this field lives on a sub-level; in the plain
            // world, ownSubLevel is null.
            if (ownSubLevel != null && (otherSubLevel.equals(ownSubLevel) || connectedSubLevels.contains(otherSubLevel)))
                continue;
            if (!(otherSubLevel instanceof ServerSubLevel hitServerSubLevel)) continue;
            // A sub-level whose harmonizer matches this emitter's frequency item passes through.
            if (ForcefieldHarmonizerBlockEntity.checkHarmony(hitServerSubLevel, frequencyItem.getInternalStack()) == InteractionResult.SUCCESS)
                continue;
            Pose3d otherPose = hitServerSubLevel.logicalPose();
            centerOther.set(otherPose.position());
            rotationOther.set(otherPose.orientation());
            // Vector3i.div halves with integer division, so an odd size of 5 gives a half-extent
            // of 2.
            hitServerSubLevel.getPlot().getBoundingBox().size(boundSizeOther).div(2);

            double[] xs = {-boundSizeOther.x, boundSizeOther.x};
            double[] ys = {-boundSizeOther.y, boundSizeOther.y};
            double[] zs = {-boundSizeOther.z, boundSizeOther.z};

            // The first of the 8 corners found inside the field triggers one collision, and the
            // loop moves on to the next sub-level.
            for (double x : xs)
                for (double y : ys)
                    for (double z : zs) {
                        pointOther.set(x, y, z);
                        rotationOther.transform(pointOther);
                        pointOther.add(centerOther);
                        if (this.isInsideEllipsoid(pointOther)) {
                            this.handleSublevelCollision(hitServerSubLevel, otherPose, pointOther, timeStep);
                            continue subLevels;
                        }
                    }

            // When no corner is inside, the point of the other box closest to this field's center
            // is found. The center is moved into the other box's frame, clamped to its
            // half-extents, and moved back to world space.
            tempVec1.set(globalCenter).sub(centerOther);
            rotationOther.transformInverse(tempVec1);

            double closestX = Math.clamp(tempVec1.x, -boundSizeOther.x, boundSizeOther.x);
            double closestY = Math.clamp(tempVec1.y, -boundSizeOther.y, boundSizeOther.y);
            double closestZ = Math.clamp(tempVec1.z, -boundSizeOther.z, boundSizeOther.z);

            pointOther.set(closestX, closestY, closestZ);
            rotationOther.transform(pointOther);
            pointOther.add(centerOther);

            if (this.isInsideEllipsoid(pointOther)) {
                this.handleSublevelCollision(hitServerSubLevel, otherPose, pointOther, timeStep);
            }
        }
    }

    private void handleSublevelCollision(ServerSubLevel hitServerSubLevel, Pose3d otherPose, Vector3dc worldHitPoint, double timeStep) {
        // A massless body is never pushed.
        double mass = hitServerSubLevel.getMassTracker().getMass();
        if (mass <= 0.0) return;

        double finalMult = 1;
        // A push against a body at least as heavy as this one is scaled by the mass ratio: 100
        // against 400 gives 0.25. A lighter body gets the full push.
        if (totalMass >= 0.0 && mass >= totalMass) {
            finalMult = Math.clamp(totalMass / mass, 0, 1);
        }

        // A ratio of 0.05 or less skips the push; for example, 1000 against 25000 gives 0.04.
        if (finalMult <= 0.05) return;

        Vector3d worldHitPointSurface = getClosestSurfacePointFromInside(worldHitPoint);
        // A hit point at the exact center normalizes a zero vector to NaN, and such hits are
        // dropped.
        if (Double.isNaN(worldHitPointSurface.y)) return;

        // The outward normal is approximated by the hit's unit-space direction rotated into world
        // space.
        Vector3d localUnitHit = toUnitSpace(worldHitPointSurface);
        localUnitHit.normalize();
        tempVec1.set(localUnitHit);
        globalRotation.transform(tempVec1);
        tempVec1.normalize();

        tempVec2.set(worldHitPointSurface).sub(worldHitPoint);
        double dist = tempVec2.length();

        // A deep full-strength penetration teleports the body by the displacement to the surface
        // and returns without registering an impact.
        if (FluxnauticsConfig.common.forcefieldTeleportThreshold.getOrDefault() > 0.0 && dist > FluxnauticsConfig.common.forcefieldTeleportThreshold.getOrDefault() && finalMult == 1.0) {
            ServerSubLevelContainer container = (ServerSubLevelContainer) SubLevelContainer.getContainer(level);

            SubLevelPhysicsSystem physicsSystem = container.physicsSystem();
            PhysicsPipeline pipeline = physicsSystem.getPipeline();
            pipeline.teleport(hitServerSubLevel,
                    hitServerSubLevel.logicalPose().position().add(tempVec2),
                    hitServerSubLevel.logicalPose().orientation());
            return;
        }

        // Otherwise the correction speed toward the surface is limited to 0.5.
        double correctionSpeed = Math.min(dist, 0.5);
        tempVec2.normalize().mul(correctionSpeed);

        Vector3d currentVelRaw = hitServerSubLevel.latestLinearVelocity;
        if (currentVelRaw == null) currentVelRaw = new Vector3d();

        double dot = currentVelRaw.dot(tempVec1);
        tempVec3.set(currentVelRaw);

        // A negative dot means the body moves inward, so its inward normal component is removed;
        // outward or tangential motion is kept.
        if (dot < 0) {
            tempVec3.sub(tempVec1.x * dot, tempVec1.y * dot, tempVec1.z * dot);
        }

        tempVec3.add(tempVec2);
        // tempVec2 now holds the velocity change needed to reach the corrected velocity, which is
        // the basis of the impulse.
        tempVec2.set(tempVec3).sub(currentVelRaw);

        if (tempVec2.lengthSquared() > MAX_DELTA_V * MAX_DELTA_V) {
            tempVec2.normalize().mul(MAX_DELTA_V);
        }

        // The impulse is the velocity change times the mass and the ratio, turned into the
        // sub-level's local frame and applied at its center of mass, so it adds no torque.
        Vector3d impulse = tempVec2.mul(mass).mul(finalMult);
        otherPose.transformNormalInverse(impulse);

        ForceTotal forceTotal = hitServerSubLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get()).getForceTotal();
        forceTotal.applyImpulseAtPoint(
                hitServerSubLevel.getMassTracker(),
                hitServerSubLevel.getMassTracker().getCenterOfMass(),
                impulse
        );

        // The impact energy is 1.08 minus the ratio, which is 0.08 for a full push and larger when
        // the push against a heavier body is weakened.
        registerImpact(worldHitPoint, 1.08 - finalMult, mass, currentVelRaw.length(), 0, Optional.empty(), Optional.of(hitServerSubLevel.getUniqueId()));
    }

    private void handleEntityCollision(ServerLevel level, Entity entity, Vector3dc intersection, Vector3dc incomingVelocity) {
        double speed = incomingVelocity.length();
        // The bounding-box volume stands in for the mass; for example, 0.6 × 1.8 × 0.6 gives
        // 0.648.
        double mass = entity.getBoundingBox().getXsize() * entity.getBoundingBox().getYsize() * entity.getBoundingBox().getZsize();
        ForcefieldAbsorption fa = IFNDataMapTypes.INSTANCE.getForcefieldAbsorption(level.registryAccess(), Holder.direct(entity.getType()));
        long cost = 0;
        // An entity with an absorption entry is removed instead of bounced, and its cost goes
        // straight into the rolling sum. A percentage entry takes a share of the threshold: 10000
        // × 0.25 gives 2500.
        if (fa != null) {
            if (fa.percentage()) {
                cost += (long) (rollingImpactThreshold * fa.absorption());
            } else {
                cost += (long) fa.absorption();
            }
            rollingImpactCostSum += cost;
            entity.kill();
        } else {
            Vector3d localUnitHit = toUnitSpace(intersection);
            localUnitHit.normalize();

            tempVec1.set(localUnitHit);
            globalRotation.transform(tempVec1);
            tempVec1.normalize();

            double dot = incomingVelocity.dot(tempVec1);

            // Only inward motion is reflected, as v − 2(v·n)n, and the result keeps 80% of its
            // speed.
            if (dot < 0) {
                double reflectedX = incomingVelocity.x() - 2.0 * dot * tempVec1.x;
                double reflectedY = incomingVelocity.y() - 2.0 * dot * tempVec1.y;
                double reflectedZ = incomingVelocity.z() - 2.0 * dot * tempVec1.z;
                double restitution = 0.8;
                entity.setDeltaMovement(reflectedX * restitution, reflectedY * restitution, reflectedZ * restitution);
                entity.fallDistance = 0;
            }

            // The entity is moved just outside the surface; the margin grows with speed, so a
            // speed of 2 gives 0.2 instead of the 0.05 minimum.
            double dynamicMargin = Math.max(0.05, speed * 0.1);
            entity.teleportTo(intersection.x() + tempVec1.x * dynamicMargin,
                    intersection.y() + tempVec1.y * dynamicMargin,
                    intersection.z() + tempVec1.z * dynamicMargin);
        }

        entity.hasImpulse = true;
        // For absorbed entities, cost becomes the impact's directCost; bounced entities pass 0, so
        // calculateTickImpactCost uses the mass and speed formula.
        registerImpact(intersection, 0.05, mass, speed, cost, Optional.of(entity.getId()), Optional.empty());
    }

    /**
     * Solves |uStart + t·uDir|² = 1 in unit space and returns the entry point when it lies on the
     * segment, or else the exit point. Example: (−2,0,0) to (2,0,0) gives a = 16, b = −16, c = 3,
     * a discriminant of 64, and t = 0.25, so the hit is at x = −1.
     */
    private Vector3d getEllipsoidIntersection(Vector3dc start, Vector3dc end) {
        Vector3d uStart = toUnitSpace(start);
        Vector3d uEnd = toUnitSpace(end);
        Vector3d uDir = new Vector3d(uEnd).sub(uStart);

        double a = uDir.dot(uDir);
        // A near-zero segment, such as an entity that is not moving, has no defined intersection
        // and returns null.
        if (a < 1e-10) return null;

        double b = 2.0 * uStart.dot(uDir);
        double c = uStart.dot(uStart) - 1.0;

        double discriminant = b * b - 4.0 * a * c;
        if (discriminant < 0) return null;

        double sqrtDisc = Math.sqrt(discriminant);
        double t1 = (-b - sqrtDisc) / (2.0 * a);
        double t2 = (-b + sqrtDisc) / (2.0 * a);

        double minT = Math.min(t1, t2);
        double maxT = Math.max(t1, t2);

        double t = -1.0;

        if (minT >= 0.0 && minT <= 1.0) t = minT;
        else if (maxT >= 0.0 && maxT <= 1.0) t = maxT;

        if (t >= 0.0) {
            return fromUnitSpace(new Vector3d(uStart).fma(t, uDir));
        }

        return null;
    }

    /**
     * The point is projected along the ray from the center in unit space. For a non-spherical
     * field this is the radial surface point, which can differ from the nearest one.
     */
    private Vector3d getClosestSurfacePointFromInside(Vector3dc insidePos) {
        Vector3d uInside = toUnitSpace(insidePos);
        uInside.normalize();
        return fromUnitSpace(uInside);
    }

    /**
     * Translating, unrotating and scaling by invRadii maps the field's surface onto the unit
     * sphere.
     */
    private Vector3d toUnitSpace(Vector3dc worldPos) {
        Vector3d result = new Vector3d(worldPos).sub(globalCenter);
        inverseRotation.transform(result);
        result.mul(invRadii.x, invRadii.y, invRadii.z);
        return result;
    }

    private Vector3d fromUnitSpace(Vector3dc unitPos) {
        Vector3d result = new Vector3d(unitPos).mul(radii);
        globalRotation.transform(result);
        result.add(globalCenter);
        return result;
    }

    private boolean isInsideEllipsoid(Vector3dc point) {
        Vector3d u = toUnitSpace(point);
        return u.dot(u) <= 1.0;
    }

    @Nullable
    public BlockHitResult checkRaycast(Vec3 startVec, Vec3 endVec) {
        if (!getActive() || isRemoved()) return null;
        if (radii.x <= 0 || radii.y <= 0 || radii.z <= 0) return null;
        if (globalSearchAABB == null) return null;

        Vector3d start = new Vector3d(startVec.x, startVec.y, startVec.z);
        Vector3d end = new Vector3d(endVec.x, endVec.y, endVec.z);

        if (isInsideEllipsoid(start)) return null;

        Vector3d intersection = this.getEllipsoidIntersection(start, end);
        if (intersection != null) {
            // The ellipsoid's gradient is the unit coordinates scaled once more by invRadii;
            // rotated and normalized, it gives the surface normal used to pick the hit face.
            Vector3d localNormal = toUnitSpace(intersection);
            localNormal.mul(invRadii.x, invRadii.y, invRadii.z);
            globalRotation.transform(localNormal);
            localNormal.normalize();

            Direction direction = Direction.getNearest((float) localNormal.x, (float) localNormal.y, (float) localNormal.z);

            return new BlockHitResult(
                    new Vec3(intersection.x, intersection.y, intersection.z),
                    direction,
                    BlockPos.containing(intersection.x, intersection.y, intersection.z),
                    false
            );
        }

        return null;
    }

    @Override
    public void setRemoved() {
        // The emitter is unregistered before the superclass removes it.
        ForcefieldRegistry.unregister(this);
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        ForcefieldRegistry.unregister(this);
        super.onChunkUnloaded();
    }

    /**
     * The first hit for a key creates an entry; later hits refresh it in place, keeping its
     * creation time, so a continuous contact stays one impact.
     */
    private void registerImpact(Vector3dc pos, double energy, double mass, double speed, long directCost, Optional<Integer> entityID, Optional<UUID> sublevelID) {
        long now = tickNowMillis;
        int eid = entityID.orElse(-1);
        UUID sid = sublevelID.orElse(null);
        ImpactKey key = new ImpactKey(eid, sid);
        ImpactData imp = serverImpacts.get(key);
        if (imp == null) {
            imp = new ImpactData(new Vector3d(pos), now, energy, mass, speed, directCost, entityID, sublevelID);
            serverImpacts.put(key, imp);
        } else {
            imp.refresh(pos, energy, mass, speed, now, directCost);
        }

        lastImpactTime = now;
        impactChanged = true;
    }

    private void cleanupImpacts() {
        long now = tickNowMillis;
        // Impacts not refreshed within IMPACT_LIFETIME are dropped.
        serverImpacts.values().removeIf(impact -> (now - impact.lastHitTime()) > IMPACT_LIFETIME);
    }

    /**
     * Buckets impacts into 4-block grid cells and merges each bucket into one cluster. Position is
     * averaged; energy, mass and direct cost are summed; speed and last hit take the maximum;
     * creation time takes the minimum.
     */
    private List<ImpactData> getClusteredImpacts() {
        if (serverImpacts.isEmpty()) return Collections.emptyList();

        Long2ObjectOpenHashMap<List<ImpactData>> buckets = new Long2ObjectOpenHashMap<>();
        for (ImpactData imp : serverImpacts.values()) {
            long x = (long) Math.floor(imp.pos().x / 4.0);
            long y = (long) Math.floor(imp.pos().y / 4.0);
            long z = (long) Math.floor(imp.pos().z / 4.0);
            // Each cell coordinate is masked to 20 bits, so negative cells wrap; for example, y =
            // −1 becomes 0xFFFFF. Cells exactly 2^20 apart share a key.
            long key = (x & 0xFFFFFL) | ((y & 0xFFFFFL) << 20) | ((z & 0xFFFFFL) << 40);
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(imp);
        }

        List<ImpactData> clusters = new ArrayList<>(buckets.size());
        for (List<ImpactData> bucket : buckets.values()) {
            double sx = 0, sy = 0, sz = 0, energy = 0, mass = 0, speed = 0;
            long latestHit = 0, directCost = 0;
            long earliestTime = Long.MAX_VALUE;
            for (ImpactData imp : bucket) {
                sx += imp.pos().x;
                sy += imp.pos().y;
                sz += imp.pos().z;
                energy += imp.energy();
                mass += imp.mass();
                speed = Math.max(speed, imp.speed);
                directCost += imp.directCost;
                latestHit = Math.max(latestHit, imp.lastHitTime());
                earliestTime = Math.min(earliestTime, imp.time());
            }
            int count = bucket.size();
            // A cluster takes the IDs of its bucket's first member.
            ImpactData cluster = new ImpactData(new Vector3d(sx / count, sy / count, sz / count), earliestTime, energy, mass, speed, directCost, bucket.get(0).entityID(), bucket.get(0).sublevelID());
            cluster.setLastHitTime(latestHit);
            clusters.add(cluster);
        }

        return clusters;
    }

    /**
     * IMPACT_LIFETIME is 2.5 seconds, in milliseconds.
     */
    static final long IMPACT_LIFETIME = 2500L;

    /**
     * Finds the energy behind a ray that hit the field. It first asks the clip context, then the
     * block entity at the ray's origin, then the same position in the first server sub-level
     * within 3 blocks, after moving the origin into that sub-level's frame.
     */
    public void applyRaycastCost(ClipContext clipContext, BlockHitResult hit) {
        double perRaycastMult = FluxnauticsConfig.common.forcefieldJoulePerRaycast.get();
        long cost = 0;
        if (clipContext instanceof IClipContextExtension ext) {
            cost = ext.fluxnautics$getEnergy();
        }
        if (cost == 0) {
            var from = clipContext.getFrom();
            BlockEntity be = level.getBlockEntity(BlockPos.containing(from.subtract(0.5, 0.5, 0.5)));
            cost = costFromBE(be);
            if (cost == 0) {
                Position boundsMin = from.subtract(3, 3, 3);
                Position boundsMax = from.add(3, 3, 3);
                ServerSubLevel sourceSubLevel = null;
                for (SubLevel sbl : Sable.HELPER.getAllIntersecting(level, new BoundingBox3d(boundsMin, boundsMax))) {
                    if (sbl instanceof ServerSubLevel subLevel) {
                        sourceSubLevel = subLevel;
                        break;
                    }
                }
                if (sourceSubLevel != null) {
                    var sblPos = sourceSubLevel.logicalPose().transformPositionInverse(from);
                    be = level.getBlockEntity(BlockPos.containing(sblPos.subtract(0.5, 0.5, 0.5)));
                    cost = costFromBE(be);
                }
            }
        }
        // A found laser cost is added straight to the rolling sum, scaled by the configured laser
        // multiplier.
        if (cost != 0) rollingImpactCostSum += (long) (cost * FluxnauticsConfig.common.forcefieldLaserDirectMult.getOrDefault());
        // The per-tick raycast counter, mapped below -1 so it never matches an entity or sub-level
        // key, serves as the entity ID, so the n-th raycast of each tick refreshes the same entry.
        // perRaycastMult is stored as mass and is used only when the cost is zero.
        registerImpact(JOMLConversion.toJOML(hit.getLocation()), 0.1, perRaycastMult, 0, cost * 2, Optional.of(-1 - ++raycastImpactsThisTick), Optional.empty());
    }

    /**
     * Only Mekanism basic lasers yield a cost: the smaller of their stored energy and the amount
     * they will fire.
     */
    private long costFromBE(BlockEntity be) {
        if (be == null) return 0;
        if (be instanceof TileEntityBasicLaser laser) {
            return Math.min(laser.getEnergyContainer().getEnergy(), ((ILaserAccess) laser).fluxnautics$toFire());
        }
        return 0;
    }

    /**
     * A mutable record of one impact, refreshed in place by registerImpact. Equality and hash use
     * only the entity and sub-level IDs, so position and times never affect set membership.
     */
    public static final class ImpactData {
        private Vector3d pos;
        private final long creationTime;
        private long lastHitTime;
        private double strength;
        private double mass;
        private double speed;
        private long directCost;
        private Optional<Integer> entityID;
        private Optional<UUID> sublevelID;

        public ImpactData(Vector3d pos, long time, double strength, double mass, double speed, long directCost) {
            this(pos, time, strength, mass, speed, directCost, Optional.empty(), Optional.empty());
        }

        public ImpactData(Vector3d pos, long time, double strength, double mass, double speed, long directCost, Optional<Integer> entityID, Optional<UUID> sublevelID) {
            this.pos = pos;
            this.creationTime = time;
            this.lastHitTime = time;
            this.strength = strength;
            this.mass = mass;
            this.speed = speed;
            this.directCost = directCost;
            this.entityID = entityID;
            this.sublevelID = sublevelID;
        }

        public Vector3d pos() {
            return pos;
        }

        public long time() {
            return creationTime;
        }

        public long lastHitTime() {
            return lastHitTime;
        }

        void setLastHitTime(long lastHitTime) {
            this.lastHitTime = lastHitTime;
        }

        public double energy() {
            return strength;
        }

        public double mass() {
            return mass;
        }

        public Optional<Integer> entityID() {
            return entityID;
        }

        public void setEntityID(int entityID) {
            this.entityID = Optional.of(entityID);
        }

        public Optional<UUID> sublevelID() {
            return sublevelID;
        }

        public void setSublevelID(UUID sublevelID) {
            this.sublevelID = Optional.of(sublevelID);
        }

        /**
         * The position vector is overwritten in place, and creationTime is kept, so a cluster's
         * earliest time reflects the first contact.
         */
        public void refresh(Vector3dc newPos, double newEnergy, double newMass, double newSpeed, long now, long directCost) {
            this.pos.set(newPos);
            this.lastHitTime = now;
            this.strength = newEnergy;
            this.mass = newMass;
            this.speed = newSpeed;
            this.directCost = directCost;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            ImpactData that = (ImpactData) obj;
            return Objects.equals(this.entityID, that.entityID) &&
                    Objects.equals(this.sublevelID, that.sublevelID);
        }

        @Override
        public int hashCode() {
            return Objects.hash(entityID, sublevelID);
        }

        @Override
        public String toString() {
            return "ImpactData[" +
                    "pos=" + pos + ", " +
                    "creationTime=" + creationTime + ", " +
                    "lastHitTime=" + lastHitTime + ", " +
                    "strength=" + strength + ", " +
                    "mass=" + mass + ", " +
                    "speed=" + speed + ", " +
                    "directCost=" + directCost + ", " +
                    "entityID=" + entityID + ", " +
                    "sublevelID=" + sublevelID + ']';
        }
    }


    @ComputerMethod
    public Convertable<ForcefieldBubbleEmitterConfig> getEmitterConfig() throws ComputerException {
        try {
            // The config is encoded with JavaOps when converted. An encoding failure thrown by
            // getOrThrow becomes a ComputerException.
            return Convertable.of(config, (ops, emitterConfig) -> ForcefieldBubbleEmitterConfig.CODEC.encode(emitterConfig, JavaOps.INSTANCE, null).getOrThrow());
        } catch (IllegalStateException e) {
            throw new ComputerException("Invalid config: %s", e);
        }
    }

    @ComputerMethod
    public void setEmitterConfigFull(Map<?, ?> config) throws ComputerException {
        try {
            var codec = ForcefieldBubbleEmitterConfig.CODEC;
            // The decoded config is assigned directly. On a decode failure, getOrThrow throws
            // before the assignment, so the existing config stays in place.
            this.config = codec.decode(JavaOps.INSTANCE, config).getOrThrow().getFirst();
            impactChanged = true;
        } catch (IllegalStateException e) {
            throw new ComputerException("Invalid config: %s", e);
        }
    }

    @ComputerMethod
    public void setEmitterConfigPartial(Map<?, ?> config) throws ComputerException {
        try {
            var codec = ForcefieldBubbleEmitterConfig.PartialUpdate.CODEC;
            // Only the fields present in the map are applied, and they are applied to the current
            // config object in place.
            codec.decode(JavaOps.INSTANCE, config).getOrThrow().getFirst().applyTo(this.config);
            impactChanged = true;
        } catch (IllegalStateException e) {
            throw new ComputerException("Invalid config: %s", e);
        }
    }
}
