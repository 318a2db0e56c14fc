/*
 * Runs a Mekanism machine that turns the link plate in front of it into a separate Sable sub-level
 * and binds that body to its own with a generic constraint. The constraint leaves only the linear
 * and angular axes along the block's facing free, and motors drive those two axes. Each game tick
 * onUpdateServer services the energy slots and redstone and runs any queued assemble or
 * disassemble. It then derives targets from the FREE, STATIC or SERVO modes in config, bills
 * energy, and recreates a lost constraint. Each physics tick updateServoCoefficients fires the
 * disassembly beam, scales spring gains by mass, inertia and boost, and sets both motors.
 * Disassembly can pass through a RETURNING state in which that physics tick pulls the body back
 * before completeDisassemble unpacks it in front of the block.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JavaOps;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;
import dev.landalor.fluxnautics.api.content.tooltip.IHoverTooltip;
import dev.landalor.fluxnautics.content.blocks.flux_tether.link_block.FluxTetherLinkBlock;
import dev.landalor.fluxnautics.content.blocks.flux_tether.link_block.FluxTetherLinkBlockEntity;
import dev.landalor.fluxnautics.math.LerpedFloat;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDamageTypes;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.registry.FNSounds;
import dev.landalor.fluxnautics.util.FluxAssemblyException;
import dev.landalor.fluxnautics.util.FluxAssemblyHelper;
import dev.landalor.fluxnautics.util.FluxLevelUtil;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import foundry.veil.api.network.VeilPacketManager;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.common.base.MekFakePlayer;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.config.MekanismConfig;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.Convertable;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.integration.computer.annotation.WrappingComputerMethod;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.item.gear.ItemAtomicDisassembler;
import mekanism.common.lib.math.Pos3D;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.network.to_client.PacketHitBlockEffect;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.util.NBTUtils;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Flux Tether: binds an assembled sub-level to this block through a physics constraint with one free linear
 * and one free angular axis along the block's facing.
 */
public class FluxTetherBlockEntity extends TileEntityConfigurableMachine implements BlockEntitySubLevelActor, IHoverTooltip, IRedstoneSideConfigurable {

    /**
     * Server-side lower extension bound returned by getMinExtension; completeDisassemble teleports
     * the body back to this distance and readActualDistance falls back to it when no body is
     * attached.
     */
    public static double MIN_EXTENSION_BLOCKS = 1.25;
    public static double DISASSEMBLE_THRESHOLD = 4.0;
    /** Extra distance past the threshold before disassembly triggers. */
    public static double DISASSEMBLE_TOLERANCE = 4.0;

    // Energy
    public static double ENERGY_HOLD_FE_PER_SECOND = 100;
    public static double ENERGY_WORK_FE_PER_MASS_BLOCK = 25;
    public static double ENERGY_WORK_FE_PER_INERTIA_RAD = 15;

    // Laser (disassembly)
    public static long BEAM_ENTITY_COST = 64_000;
    public static float BEAM_ENTITY_DAMAGE = 5f;
    public static double BEAM_RADIUS = 0.5;

    public static final long ENERGY_PER_TICK = 100L;

    /**
     * Per-side redstone control, ticked once per server tick; a change marks the block dirty and
     * wakes the attached body.
     */
    private final TileComponentRedstoneControl<FluxTetherBlockEntity, FluxTetherRedstoneControl> redstoneConfig;

    /**
     * Every energy path guards against null here: billing returns false, hasPowerCached treats the
     * block as powered, getStoredEnergy reports 0 and the beam does nothing.
     */
    @Nullable
    private MachineEnergyContainer<FluxTetherBlockEntity> energyContainer;

    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getChargeItem", docPlaceholder = "charge slot")
    EnergyInventorySlot chargeSlot;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getDischargeItem", docPlaceholder = "discharge slot")
    EnergyInventorySlot dischargeSlot;

    /**
     * Replaced wholesale by setConfig, the computer setters and NBT loading; partial updates
     * instead hand this same object to PartialUpdate.applyTo.
     */
    public FluxTetherConfig config = FluxTetherConfig.makeDefault();

    /**
     * Smoothed extension the linear motor aims at; chased toward the effective target every
     * physics tick, copied into currentMagneticDistance every server tick, reset to 1.0 on
     * assemble and disassemble, and restored from the saved distance on load.
     */
    private final LerpedFloat animatedDistance = LerpedFloat.linear();

    /**
     * Desired extension computed by updateTargetsFromConfig; clamped again to the extension range
     * before use, shown in the tooltip and sent in the update tag.
     */
    private double targetMagneticDistance = 1.0;
    /**
     * Servo phases, advanced by rate × 0.05 per server tick and saved so oscillation resumes where
     * it stopped after a reload.
     */
    private double linearServoAccumulator = 0.0;
    private double angularServoAccumulator = 0.0;
    /**
     * Written together with targetAngleDegrees by setTargetAngleFromCurrentOrientation.
     */
    private double lastTargetAngleDegrees = 0.0;
    private double targetAngleDegrees = 0.0;
    /**
     * Server-tick copy of animatedDistance while assembled; disassemble compares it with the
     * threshold, and completeDisassemble and breakObstructedBlocks size their work from it.
     */
    private double currentMagneticDistance = 1.0;

    /**
     * IDLE is normal operation; RETURNING forces the linear target to the disassemble threshold
     * and keeps hold energy billed; DISASSEMBLING only guards completeDisassemble against re-entry
     * while the constraint is being removed.
     */
    private enum DisassembleState { IDLE, RETURNING, DISASSEMBLING }
    private DisassembleState disassembleState = DisassembleState.IDLE;

    /**
     * Counts physics ticks since the beam last fired; compared with getBeamIntervalTicks.
     */
    private int beamTickCounter = 0;
    /**
     * Cleared whenever the beam switches to a different block or resetBeam runs.
     */
    private BlockPos lastBeamTarget = null;
    private int beamWarmup = 0;
    private double lastBeamCheckDist = 1.0;
    /**
     * Beam origin stored by updateServoCoefficients each physics tick and taken once by
     * applyBeamEffects, which nulls it after use.
     */
    private Pos3D lastBeamFrom;

    // Cached sub-level properties (updated each physics tick)
    private double cachedTotalMass = 10;
    private double cachedTotalInertia = 10;
    // Per-axis motion tracking for energy billing
    private double billedDistance = 1.0;
    /**
     * Last billed twist in degrees; it advances only while the angular axis drives and is reseeded
     * from readActualAngle whenever a constraint is attached.
     */
    private double billedAngle = 0.0;
    /**
     * Fractional FE left over from earlier ticks, kept in [0, 1) by consumeMotionEnergy.
     */
    private double energyCarry = 0.0;

    // Per-tick motion flags (set in updateServoCoefficients)
    private boolean linearDriving = false;
    private boolean angularDriving = false;

    /**
     * One-shot toggle consumed by the next onUpdateServer: assemble when unassembled, otherwise
     * disassemble.
     */
    public boolean assembleNextTick;
    /**
     * Set by beforeAssembly and cleared by afterMoveToNewSubLevel; while set, dropEphemeralLink
     * keeps the plate.
     */
    boolean assembling;

    /**
     * Identifies the attached sub-level, which is looked up in the container on every use rather
     * than held directly.
     */
    @Nullable
    private UUID subLevelID;
    /**
     * World position of the plate while unassembled; assemble clears it and completeDisassemble
     * sets it again.
     */
    @Nullable
    public BlockPos plateWorldPos;
    /**
     * Plate position in the attached sub-level's plot coordinates; non-null only while assembled.
     */
    @Nullable
    public BlockPos localPlatePos;

    /**
     * Constraint to the attached body; validateConstraintHandle drops it once invalid and
     * checkPersistence rebuilds it.
     */
    @Nullable
    private GenericConstraintHandle handle;

    /**
     * GUI values: the server fills them while billing, and container tracking copies them and the
     * extension limits to the client.
     */
    private long energyUsed;
    private long energyCost;
    private double clientMinExtension;
    private double clientMaxExtension;
    /**
     * Failure from the last assemble attempt, cleared on success, saved, and sent to clients.
     */
    @Nullable
    private FluxAssemblyException lastException;

    public FluxTetherBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.FLUX_TETHER, pos, state);



        // chargeSlot, dischargeSlot and energyContainer are already set here because the super
        // constructor builds the holders through getInitialInventory and
        // getInitialEnergyContainers.
        configComponent.setupIOConfig(TransmissionType.ITEM, chargeSlot, dischargeSlot, RelativeSide.FRONT, true).setCanEject(false);
        configComponent.setupIOConfig(TransmissionType.ENERGY, energyContainer, RelativeSide.FRONT);

        // Set up automatic ejection
        ejectorComponent = new TileComponentEjector(this, () -> Long.MAX_VALUE, false);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ENERGY).setCanEject(type -> canFunction());
        ejectorComponent.setOutputData(configComponent, TransmissionType.ITEM);

        // The predicate excludes the front side, the face the plate and link sit on.
        redstoneConfig = new TileComponentRedstoneControl<>(this, FluxTetherRedstoneControl.class, side -> !side.equals(RelativeSide.FRONT));
        // Matches the default currentMagneticDistance of 1.0, the distance at which the plate sits
        // right against the block.
        animatedDistance.startWithValue(1.0);
    }

    @Override
    protected @NotNull IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        // Both slots work on the same energy container: the discharge slot fills it from items,
        // the charge slot drains it into items.
        builder.addSlot(dischargeSlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 8, 15));
        builder.addSlot(chargeSlot = EnergyInventorySlot.drain(energyContainer, listener, 8, 35));

        dischargeSlot.setSlotOverlay(SlotOverlay.MINUS);
        chargeSlot.setSlotOverlay(SlotOverlay.PLUS);

        return builder.build();
    }

    @Override
    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        // One input container serves as the tether's only energy store.
        builder.addContainer(energyContainer = MachineEnergyContainer.input(this, listener));
        return builder.build();
    }

    public MachineEnergyContainer<?> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    public TileComponentRedstoneControl<FluxTetherBlockEntity, FluxTetherRedstoneControl> getRedstoneConfig() {
        return redstoneConfig;
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Each tracker sends the server getter's value to the client GUI; on the client
        // getMinExtension and getMaxExtension return the tracked fields, so the GUI shows the
        // server's upgrade-based limits.
        container.track(SyncableLong.create(this::getEnergyUsed, value -> energyUsed = value));
        container.track(SyncableLong.create(this::getEnergyCost, value -> energyCost = value));
        container.track(SyncableDouble.create(this::getMinExtension, value -> clientMinExtension = value));
        container.track(SyncableDouble.create(this::getMaxExtension, value -> clientMaxExtension = value));
    }

    @Override
    public CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player) {
        CompoundTag data = super.getConfigurationData(provider, player);
        // getOrThrow makes an encoding failure throw here, while saveAdditional falls back to an
        // empty tag.
        data.put("Config", FluxTetherConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow());
        redstoneConfig.write(data, provider);
        return data;
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        super.setConfigurationData(provider, player, data);
        NBTUtils.setCompoundIfPresent(data, "Config",
                config -> this.config = FluxTetherConfig.CODEC.parse(NbtOps.INSTANCE, config).getOrThrow());
        redstoneConfig.read(data, provider);
    }

    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        // An item without the component gets the default config; going through setConfig means the
        // server also syncs and wakes the attached body.
        this.setConfig(input.getOrDefault(FNDataComponents.FLUX_TETHER_CONFIG, FluxTetherConfig.makeDefault()));
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        builder.set(FNDataComponents.FLUX_TETHER_CONFIG, this.config);
    }

    public long getStoredEnergy() {
        return this.energyContainer != null ? this.energyContainer.getEnergy() : 0;
    }

    public long getEnergyUsed() {
        return this.energyUsed;
    }

    public long getEnergyCost() {
        return this.energyCost;
    }

    private long energyCostForTick() {
        // Each boost above 1 costs double: a linear boost of 2 gives 1 + 1 × 2 = 3, and boosts at
        // or below 1 leave a factor of 1.
        double linearCost = 1.0 + Math.max(0, config.linearForceBoost() - 1.0) * 2.0;
        double angularCost = 1.0 + Math.max(0, config.angularForceBoost() - 1.0) * 2.0;
        return (long) (FluxnauticsConfig.common.fluxTetherEnergyPerTick.getOrDefault() * linearCost * angularCost);
    }

    private boolean tryConsumeEnergy() {
        if (this.energyContainer == null) return false;
        this.energyCost = energyCostForTick();
        // Whatever extract removes stays removed even when it falls short; the method reports
        // success only for the full amount.
        this.energyUsed = this.energyContainer.extract(energyCost, Action.EXECUTE, AutomationType.INTERNAL);
        return this.energyUsed >= energyCost;
    }

    /**
     * Energy for the current tick:
     * - Hold cost while either axis is driving or the sub-level is returning for disassembly,
     *   scaled by both force boosts.
     * - Per-axis work cost from |Δ actual position|, scaled by the axis boost; linear work only while
     *   linearDriving, angular work only while angularDriving.
     * - Carry-over keeps fractional FE across ticks so slow motion isn't truncated to zero.
     */
    private boolean consumeMotionEnergy() {
        // Without an energy container, motion is never paid for.
        if (this.energyContainer == null) return false;

        // Fixed 20 Hz tick length
        double dt = 0.05;
        double cost = 0.0;

        // Hold cost per tick is the per-second config value × 0.05 × both boost factors; with
        // boosts of 1 it is one twentieth of the per-second value.
        if (linearDriving || angularDriving || disassembleState == DisassembleState.RETURNING) {
            cost += FluxnauticsConfig.common.fluxTetherHoldEnergyPerSecond.getOrDefault() * dt
                    * (1.0 + Math.max(0, config.linearForceBoost() - 1.0) * 2.0)
                    * (1.0 + Math.max(0, config.angularForceBoost() - 1.0) * 2.0);
        }

        double actualDist = readActualDistance();
        double dDist = Math.abs(actualDist - billedDistance);
        billedDistance = actualDist;
        // Work scales with mass and distance: for example 25 FE per mass-block, mass 10 and a move
        // of 0.02 blocks at boost 1 cost 5 FE.
        if (linearDriving && dDist > 1e-4) {
            cost += FluxnauticsConfig.common.fluxTetherWorkEnergyPerMassBlock.getOrDefault() * cachedTotalMass * dDist * config.linearForceBoost();
        }

        if (angularDriving) {
            double actualAngle = readActualAngle();
            double dAngle = Math.abs(actualAngle - billedAngle);
            // Folds the wrap-around so a jump from 175° to -175° counts as 10°, not 350°.
            if (dAngle > 180.0) dAngle = 360.0 - dAngle;
            billedAngle = actualAngle;
            if (dAngle > 1e-4) {
                cost += FluxnauticsConfig.common.fluxTetherWorkEnergyPerInertiaRad.getOrDefault() * cachedTotalInertia * Math.toRadians(dAngle) * config.angularForceBoost();
            }
        }

        // Only whole FE are extracted: at 0.3 FE per tick three ticks extract nothing, and the
        // fourth extracts 1 FE and leaves 0.2 carried.
        double billable = cost + energyCarry;
        long whole = (long) billable;
        energyCarry = billable - whole;
        // Less than one whole FE due counts as paid, so slow motion does not stop the wake-ups in
        // onUpdateServer.
        if (whole <= 0) return true;

        this.energyCost = whole;
        this.energyUsed = this.energyContainer.extract(whole, Action.EXECUTE, AutomationType.INTERNAL);
        return this.energyUsed >= whole;
    }

    /**
     * A missing container counts as powered, and any stored energy above zero counts, however
     * small.
     */
    public boolean hasPowerCached() {
        return this.energyContainer == null || this.energyContainer.getEnergy() > 0;
    }

    /**
     * On the client the new config is only stored; on the server it is also synced and the
     * attached body is woken so the motors react at once.
     */
    public void setConfig(FluxTetherConfig config) {
        this.config = config;
        this.setChanged();
        if (this.level != null && !this.level.isClientSide) {
            this.sendUpdatePacket();
            wakeUpAttached();
        }
    }

    /**
     * Only the attached body is woken here; onUpdateServer also wakes the containing body after
     * successful billing.
     */
    public void wakeUpAttached() {
        if (this.level != null && !this.level.isClientSide) {
            ServerSubLevelContainer container = (ServerSubLevelContainer) SubLevelContainer.getContainer(this.level);
            SubLevel other = getAttachedSubLevel();
            if (container != null && other instanceof ServerSubLevel ssl) {
                container.physicsSystem().getPipeline().wakeUp(ssl);
            }
        }
    }

    /**
     * Mutates the current config object in place and syncs it, without replacing it.
     */
    public void applyPartialUpdate(FluxTetherConfig.PartialUpdate update) {
        update.applyTo(this.config);
        this.setChanged();
        this.sendUpdatePacket();
    }

    /**
     * Server only: an unassembled tether with no recorded plate places a link block facing the
     * same way in front when that space is replaceable, then adopts any link block entity found
     * there.
     */
    @Override
    public void onAdded() {
        super.onAdded();
        if (!this.level.isClientSide) {
            if (!isAssembled() && this.plateWorldPos == null) {
                BlockPos platePos = this.getBlockPos().relative(this.getDirection());
                if (level.getBlockState(platePos).canBeReplaced()) {
                    level.setBlockAndUpdate(platePos, FNBlocks.FLUX_TETHER_LINK.defaultState().setValue(BlockStateProperties.FACING, this.getDirection()));
                }
                if (level.getBlockEntity(platePos) instanceof FluxTetherLinkBlockEntity plate) {
                    plate.setParent(this);
                    this.plateWorldPos = platePos;
                }
            }
        }
    }

    /**
     * Block centre moved a quarter block against the facing; for a tether facing up the result is
     * 0.25 below the centre.
     */
    public Vector3d getCenter(){
        BlockState state = this.getBlockState();
        Direction facing = state.getValue(BlockStateProperties.FACING);
        Vec3i facingVec = facing.getNormal();
        double scale = 0.25d;
        return JOMLConversion.atCenterOf(this.worldPosition).sub(facingVec.getX() * scale, facingVec.getY() * scale, facingVec.getZ() * scale);
    }

    @Override
    public void addLines(List<Component> list) {
        // Shows targets, not measured positions.
        list.add(Component.literal("Linear: %s -> %,.3f".formatted(config.linearMode(), targetMagneticDistance)));
        list.add(Component.literal("Angular: %s -> %,.3f".formatted(config.angularMode(), targetAngleDegrees)));
        list.add(Component.literal("Boost: L=%,.2f A=%,.2f".formatted(config.linearForceBoost(), config.angularForceBoost())));
    }

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdate = super.onUpdateServer();

        // Slots are serviced every tick before any energy is billed.
        chargeSlot.drainContainer();
        dischargeSlot.fillContainerOrConvert();

        if (this.redstoneConfig.tickServer()) {
            this.setChanged();
            this.wakeUpAttached();
            sendUpdate = true;
        }

        // The queued toggle runs before targets are updated, so a fresh assembly gets targets in
        // the same tick.
        if (this.assembleNextTick) {
            this.assembleNextTick = false;
            if (!isAssembled()) assemble();
            else disassemble();
            sendUpdate = true;
        }

        // Server-side lookup; null when no body is attached or loaded.
        ServerSubLevel attached = (ServerSubLevel) getAttachedSubLevel();

        updateTargetsFromConfig();

        // Mirror the animated distance so it is saved and synced
        if (isAssembled()) {
            double currentAnimated = animatedDistance.getValue();
            if (this.currentMagneticDistance != currentAnimated) {
                this.currentMagneticDistance = currentAnimated;
                sendUpdate = true;
            }
        }

        // Runs every tick while an ID is recorded, so a lost constraint is rebuilt on the next
        // tick.
        if (getSubLevelID() != null) {
            checkPersistence(getSubLevelID());
        }

        // Energy is billed only while assembled and when an axis is engaged or the body is
        // returning; on a shortfall the wake-up and update are skipped, while the physics tick
        // decides from hasPowerCached whether springs stay on.
        boolean needsEnergy = config.linearEngaged() || config.angularEngaged() || disassembleState == DisassembleState.RETURNING;
        if (isAssembled() && needsEnergy && consumeMotionEnergy()) {
            if (attached != null && handle != null) {
                SubLevel containing = getContainingSubLevel();
                PhysicsPipeline pipeline = ((ServerSubLevelContainer) SubLevelContainer.getContainer(this.level)).physicsSystem().getPipeline();
                if (containing instanceof ServerSubLevel ssl) pipeline.wakeUp(ssl);
                if (attached instanceof ServerSubLevel ssl) pipeline.wakeUp(ssl);
            }
            sendUpdate = true;
        }

        return sendUpdate;
    }

    /**
     * Turns config modes into targetMagneticDistance and targetAngleDegrees once per server tick,
     * assuming 20 ticks per second.
     */
    private void updateTargetsFromConfig() {
        // Fixed 20 Hz tick length
        double dt = 0.05;
        
        // RETURNING overrides the linear mode so the body is pulled to the disassemble threshold.
        if (disassembleState == DisassembleState.RETURNING) {
            targetMagneticDistance = FluxnauticsConfig.common.fluxTetherDisassembleThreshold.getOrDefault();
        } else {
            switch (config.linearMode()) {
                // FREE copies the animated distance, so the target simply follows wherever the
                // motor currently aims.
                case FREE -> targetMagneticDistance = animatedDistance.getValue();
                // STATIC clamps to the extension range: a target of 100 with no energy upgrades
                // becomes 64.
                case STATIC -> targetMagneticDistance = Math.clamp(config.linearTarget(), getMinExtension(), getMaxExtension());
                // Servo phase grows by rate × 0.05 per tick, and one full out-and-back cycle ends
                // when the accumulator reaches 2 × loop; the linear accumulator is not wrapped,
                // since cos accepts any phase.
                case SERVO -> {
                    linearServoAccumulator += config.linearServoRate() * dt;
                    double loop = config.linearServoLoop();

                    // Raised-cosine wave between 0 and loop for smooth back-and-forth motion
                    double phase = (linearServoAccumulator * Math.PI) / loop;
                    // For loop 10 the wave gives 0 at phase 0, 5 at phase π/2 and 10 at phase π;
                    // values below the minimum extension are clamped up to it.
                    double sineValue = (loop / 2.0) * (1.0 - Math.cos(phase));
                    
                    targetMagneticDistance = Math.clamp(sineValue, getMinExtension(), getMaxExtension());
                    wakeUpAttached();
                }
            }
        }

        switch (config.angularMode()) {
            // FREE leaves the angular motor without a spring, so this target is not pursued.
            case FREE -> targetAngleDegrees = 0;
            case STATIC -> targetAngleDegrees = config.angularTarget();
            case SERVO -> {
                angularServoAccumulator += config.angularServoRate() * dt;
                // The double modulo wraps negatives too: -30 becomes 330, which then maps to -30
                // below, so targets stay in [-180, 180) and, for example, 190 becomes -170.
                angularServoAccumulator = ((angularServoAccumulator % 360.0) + 360.0) % 360.0;
                if (angularServoAccumulator >= 180.0) {
                    targetAngleDegrees = angularServoAccumulator - 360.0;
                } else {
                    targetAngleDegrees = angularServoAccumulator;
                }
                wakeUpAttached();
            }
        }
    }

    /**
     * Turns the plate into a constrained sub-level; with no recorded plate it first tries to place
     * a link block in front and assembles from that spot either way.
     */
    public void assemble() {
        BlockPos pos = getBlockPos();
        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        if (plateWorldPos == null) {
            plateWorldPos = pos.relative(facing);
            if (level.getBlockState(plateWorldPos).canBeReplaced()) {
                level.setBlockAndUpdate(plateWorldPos, FNBlocks.FLUX_TETHER_LINK.defaultState().setValue(BlockStateProperties.FACING, facing));
            }
        }
        BlockPos toAssemble = plateWorldPos;

        FluxAssemblyHelper.AssemblyResult result;
        try {
            // On failure the exception is stored and synced for display and no state changes;
            // success clears any earlier exception.
            result = FluxAssemblyHelper.assembleFromSingleBlock(level, pos, toAssemble, false, false);
            lastException = null;
        } catch (FluxAssemblyException e) {
            lastException = e;
            sendUpdatePacket();
            return;
        }
        sendUpdatePacket();

        BlockState link = FNBlocks.FLUX_TETHER_LINK.defaultState().setValue(BlockStateProperties.FACING, facing);
        ServerSubLevel assembledSubLevel;
        BlockPos localPlatePos;
        // A returned result carries the new sub-level and the offset that maps world positions
        // into its plot; a null result makes this method build a sub-level holding only a link
        // block.
        if (result != null) {
            assembledSubLevel = (ServerSubLevel) result.subLevel();
            localPlatePos = toAssemble.offset(result.offset());
        } else {
            ServerSubLevelContainer container = (ServerSubLevelContainer) SubLevelContainer.getContainer(level);
            Pose3d pose = new Pose3d();
            pose.position().set(toAssemble.getX() + 0.5, toAssemble.getY() + 0.5, toAssemble.getZ() + 0.5);
            assembledSubLevel = (ServerSubLevel) container.allocateNewSubLevel(pose);

            LevelPlot plot = assembledSubLevel.getPlot();
            ChunkPos center = plot.getCenterChunk();
            // The centre chunk is created before the link block is written at the plot centre.
            plot.newEmptyChunk(center);

            BlockPos plotCenter = plot.getCenterBlock();
            plot.getEmbeddedLevelAccessor().setBlock(plotCenter, link, 3);
            localPlatePos = plotCenter;

            // Position the sub-level so the plate lands on its original world position
            BlockPos plotAnchor = plot.getCenterBlock();
            Vector3dc centerOfMass = assembledSubLevel.getMassTracker().getCenterOfMass();
            Vector3d subLevelCenter = JOMLConversion.atLowerCornerOf(toAssemble);

            // Shifting by centre of mass minus plot anchor puts the plate back on its world block:
            // with a centre of mass at anchor + 0.5 on each axis, the position becomes the world
            // centre of the plate block.
            if(centerOfMass != null) {
                subLevelCenter.add(
                        centerOfMass.x() - plotAnchor.getX(),
                        centerOfMass.y() - plotAnchor.getY(),
                        centerOfMass.z() - plotAnchor.getZ()
                );
            } else {
                assembledSubLevel.logicalPose().rotationPoint().set(plotAnchor.getX() + 0.5, plotAnchor.getY() + 0.5, plotAnchor.getZ() + 0.5);
            }

            assembledSubLevel.logicalPose().position().set(subLevelCenter.x, subLevelCenter.y, subLevelCenter.z);

            SubLevelPhysicsSystem physicsSystem = ((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).physicsSystem();
            PhysicsPipeline pipeline = physicsSystem.getPipeline();

            // Inside another sub-level, the new body is kicked out of it and takes its
            // orientation.
            SubLevel containingSubLevel = getContainingSubLevel();
            if (containingSubLevel != null) {
                SubLevelAssemblyHelper.kickFromContainingSubLevel((ServerLevel) level, physicsSystem, pipeline, assembledSubLevel, containingSubLevel);
                assembledSubLevel.logicalPose().orientation().set(containingSubLevel.logicalPose().orientation());
            }

            // The teleport hands the computed pose to the physics pipeline, and updateLastPose
            // records it as the previous pose as well.
            pipeline.teleport(assembledSubLevel, assembledSubLevel.logicalPose().position(), assembledSubLevel.logicalPose().orientation());
            assembledSubLevel.updateLastPose();
        }

        level.playSound(null, pos, FNSounds.FLUX_TETHER_ASSEMBLE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);

        // From here both branches share the same state reset: stored ID, plot-local plate, no
        // world plate, distance 1.0 and IDLE state.
        setSubLevelID(assembledSubLevel.getUniqueId());
        this.localPlatePos = localPlatePos;
        plateWorldPos = null;
        currentMagneticDistance = 1.0;
        animatedDistance.startWithValue(1.0);
        disassembleState = DisassembleState.IDLE;

        var be = assembledSubLevel.getLevel().getBlockEntity(localPlatePos);
        if (be instanceof FluxTetherLinkBlockEntity plateBE) plateBE.setParent(this);

        // ASSEMBLED and the sub-level ID must be set before attachConstraints, because getPlateBE
        // there only searches the sub-level when both are present.
        getLevel().setBlockAndUpdate(pos, getBlockState().setValue(FluxTetherBlock.ASSEMBLED, true));
        attachConstraints(assembledSubLevel);
    }


    /**
     * Initiates disassembly. If the current distance already exceeds the threshold + tolerance,
     * transitions into RETURNING state so the constraint can pull the sub-level back first;
     * otherwise disassembles immediately.
     */
    public void disassemble() {
        // Ignored once removed or while a disassembly is already under way; with threshold T the
        // body returns first only when the distance exceeds T + 4 and is finished by the physics
        // tick once it is back within T + 4.
        if (isRemoved()) return;
        if (disassembleState != DisassembleState.IDLE) return;
        if (this.currentMagneticDistance > FluxnauticsConfig.common.fluxTetherDisassembleThreshold.getOrDefault() + DISASSEMBLE_TOLERANCE) {
            this.disassembleState = DisassembleState.RETURNING;
            return;
        }
        completeDisassemble();
    }

    /**
     * Terminal cleanup: removes the constraint, breaks obstructed blocks, teleports the sub-level back to
     * its rest position, unpacks it in front of this block and resets state.
     */
    private void completeDisassemble() {
        // Unbinds the body, clears clashing blocks, moves the body back, unpacks it in front of
        // the block and resets all assembly state.
        if (isRemoved()) return;
        if (disassembleState == DisassembleState.DISASSEMBLING) return;
        this.disassembleState = DisassembleState.DISASSEMBLING;

        // DISASSEMBLING covers only the removal of the constraint and is back to IDLE before the
        // sub-level work starts.
        removeHandle();

        this.disassembleState = DisassembleState.IDLE;

        var subLevel = SubLevelContainer.getContainer(level).getSubLevel(getSubLevelID());

        if (subLevel != null) {
            // The body is unpacked so that its plate lands on the block directly in front of the
            // tether.
            BlockPos returnPlatePos = getBlockPos().relative(getDirection(), 1);
            if (subLevel instanceof ServerSubLevel ssl) {
                breakObstructedBlocks(ssl);
                try {
                    Direction dir = this.getDirection();
                    // The facing is turned into world space by the containing sub-level's
                    // orientation when the tether sits inside one.
                    Vector3d dirLocal = new Vector3d(dir.step().x(), dir.step().y(), dir.step().z());
                    var containingSub = getContainingSubLevel();
                    Vector3d dirWorld;
                    if (containingSub != null) {
                        dirWorld = new Quaterniond(containingSub.logicalPose().orientation()).transform(dirLocal, new Vector3d());
                    } else {
                        dirWorld = new Vector3d(dirLocal);
                    }
                    // A negative delta pulls the body toward the tether: at distance 6 with
                    // minimum 1.25 it moves 4.75 blocks back along the facing.
                    double delta = getMinExtension() - this.currentMagneticDistance;
                    Vector3d offsetWorld = new Vector3d(dirWorld).mul(delta);
                    Vector3d returnOrigin = new Vector3d(ssl.logicalPose().position()).add(offsetWorld);
                    PhysicsPipeline pipeline = ((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).physicsSystem().getPipeline();
                    pipeline.teleport(ssl, returnOrigin, ssl.logicalPose().orientation());
                    ssl.updateLastPose();
                } catch (Exception e) {
                    LogUtils.getLogger().error("QuantumLock teleport-back failed at {}, force-removing sublevel {}",
                            getBlockPos(), subLevel.getUniqueId(), e);
                    if (!subLevel.isRemoved()) {
                        SubLevelContainer.getContainer(level).removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
                    }
                }
            }
            if (!subLevel.isRemoved()) {
                try {
                    // Maps the plot-local plate onto returnPlatePos without rotation; a failure
                    // removes the sub-level instead.
                    FluxAssemblyHelper.disassembleSubLevel((ServerLevel) level, subLevel, localPlatePos, returnPlatePos, Rotation.NONE);
                } catch (Exception e) {
                    LogUtils.getLogger().error("QuantumLock disassemble failed at {}, force-removing sublevel {}",
                            getBlockPos(), subLevel.getUniqueId(), e);
                    if (!subLevel.isRemoved()) {
                        SubLevelContainer.getContainer(level).removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
                    }
                }
            }
            // The plate becomes the world plate again and is relinked to this tether if its block
            // entity exists.
            plateWorldPos = returnPlatePos;
            if (level.getBlockEntity(returnPlatePos) instanceof FluxTetherLinkBlockEntity plate) plate.setParent(this);
            level.playSound(null, getBlockPos(), FNSounds.FLUX_TETHER_DISASSEMBLE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        }

        // ASSEMBLED is cleared and state reset even when the sub-level could not be found.
        getLevel().setBlockAndUpdate(getBlockPos(), getBlockState().setValue(FluxTetherBlock.ASSEMBLED, false));

        setSubLevelID(null);
        localPlatePos = null;
        targetAngleDegrees = 0;
        currentMagneticDistance = 1.0;
        animatedDistance.startWithValue(1.0);
        disassembleState = DisassembleState.IDLE;
        sendUpdatePacket();
    }

    /**
     * Breaks blocks in body B that are obstructed by body A. Only scans the
     * {@code ceil(min(currentMagneticDistance, threshold) - 1)} block-thick slab nearest the link (along the
     * extension axis), and only destroys blocks in body B whose corresponding world position is occupied by a
     * block in body A. Iterates loaded plot chunks within their bounding boxes instead of the whole plot.
     */
    private void breakObstructedBlocks(ServerSubLevel ssl) {
        // Nothing to scan without a plot-local plate.
        if (localPlatePos == null) return;

        Direction facing = getDirection();
        BlockPos tetherPos = getBlockPos();
        BlockPos localPlatePos = this.localPlatePos;
        Level bodyBLevel = ssl.getLevel();
        LevelPlot plot = ssl.getPlot();

        // Slab thickness in body-B blocks measured from the link outward.
        // Clamped by the disassemble threshold so we never reach past the rest position.
        int slabDepth = (int) Math.ceil(Math.min(this.currentMagneticDistance, FluxnauticsConfig.common.fluxTetherDisassembleThreshold.getOrDefault()) - 1.0);
        if (slabDepth <= 0) return;

        Direction.Axis axis = facing.getAxis();
        int plateCoord = switch (axis) {
            case X -> localPlatePos.getX();
            case Y -> localPlatePos.getY();
            case Z -> localPlatePos.getZ();
        };
        // Layers step from the plate back toward the tether, against the facing.
        int towardTetherStep = switch (axis) {
            case X -> -facing.getStepX();
            case Y -> -facing.getStepY();
            case Z -> -facing.getStepZ();
        };

        for (PlotChunkHolder chunk : plot.getLoadedChunks()) {
            BoundingBox3ic chunkBounds = chunk.getBoundingBox();
            // Chunks without a bounding box hold no blocks to test.
            if (chunkBounds == null || chunkBounds == BoundingBox3i.EMPTY) continue;

            // X and Z bounds are chunk-relative and are shifted by the chunk's first block, while
            // Y bounds are used as they are; all maxima are inclusive.
            int chunkMinX = chunkBounds.minX() + chunk.getPos().getMinBlockX();
            int chunkMaxX = chunkBounds.maxX() + chunk.getPos().getMinBlockX();
            int chunkMinY = chunkBounds.minY();
            int chunkMaxY = chunkBounds.maxY();
            int chunkMinZ = chunkBounds.minZ() + chunk.getPos().getMinBlockZ();
            int chunkMaxZ = chunkBounds.maxZ() + chunk.getPos().getMinBlockZ();

            // Each layer is skipped for this chunk when its coordinate lies outside the chunk's
            // bounds on the extension axis.
            for (int depth = 1; depth <= slabDepth; depth++) {
                int layerCoord = plateCoord + depth * towardTetherStep;
                if (axis == Direction.Axis.X) {
                    if (layerCoord < chunkMinX || layerCoord > chunkMaxX) continue;
                    for (int y = chunkMinY; y <= chunkMaxY; y++) {
                        for (int z = chunkMinZ; z <= chunkMaxZ; z++) {
                            tryBreakObstructionAt(new BlockPos(layerCoord, y, z), localPlatePos, tetherPos, facing, bodyBLevel);
                        }
                    }
                } else if (axis == Direction.Axis.Y) {
                    if (layerCoord < chunkMinY || layerCoord > chunkMaxY) continue;
                    for (int x = chunkMinX; x <= chunkMaxX; x++) {
                        for (int z = chunkMinZ; z <= chunkMaxZ; z++) {
                            tryBreakObstructionAt(new BlockPos(x, layerCoord, z), localPlatePos, tetherPos, facing, bodyBLevel);
                        }
                    }
                } else {
                    if (layerCoord < chunkMinZ || layerCoord > chunkMaxZ) continue;
                    for (int x = chunkMinX; x <= chunkMaxX; x++) {
                        for (int y = chunkMinY; y <= chunkMaxY; y++) {
                            tryBreakObstructionAt(new BlockPos(x, y, layerCoord), localPlatePos, tetherPos, facing, bodyBLevel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests one plot block against the world block it will cover after unpacking.
     */
    private void tryBreakObstructionAt(BlockPos localPos, BlockPos localPlatePos, BlockPos tetherPos, Direction facing, Level bodyBLevel) {
        // Never break the plate block
        if (localPos.equals(localPlatePos)) return;

        BlockState bodyBState = bodyBLevel.getBlockState(localPos);
        if (bodyBState.isAir()) return;

        // After unpacking, body B will be placed so that its localPlatePos maps to the block in front of the tether
        BlockPos target = tetherPos.relative(facing).offset(localPos.subtract(localPlatePos));
        BlockState bodyAState = level.getBlockState(target);

        // If body A is occupying this position, break the body B block
        if (!bodyAState.isAir() && !bodyAState.canBeReplaced()) {
            // Drop items from body B's block
            bodyBLevel.destroyBlock(localPos, true);
        }
    }

    /**
     * Fires the beam along the facing, breaking the first breakable block it reaches and damaging
     * living entities in its path, all paid from the energy container.
     */
    private void applyBeamEffects() {
        if (this.handle == null || this.level == null || this.energyContainer == null) return;

        if(this.localPlatePos == null) return;

        Direction facing = this.getDirection();
        double currentDist = this.readActualDistance();

        // Beam too short to reach anything
        if (currentDist < 1.5) {
            this.resetBeam();
            return;
        }

        // The origin stored by this physics tick is used once; the fallback computes the same
        // point, just past the block's front face.
        Pos3D detectFrom;
        if (lastBeamFrom != null) {
            detectFrom = lastBeamFrom;
            lastBeamFrom = null;
        } else {
            detectFrom = Pos3D.create(this).centre().translate(facing, 0.501D);
        }

        // The beam stops 0.75 short of the measured distance: at 5 blocks it runs 4.25 blocks from
        // its origin.
        Pos3D detectTo = detectFrom.translate(facing, currentDist - 0.75D);
        // Hits outline shapes and ignores fluids.
        BlockHitResult result = clipLaserInBeamSpace(level, new ClipContext(detectFrom, detectTo, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, CollisionContext.empty()));

        Player attacker = null;
        // The owner is used as the attacker only when online in this level.
        if (this.getOwnerUUID() instanceof UUID id) {
            attacker = this.level.getPlayerByUUID(id);
        }
        if (result.getType() == HitResult.Type.BLOCK) {
            BlockPos target = result.getBlockPos();
            BlockState state = this.level.getBlockState(target);
            float hardness = state.getDestroySpeed(level, target);

            // Air, replaceable blocks, blocks with hardness of zero or below, and tether and link
            // blocks are never broken.
            if (!state.isAir() && !state.canBeReplaced() && hardness > 0.0F && !state.is(FNBlocks.FLUX_TETHER) && !state.is(FNBlocks.FLUX_TETHER_LINK)) {
                // Cost scales with hardness: hardness 1.5 costs 1.5 × Mekanism's per-hardness
                // laser energy, truncated to whole FE.
                long cost = (long) (hardness * MekanismConfig.general.laserEnergyPerHardness.get());
                
                if (!target.equals(lastBeamTarget)) {
                    lastBeamTarget = target;
                    beamWarmup = 0;
                }

                // Energy is drawn even on a shortfall; the partial amount is lost and only the hit
                // effect is sent.
                long extracted = energyContainer.extract(cost, Action.EXECUTE, AutomationType.INTERNAL);

                if (extracted >= cost) {
                    // Enough energy: break the block on behalf of the owner
                    
                    withFakePlayer((ServerLevel) level, detectTo.x(), detectTo.y(), detectTo.z(), target, state, result.getDirection());

                    resetBeam();
                } else {
                    VeilPacketManager.tracking((ServerLevel) level, target).sendPacket(new PacketHitBlockEffect(result));
                }
            } else {
                resetBeam();
            }
        } else {
            resetBeam();
        }

        // Every living entity in the beam box costs the configured energy; the first one that
        // cannot be paid ends the method, leaving the rest undamaged.
        List<LivingEntity> detected = this.level.getEntitiesOfClass(LivingEntity.class, getLaserBox(facing, detectFrom, detectTo, (float) FluxnauticsConfig.common.fluxTetherBeamRadius.getOrDefault()));
        for(LivingEntity entity : detected){
            long beamEntityCost = FluxnauticsConfig.common.fluxTetherBeamEntityCost.getOrDefault();
            long extracted = energyContainer.extract(beamEntityCost, Action.EXECUTE, AutomationType.INTERNAL);
            if (extracted < beamEntityCost) {
                return;
            }
            // Damage counts as temporal damage, credited to the owner when the owner is online.
            entity.hurt(attacker == null ? FNDamageTypes.TEMPORAL.source(this.level) : this.level.damageSources().source(FNDamageTypes.TEMPORAL.key(), attacker), (float) FluxnauticsConfig.common.fluxTetherBeamEntityDamage.getOrDefault());
        }

    }

    /**
     * Set up a fake player for the purpose of breaking the block.
     */
    private void withFakePlayer(ServerLevel level, double x, double y, double z, BlockPos hitPos, BlockState hitState, Direction hitSide) {
        // Breaks the block as a fake player that emulates the owner, so a cancelled break event
        // leaves the block in place; flammable TNT is lit and removed instead of broken.
        MekFakePlayer dummy = MekFakePlayer.setupFakePlayer(level, x, y, z);
        dummy.setEmulatingUUID(this.getOwnerUUID());

        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, hitPos, hitState, dummy);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
            if (hitState.getBlock() instanceof TntBlock && hitState.isFlammable(level, hitPos, hitSide)) {
                hitState.onCaughtFire(level, hitPos, hitSide, null);
                level.removeBlock(hitPos, false);
            } else {
                handleBreakBlock(hitState, level, hitPos, dummy, ItemAtomicDisassembler.fullyChargedStack());
            }
        }
        // Cleanup runs whether or not the event was cancelled.
        dummy.cleanupFakePlayer(level);
    }

    /**
     * Handle breaking blocks with the provided tool.
     */
    protected void handleBreakBlock(BlockState state, ServerLevel level, BlockPos hitPos, Player player, ItemStack tool) {
        // Drops are computed with the given tool before removal, and empty stacks are skipped.
        for (ItemEntity drop : WorldUtils.getDrops(state, level, hitPos, WorldUtils.getTileEntity(level, hitPos), player, tool, true)) {
            if (!drop.getItem().isEmpty()) {
                level.addFreshEntity(drop);
            }
        }
        breakBlock(state, level, hitPos, tool);
    }

    /**
     * Helper method to break blocks.
     */
    protected final void breakBlock(BlockState state, ServerLevel level, BlockPos hitPos, ItemStack tool) {
        // Remove the block with break particles and sound
        state.spawnAfterBreak(level, hitPos, tool, false);
        // The block is removed after spawnAfterBreak and before the break event and sound.
        level.removeBlock(hitPos, false);
        level.gameEvent(GameEvent.BLOCK_DESTROY, hitPos, GameEvent.Context.of(null, state));
        level.levelEvent(2001, hitPos, Block.getId(state));
        // Pitch varies randomly between 0.96 and 1.54.
        level.playSound(null, hitPos, FNSounds.FLUX_TETHER_BEAM_TELEGRAPH.get(), SoundSource.BLOCKS, 0.6f, 0.96f + level.random.nextFloat() * 0.58f);
    }

    private void resetBeam() {
        this.lastBeamTarget = null;
        this.beamWarmup = 0;
    }

    /**
     * Widens the beam box only across the beam: a radius of 0.5 adds 0.25 on each side of the two
     * perpendicular axes.
     */
    private AABB getLaserBox(Direction direction, Vec3 from, Vec3 to, float beamRadius) {
        AABB aabb = new AABB(from, to);
        double halfDiameter = beamRadius / 2F;

        return switch (direction) {
            case DOWN, UP -> aabb.inflate(halfDiameter, 0, halfDiameter);
            case NORTH, SOUTH -> aabb.inflate(halfDiameter, halfDiameter, 0);
            case WEST, EAST -> aabb.inflate(0, halfDiameter, halfDiameter);
        };
    }

    /**
     * Translates a hit's location into the beam's space when the beam and the hit block belong to
     * different sub-levels, or one lies in the plain world.
     */
    private BlockHitResult clipLaserInBeamSpace(Level level, ClipContext context) {
        BlockHitResult result = level.clip(context);
        if (result.getType() == HitResult.Type.MISS) return result;

        SubLevel beamSubLevel = Sable.HELPER.getContaining(level, context.getFrom());
        SubLevel hitSubLevel = Sable.HELPER.getContaining(level, result.getBlockPos());
        // Same containing sub-level, including both outside any sub-level, needs no conversion.
        if (beamSubLevel == hitSubLevel) return result;

        Vec3 hitLocation = result.getLocation();
        // The hit moves from the hit body's local space to world space, then into the beam body's
        // local space; the block position stays unchanged.
        if (hitSubLevel != null) hitLocation = hitSubLevel.logicalPose().transformPosition(hitLocation);
        if (beamSubLevel != null) hitLocation = beamSubLevel.logicalPose().transformPositionInverse(hitLocation);

        return new BlockHitResult(hitLocation, result.getDirection(), result.getBlockPos(), result.isInside());
    }

    // ── Constraint handle management ──────────────────────────────────────

    private void validateConstraintHandle() {
        // Drops a handle the physics side has invalidated, so later code sees null and
        // checkPersistence rebuilds the constraint.
        if (this.handle != null && !this.handle.isValid()) {
            this.handle = null;
        }
    }

    // ── Axis helpers ──────────────────────────────────────────────────────

    /** The linear axis that remains free on this tether block (along its facing). */
    public ConstraintJointAxis getFreeLinearAxis() {
        Direction facing = this.getBlockState().getValue(BlockStateProperties.FACING);
        Direction.Axis axis = facing.getAxis();
        // Only the axis is used, not its sign: NORTH and SOUTH both give LINEAR_Z, and the sign is
        // applied to the motor goal.
        return switch (axis) {
            case X -> ConstraintJointAxis.LINEAR_X;
            case Y -> ConstraintJointAxis.LINEAR_Y;
            case Z -> ConstraintJointAxis.LINEAR_Z;
        };
    }

    /** The angular axis that remains free on this tether block (along its facing). */
    public ConstraintJointAxis getFreeAngularAxis() {
        Direction facing = this.getBlockState().getValue(BlockStateProperties.FACING);
        Direction.Axis axis = facing.getAxis();
        return switch (axis) {
            case X -> ConstraintJointAxis.ANGULAR_X;
            case Y -> ConstraintJointAxis.ANGULAR_Y;
            case Z -> ConstraintJointAxis.ANGULAR_Z;
        };
    }

    /** Read the actual linear distance between sub-levels along the tether's facing axis. */
    private double readActualDistance() {
        SubLevel subLevelB = getAttachedSubLevel();
        // With no attached body this returns the minimum extension.
        if (!(subLevelB instanceof ServerSubLevel ssl)) return getMinExtension();

        Direction facing = this.getBlockState().getValue(BlockStateProperties.FACING);
        Vector3d bodyBPos = new Vector3d(ssl.logicalPose().position());
        Vector3d tetherPos = JOMLConversion.toJOML(this.getBlockPos().getCenter());

        var containingSub = getContainingSubLevel();
        if (containingSub != null) containingSub.logicalPose().transformPositionInverse(bodyBPos);

        Vector3d facingVec = new Vector3d(facing.step().x(), facing.step().y(), facing.step().z());
        return bodyBPos.sub(tetherPos).dot(facingVec);
    }

    /**
     * Read the actual angular displacement between sub-levels around the tether's facing axis, in degrees.
     * Matches the geometry of {@link #setTargetAngleFromCurrentOrientation}.
     */
    private double readActualAngle() {
        SubLevel subLevelB = getAttachedSubLevel();
        if (!(subLevelB instanceof ServerSubLevel ssl)) return billedAngle;

        var containingSub = getContainingSubLevel();
        Quaterniond orientationA = new Quaterniond();
        Quaterniond orientationB = new Quaterniond(ssl.logicalPose().orientation());
        if (containingSub != null) orientationA.set(containingSub.logicalPose().orientation());

        Quaterniond blockFacing = new Quaterniond(this.getBlockState().getValue(BlockStateProperties.FACING).getRotation());
        // The conjugate undoes A's frame, and the block rotation carries local +Y onto the facing,
        // so localB is B's rotation relative to A about the tether axis.
        Quaterniond localB = new Quaterniond(orientationA).mul(blockFacing).conjugate()
                .mul(new Quaterniond(orientationB).mul(blockFacing));

        Vec3 r = new Vec3(0, 1, 0);
        double d = r.dot(new Vec3(localB.x(), localB.y(), localB.z()));
        // With the swing axes locked, the Y part and w give the twist: a 90° turn about Y has y =
        // w ≈ 0.707, atan2(-0.707, 0.707) = -45°, and the result is 90°.
        return -2.0 * Math.toDegrees(Math.atan2(-d, localB.w()));
    }

    /**
     * Runs each physics tick while a plate is linked: fires the beam on its interval, then sets
     * the linear and angular motors from mode, limits, power and disassembly state.
     */
    public void updateServoCoefficients(double timeStep) {
        this.validateConstraintHandle();
        GenericConstraintHandle handle = this.handle;
        if (!this.isAssembled() || handle == null) return;

        // With no speed upgrades the beam fires every 8 physics ticks, with 3 upgrades every 5,
        // and never more often than every tick.
        this.lastBeamFrom = Pos3D.create(this).centre().translate(this.facingSupplier.get(), 0.501D);
        this.beamTickCounter++;
        if (this.beamTickCounter >= this.getBeamIntervalTicks(timeStep)) {
            this.beamTickCounter = 0;
            applyBeamEffects();
        }

        Direction facing = this.getBlockState().getValue(BlockStateProperties.FACING);
        ConstraintJointAxis freeLinear = getFreeLinearAxis();
        ConstraintJointAxis freeAngular = getFreeAngularAxis();

        SubLevel subLevelA = getContainingSubLevel();
        SubLevel subLevelB = getAttachedSubLevel();

        // A body that is absent or not a server sub-level counts as infinitely heavy: with both
        // present the heavier mass is used, with one present its own mass, and the result is never
        // below 10.
        double massA = Double.MAX_VALUE;
        double massB = Double.MAX_VALUE;
        if (subLevelA instanceof ServerSubLevel ssl) massA = ssl.getMassTracker().getMass();
        if (subLevelB instanceof ServerSubLevel ssl) massB = ssl.getMassTracker().getMass();
        double totalMass = Math.max(10.0, subLevelA != null && subLevelB != null ? Math.max(massA, massB) : Math.min(massA, massB));

        // Moment of inertia of each body around the facing axis
        Vec3i facingVec3i = facing.getNormal();
        Vector3dc facingVec = new Vector3d(facingVec3i.getX(), facingVec3i.getY(), facingVec3i.getZ());
        double inertiaA = Double.MAX_VALUE;
        double inertiaB = Double.MAX_VALUE;
        Vector3d temp = new Vector3d();
        if (subLevelA instanceof ServerSubLevel ssl) inertiaA = ssl.getMassTracker().getInertiaTensor().transform(facingVec, temp).dot(facingVec);
        if (subLevelB instanceof ServerSubLevel ssl) inertiaB = ssl.getMassTracker().getInertiaTensor().transform(facingVec, temp).dot(facingVec);
        double totalInertia = Math.max(10.0, subLevelA != null && subLevelB != null ? Math.max(inertiaA, inertiaB) : Math.min(inertiaA, inertiaB));

        // Gains scale with the driven mass/inertia and the configured boost
        double kP_linear = 1600.0 * totalMass * config.linearForceBoost();
        double kD_linear = 80.0 * totalMass * config.linearForceBoost();
        double kP_angular = 1600.0 * totalInertia * config.angularForceBoost();
        double kD_angular = 80.0 * totalInertia * config.angularForceBoost();

        double actualDist = readActualDistance();
        boolean powered = hasPowerCached();
        boolean capped = false;
        double effectiveTarget;
        double kP;
        double kD;

        // While returning, the spring pulls toward the threshold; once the body is within
        // threshold + 4 the disassembly completes and the motors are left untouched.
        if (disassembleState == DisassembleState.RETURNING) {
            effectiveTarget = FluxnauticsConfig.common.fluxTetherDisassembleThreshold.getOrDefault();
            kP = kP_linear; kD = kD_linear;
            if (actualDist <= FluxnauticsConfig.common.fluxTetherDisassembleThreshold.getOrDefault() + DISASSEMBLE_TOLERANCE) {
                completeDisassemble();
                return;
            }
        } else if (config.linearMode() == FluxTetherConfig.Mode.FREE) {
            if (actualDist > getMaxExtension()) {
                effectiveTarget = getMaxExtension();
                kP = kP_linear; kD = kD_linear;
                capped = true;
            } else if (actualDist < getMinExtension()) {
                effectiveTarget = getMinExtension();
                kP = kP_linear; kD = kD_linear;
                capped = true;
            } else {
                effectiveTarget = Math.clamp(animatedDistance.getValue(), getMinExtension(), getMaxExtension());
                kP = 0.0; kD = 0.09;
            }
            // Snapping the animation to the effective target keeps it from chasing a stale value
            // in FREE mode.
            animatedDistance.startWithValue(effectiveTarget);
        } else {
            effectiveTarget = Math.clamp(targetMagneticDistance, getMinExtension(), getMaxExtension());
            kP = kP_linear; kD = kD_linear;
        }

        // Without power only an axis held at its extension limit keeps its spring
        if (!powered && !capped) kP = 0.0;

        // Advance the animated distance toward the target
        animatedDistance.chase(effectiveTarget, this.getExtensionSpeed(), LerpedFloat.Chaser.LINEAR);
        animatedDistance.tickChaser();
        double animatedTarget = Math.clamp(animatedDistance.getValue(), getMinExtension(), getMaxExtension());

        // The constraint anchor sits one block in front of the tether, so 1 is subtracted; facing
        // west with an animated distance of 5 gives a goal of -4.
        double linearGoal = (animatedTarget - 1.0) * facing.getAxisDirection().getStep();
        handle.setMotor(freeLinear, linearGoal, kP, kD, false, 0.0);

        if (config.angularMode() == FluxTetherConfig.Mode.FREE) {
            // A free twist gets no spring and only light damping.
            handle.setMotor(freeAngular, 0.0, 0.0, 0.09, false, 0.0);
        } else {
            double angularGoal = Math.toRadians(targetAngleDegrees);
            // As with the linear goal, negative facings flip the angle's sign.
            if (facing.getAxisDirection() == Direction.AxisDirection.NEGATIVE) angularGoal = -angularGoal;
            handle.setMotor(freeAngular, angularGoal, powered ? kP_angular : 0.0, kD_angular, false, 0.0);
        }

        cachedTotalMass = totalMass;
        cachedTotalInertia = totalInertia;
        // Linear work is billed whenever a spring is active, including FREE-mode limit capping.
        this.linearDriving = kP > 0.0;
        this.angularDriving = (config.angularMode() != FluxTetherConfig.Mode.FREE);
        // Contacts between the two bound bodies are disabled anew every physics tick.
        handle.setContactsEnabled(false);
    }

    /** Recreates the constraint to the plate sub-level. */
    public void reattachConstraint(@Nullable ServerSubLevel plateSubLevel, boolean updatePlate) {
        // Without a plot-local plate there is nothing to reattach to.
        if (localPlatePos == null) return;

        if (this.handle != null) {
            this.handle.remove();
            this.handle = null;
        }

        if (updatePlate) associatePlateWithParent();

        BlockState plateState = level.getBlockState(localPlatePos);
        // A missing link block at the plate position leaves the tether without a constraint.
        if (!plateState.is(FNBlocks.FLUX_TETHER_LINK)) return;

        attachConstraints(plateSubLevel);
    }

    @Override
    public void setRemoved() {
        // The server drops the constraint; the client drops the bolt renderer for this position.
        if (!this.level.isClientSide) removeHandle();
        else FluxTetherRenderer.removeBoltRenderer(worldPosition);
        super.setRemoved();
    }

    public void associatePlateWithParent(){
        FluxTetherLinkBlockEntity plate = getPlateBE();
        if (plate != null) plate.setParent(this);
    }

    /**
     * Drops the constraint when this block has been moved by another assembly.
     */
    public void onMovedByForeignAssembly() {
        // The constraint is dropped, while ID and plate position are kept for reattachment.
        if (!isAssembled()) return;
        removeHandle();
    }

    /**
     * Finds the plate in the attached sub-level while assembled, otherwise at the world plate
     * position; null when neither holds a link block entity.
     */
    private FluxTetherLinkBlockEntity getPlateBE() {
        if (isAssembled() && getSubLevelID() != null) {
            SubLevel subLevel = getAttachedSubLevel();
            if (subLevel instanceof ServerSubLevel ssl && localPlatePos != null) {
                var be = ssl.getLevel().getBlockEntity(localPlatePos);
                if (be instanceof FluxTetherLinkBlockEntity plate) return plate;
            }
        } else if (plateWorldPos != null) {
            var be = level.getBlockEntity(plateWorldPos);
            if (be instanceof FluxTetherLinkBlockEntity plate) return plate;
        }
        return null;
    }

    /**
     * Any old handle is removed first, so at most one constraint exists; a null body or plate just
     * leaves none.
     */
    private void attachConstraints(@Nullable ServerSubLevel plateSubLevel) {
        removeHandle();
        if (localPlatePos == null || plateSubLevel == null) return;

        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        ConstraintJointAxis freeLinear = getFreeLinearAxis();
        ConstraintJointAxis freeAngular = getFreeAngularAxis();

        Set<ConstraintJointAxis> locked = EnumSet.allOf(ConstraintJointAxis.class);
        locked.remove(freeLinear);
        locked.remove(freeAngular);

        // The anchor is the centre of the block in front of the tether, in the tether's own frame,
        // and the attach point is the plate centre in plot coordinates; both frames use identity
        // rotations.
        Vector3d anchorPos = JOMLConversion.toJOML(this.getBlockPos().relative(facing).getCenter());
        Vector3d attachPos = JOMLConversion.toJOML(localPlatePos.getCenter());

        GenericConstraintConfiguration constraint = new GenericConstraintConfiguration(
                anchorPos, attachPos, new Quaterniond(), new Quaterniond(),
                locked
        );

        ServerSubLevelContainer container = SubLevelContainer.getContainer((ServerLevel) this.getLevel());
        ServerSubLevel containingSub = (ServerSubLevel) Sable.HELPER.getContaining(this);
        PhysicsPipeline pipeline = container.physicsSystem().getPipeline();
        // A tether inside the very body it would bind gets no constraint.
        if (containingSub == plateSubLevel) return;
        this.handle = (GenericConstraintHandle) pipeline.addConstraint(containingSub, plateSubLevel, constraint);
        FluxTetherLinkBlockEntity plate = getPlateBE();
        if (plate instanceof FluxTetherLinkBlockEntity link) {
            // The link is told its parent position and the parent's sub-level, or null when the
            // tether stands in the plain world.
            link.parent = this.getBlockPos();
            link.parentSubLevelId = containingSub != null ? containingSub.getUniqueId() : null;
        }

        if (handle != null) {
            // Seeding the billed angle stops the first bill from charging for twist that already
            // existed.
            billedAngle = readActualAngle();
        }
    }

    /** Called by the assembly system after this BE is moved to a new sub-level. */
    public void afterMoveToNewSubLevel() {
        assembling = false;
        if (!isAssembled()) return;

        var attached = getAttachedSubLevel();
        if (attached instanceof ServerSubLevel ssl) {
            associatePlateWithParent();
            reattachConstraint(ssl, false);
        } else {
            removeHandle();
        }
    }

    /**
     * Uses the same twist formula as readActualAngle, but with the attached block's own facing for
     * B, and stores the current angle as both the target and the last target.
     */
    private void setTargetAngleFromCurrentOrientation(BlockState attachedState, SubLevel attached) {
        Quaterniond orientationA = new Quaterniond();
        Quaterniond blockOrientationA = new Quaterniond(this.getBlockState().getValue(BlockStateProperties.FACING).getRotation());
        Quaterniond blockOrientationB = new Quaterniond(attachedState.getValue(BlockStateProperties.FACING).getRotation());
        Quaterniond orientationB = new Quaterniond(attached.logicalPose().orientation());
        SubLevel containing = getContainingSubLevel();
        if (containing != null) orientationA.set(containing.logicalPose().orientation());

        // Twist of B relative to A around the shared local Y axis
        Quaterniond localB = new Quaterniond(orientationA).mul(blockOrientationA).conjugate().mul(new Quaterniond(orientationB).mul(blockOrientationB));
        Vec3 r = new Vec3(0, 1, 0);
        double d = r.dot(new Vec3(localB.x(), localB.y(), localB.z()));
        double currentAngle = -2.0 * Math.toDegrees(Math.atan2(-d, localB.w()));
        this.targetAngleDegrees = currentAngle;
        this.lastTargetAngleDegrees = currentAngle;
    }

    /**
     * A loaded plate position without a link block is left unbound; otherwise a missing handle is
     * rebuilt, which does nothing if the sub-level cannot be found.
     */
    private void checkPersistence(UUID id) {
        if (this.localPlatePos != null &&
                FluxLevelUtil.isAreaActuallyLoaded(this.getLevel(), this.localPlatePos, 1)) {
            if (!getLevel().getBlockState(this.localPlatePos).is(FNBlocks.FLUX_TETHER_LINK)) return;
        }

        SubLevel subLevel = SubLevelContainer.getContainer(getLevel()).getSubLevel(id);
        validateConstraintHandle();
        if (this.handle == null) {
            reattachConstraint((ServerSubLevel) subLevel, true);
        }
    }

    /**
     * Safe to call with no handle.
     */
    private void removeHandle() {
        if (this.handle != null) {
            this.handle.remove();
            this.handle = null;
        }
    }

    /**
     * Marks this tether as being moved by an assembly.
     */
    public void beforeAssembly() {
        // While set, dropEphemeralLink keeps the plate.
        this.assembling = true;
    }

    /**
     * Removes the link plate unless this tether is being moved by an assembly.
     */
    public void dropEphemeralLink() {
        // Client side and tethers being moved by an assembly keep the plate.
        if (this.level.isClientSide) return;
        if (this.assembling) {
            return;
        }
        destroyPlate();
    }

    /**
     * Removes the link plate, both from the attached sub-level and from the world.
     */
    private void destroyPlate() {
        // ID and plate position are captured before being cleared, so the plate can still be found
        // in the body afterwards.
        if (isAssembled()) {
            UUID capturedSubLevelID = getSubLevelID();
            BlockPos capturedLocalPlatePos = localPlatePos;
            removeHandle();
            setSubLevelID(null);
            localPlatePos = null;

            if (capturedLocalPlatePos != null && capturedSubLevelID != null) {
                SubLevel subLevel = SubLevelContainer.getContainer(this.level).getSubLevel(capturedSubLevelID);
                if (subLevel instanceof ServerSubLevel ssl && !subLevel.isRemoved()) {
                    try {
                        var be = ssl.getLevel().getBlockEntity(capturedLocalPlatePos);
                        if (be instanceof FluxTetherLinkBlockEntity plateBE) {
                            plateBE.beforeAssembly();
                        }
                        // UPDATE_CLIENTS sends the change to clients without the neighbour-update
                        // flag; the plate is flagged through beforeAssembly just before.
                        ssl.getLevel().setBlock(capturedLocalPlatePos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } catch (Exception e) {
                        LogUtils.getLogger().warn("QuantumLock destroyPlate could not remove plate from sublevel at {}", getBlockPos(), e);
                    }
                }
            }
        }

        // The world plate is removed the same way, but only when a link block still stands there.
        if (this.plateWorldPos != null && getLevel().getBlockState(this.plateWorldPos).getBlock() instanceof FluxTetherLinkBlock) {
            if (getLevel().getBlockEntity(this.plateWorldPos) instanceof FluxTetherLinkBlockEntity plate) plate.beforeAssembly();
            getLevel().setBlock(this.plateWorldPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ── Sable integration ─────────────────────────────────────────────────

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        // Motors are driven only while a plot-local plate is known.
        if (this.localPlatePos != null) {
            updateServoCoefficients(timeStep);
        }
    }

    @Override
    public @Nullable Iterable<@NotNull SubLevel> sable$getConnectionDependencies() {
        // Declares the attached body as a dependency of this actor; null when nothing is attached.
        SubLevel attached = getAttachedSubLevel();
        return attached == null ? null : List.of(attached);
    }

    // ── State accessors ───────────────────────────────────────────────────

    public boolean isAssembled() {
        // The block state, not subLevelID, decides whether the tether counts as assembled.
        return getBlockState().getValue(FluxTetherBlock.ASSEMBLED);
    }

    @Nullable
    private SubLevel getAttachedSubLevel() {
        // Looked up by ID on every call rather than cached.
        return SubLevelContainer.getContainer(this.level).getSubLevel(subLevelID);
    }

    @Nullable
    private SubLevel getContainingSubLevel() {
        return Sable.HELPER.getContaining(this);
    }

    @Nullable
    public UUID getSubLevelID() {
        return subLevelID;
    }

    public void setSubLevelID(@Nullable UUID id) {
        this.subLevelID = id;
    }

    public double getTargetAngleDegrees() {
        return targetAngleDegrees;
    }

    public double getTargetMagneticDistance() {
        return targetMagneticDistance;
    }

    @Nullable
    public FluxAssemblyException getLastException() {
        return lastException;
    }

    // ── Serialization ─────────────────────────────────────────────────────

    @Override
    public void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        // DisassembleState is saved by ordinal, so reordering the enum changes how old saves load;
        // config encoding failures write an empty tag rather than throwing.
        super.saveAdditional(tag, provider);
        tag.putDouble("TargetAngle", targetAngleDegrees);
        if (subLevelID != null) tag.putUUID("SubLevelID", subLevelID);
        if (plateWorldPos != null) tag.put("PlateWorldPos", NbtUtils.writeBlockPos(plateWorldPos));
        if (localPlatePos != null) tag.put("LocalPlatePos", NbtUtils.writeBlockPos(localPlatePos));
        tag.putDouble("CurrentMagneticDistance", currentMagneticDistance);
        tag.putDouble("LinearServoAcc", linearServoAccumulator);
        tag.putDouble("AngularServoAcc", angularServoAccumulator);
        tag.putInt("DisassembleState", disassembleState.ordinal());
        tag.put("Config", FluxTetherConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).result().orElse(new CompoundTag()));
        FluxAssemblyException.write(tag, provider, lastException);
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        // Missing keys leave current values in place, except TargetAngle, which reads as 0; an
        // out-of-range state ordinal falls back to IDLE, and an unparsable config keeps the
        // current one.
        super.loadAdditional(tag, provider);
        targetAngleDegrees = tag.getDouble("TargetAngle");
        if (tag.hasUUID("SubLevelID")) subLevelID = tag.getUUID("SubLevelID");
        if (tag.contains("PlateWorldPos")) plateWorldPos = NbtUtils.readBlockPos(tag, "PlateWorldPos").orElse(null);
        if (tag.contains("LocalPlatePos")) localPlatePos = NbtUtils.readBlockPos(tag, "LocalPlatePos").orElse(null);
        if (tag.contains("CurrentMagneticDistance")) currentMagneticDistance = tag.getDouble("CurrentMagneticDistance");
        if (tag.contains("LinearServoAcc")) linearServoAccumulator = tag.getDouble("LinearServoAcc");
        if (tag.contains("AngularServoAcc")) angularServoAccumulator = tag.getDouble("AngularServoAcc");
        if (tag.contains("DisassembleState")) {
            int ord = tag.getInt("DisassembleState");
            DisassembleState[] states = DisassembleState.values();
            disassembleState = (ord >= 0 && ord < states.length) ? states[ord] : DisassembleState.IDLE;
        }
        if (tag.contains("Config"))
            FluxTetherConfig.CODEC.parse(NbtOps.INSTANCE, tag.get("Config")).result().ifPresent(c -> config = c);
        // The animation restarts from the saved distance so the motor does not snap back to 1.0.
        animatedDistance.startWithValue(currentMagneticDistance);

        lastException = FluxAssemblyException.read(tag, provider);
    }

    @Override
    public @NotNull CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        // Clients get the ID, plot-local plate under "linkPos", target distance and config, under
        // keys that differ from the save keys.
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        if (subLevelID != null) updateTag.putUUID("subLevelID", subLevelID);
        if (localPlatePos != null) updateTag.put("linkPos", NbtUtils.writeBlockPos(localPlatePos));
        updateTag.putDouble("targetDistance", targetMagneticDistance);
        updateTag.put("Config", FluxTetherConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).result().orElse(new CompoundTag()));
        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        // Absent keys leave the client's earlier values in place.
        super.handleUpdateTag(tag, provider);
        NBTUtils.setUUIDIfPresent(tag, "subLevelID", id -> this.subLevelID = id);
        NBTUtils.setBlockPosIfPresent(tag, "linkPos", pos -> this.localPlatePos = pos);
        NBTUtils.setDoubleIfPresent(tag, "targetDistance", d -> this.targetMagneticDistance = d);
        if (tag.contains("Config"))
            FluxTetherConfig.CODEC.parse(NbtOps.INSTANCE, tag.get("Config")).result().ifPresent(c -> config = c);
    }

    @ComputerMethod()
    public Convertable<FluxTetherConfig> getQuantumLockConfig() throws ComputerException {
        try {
            return Convertable.of(config, (provider, x) -> {
                DataResult<Object> result = FluxTetherConfig.CODEC.encode(x, JavaOps.INSTANCE, null);
                return result.getOrThrow();
            });
        } catch (IllegalStateException e) {
            throw new ComputerException("Invalid config: %s", e);
        }
    }

    @ComputerMethod()
    public void setQuantumLockConfigFull(Map<?,?> config) throws ComputerException {
        try {
            DataResult<Pair<FluxTetherConfig, Object>> result = FluxTetherConfig.CODEC.decode(JavaOps.INSTANCE, config);
            setConfig(result.getOrThrow().getFirst());
        } catch (IllegalStateException e) {
            throw new ComputerException("Invalid config: %s", e);
        }
    }

    @ComputerMethod()
    public void setQuantumLockConfigPartial(Map<?,?> config) throws ComputerException {
        try {
            DataResult<Pair<FluxTetherConfig.PartialUpdate, Object>> result = FluxTetherConfig.PartialUpdate.CODEC.decode(JavaOps.INSTANCE, config);
            result.getOrThrow().getFirst().applyTo(this.config);
            this.setChanged();
            this.wakeUpAttached();
            this.sendUpdatePacket();
        } catch (IllegalStateException e) {
            throw new ComputerException("Invalid config: %s", e);
        }
    }

    @ComputerMethod
    public double getMinExtension(){
        if (this.level == null || this.level.isClientSide) return clientMinExtension;
        return MIN_EXTENSION_BLOCKS;
    }

    @ComputerMethod
    public double getMaxExtension(){
        if (this.level == null || this.level.isClientSide) return clientMaxExtension;
        return 64 + upgradeComponent.getUpgrades(Upgrade.ENERGY) * 32;
    }

    @ComputerMethod
    public double getExtensionSpeed(){
        return 0.05 + upgradeComponent.getUpgrades(Upgrade.SPEED) * 0.2;
    }

    /** Physics ticks between beam firings; fewer with speed upgrades. */
    public int getBeamIntervalTicks(double timeStep) {
        double gameTickDuration = 1.0 / this.level.tickRateManager().tickrate();
        int physicsTicksPerGameTick = Math.toIntExact(Math.round(gameTickDuration / timeStep));
        // The interval depends only on speed upgrades: 8 minus their count, at least 1.
        return Math.max(1, 8 - this.upgradeComponent.getUpgrades(Upgrade.SPEED));
    }

    /** Beam interval at a 20 Hz timestep. */
    @ComputerMethod
    public int getBeamIntervalTicks() {
        // Computers see the interval at the standard 0.05 timestep.
        return getBeamIntervalTicks(0.05);
    }

    @ComputerMethod
    public boolean isDigitalOverride(){
        // Delegates to the redstone component, which holds the digital override flag.
        return this.getRedstoneConfig().isDigitalOverride();
    }

    @ComputerMethod
    public void setDigitalOverride(boolean override) {
        this.getRedstoneConfig().setDigitalOverride(override);
    }
}
