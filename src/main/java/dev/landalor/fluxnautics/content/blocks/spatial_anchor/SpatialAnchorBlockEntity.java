/*
 * Defines a powered machine that locks its containing physics sub-level in place while it is
 * active. It keeps charge and discharge slots and an energy store whose behaviour depends on mass.
 * The Mekanism server update moves energy through the slots, decides whether the machine is
 * active, and withdraws energyCost each tick it runs. The Sable tick pushes the total mass of the
 * connected chain into the store every 40 ticks. It also creates or removes a fixed constraint to
 * follow the active state, and while locked it turns the constraint's joint impulse into the next
 * energyCost and a display direction. Scale and matterPos go to clients in the update tag;
 * energyUsed and energyCost go to open containers.
 */
package dev.landalor.fluxnautics.content.blocks.spatial_anchor;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.capabilities.MassBasedEnergyContainer;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.util.NBTHelper;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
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
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3d;

public class SpatialAnchorBlockEntity extends TileEntityConfigurableMachine implements BlockEntitySubLevelActor {

    /**
     * Scratch vectors filled by getJointImpulses and then scaled in place, so their contents are
     * only meaningful within the tick that wrote them.
     */
    protected Vector3d TICK_LINEAR = new Vector3d();
    protected Vector3d TICK_ANGULAR = new Vector3d();
    /**
     * Energy demanded per active tick; canFunction requires at least this much stored, and
     * sable$tick recalculates it from constraint load.
     */
    protected Long energyCost = 0L;
    protected Long energyUsed = 0L;
    /**
     * Last energy fill fraction sent to clients; a change forces an update packet.
     */
    private float prevScale;
    /**
     * Unit-scale direction opposite the constraint impulse, at length 0.1, or zero when there is
     * no impulse; sent to clients for display.
     */
    protected Vec3 matterPos = new Vec3(0, 0, 0);

    /**
     * Non-null exactly while this anchor holds a fixed constraint on its sub-level; toggleLock is
     * the only place it changes.
     */
    private FixedConstraintHandle handle;

    protected MassBasedEnergyContainer<SpatialAnchorBlockEntity> energyContainer;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getChargeItem", docPlaceholder = "charge slot")
    EnergyInventorySlot chargeSlot;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getDischargeItem", docPlaceholder = "discharge slot")
    EnergyInventorySlot dischargeSlot;

    public SpatialAnchorBlockEntity(BlockPos pos, BlockState state){
        this(FNBlocks.SPATIAL_ANCHOR, pos, state);
    }

    public SpatialAnchorBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);

        // The slot and container fields are already set here because the superclass constructor
        // builds inventory and energy through the getInitial methods below; items can be inserted
        // on the front but are never ejected.
        configComponent.setupIOConfig(TransmissionType.ITEM, chargeSlot, dischargeSlot, RelativeSide.FRONT, true).setCanEject(false);
        configComponent.setupIOConfig(TransmissionType.ENERGY, energyContainer, RelativeSide.FRONT);

        // Energy ejection has an effectively unlimited rate and only happens while the machine can
        // function.
        ejectorComponent = new TileComponentEjector(this, () -> Long.MAX_VALUE, false);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ENERGY).setCanEject(type -> canFunction());

    }

    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        builder.addSlot(dischargeSlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 8, 15));
        builder.addSlot(chargeSlot = EnergyInventorySlot.drain(energyContainer, listener, 8, 35));
        dischargeSlot.setSlotOverlay(SlotOverlay.MINUS);
        chargeSlot.setSlotOverlay(SlotOverlay.PLUS);
        return builder.build();
    }

    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        // The store receives a supplier for the per-mass multiplier so it can query the current
        // config value rather than a copy taken at construction.
        builder.addContainer(energyContainer = new MassBasedEnergyContainer<>(this, listener, this::getEnergyPerMassPerTickMultiplier));
        return builder.build();
    }

    public MachineEnergyContainer<?> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();

        // Slots are serviced before the active check so energy gained this tick counts toward
        // canFunction.
        chargeSlot.drainContainer();
        dischargeSlot.fillContainerOrConvert();

        long energyUsedNow = 0;
        setActive(canFunction());

        if (getActive()){
            // May extract less than energyCost if the store cannot supply it; the real amount
            // becomes energyUsed.
            energyUsedNow = energyContainer.extract(energyCost, Action.EXECUTE, AutomationType.INTERNAL);
        }

        float scale = MekanismUtils.getScale(prevScale, energyContainer);
        if (scale != prevScale) {
            prevScale = scale;
            sendUpdatePacket = true;
        }

        // Besides syncing on change, forces a sync every 40 ticks so clients catch up even when
        // the value is steady.
        if (energyUsedNow != energyUsed || ticker % 40 == 0) {
            energyUsed = energyUsedNow;
            sendUpdatePacket = true;
        }

        return sendUpdatePacket;
    }

    /**
     * Exposes the base machine condition (such as redstone mode) without the energy check added in
     * canFunction.
     */
    public boolean shouldFunction() {
        return super.canFunction();
    }

    @Override
    public boolean canFunction() {
        return shouldFunction() && energyContainer.getEnergy() >= energyCost;
    }

    public long getEnergyPerMassPerTickMultiplier() {
        // The config multiplier is scaled by 500 and truncated: 0.5 gives 250, and 0.0019 gives
        // 0.95, truncated to 0.
        return Double.valueOf(FluxnauticsConfig.common.spatialAnchorJoulesPerMassMult.getOrDefault() * 500).longValue();
    }

    @Override
    public boolean supportsMode(IRedstoneControl.RedstoneControl mode) {
        return true;
    }

    @Override
    public void sable$tick(ServerSubLevel subLevel) {
        if (ticker % 40 == 0) {
            double totalMass = 0;
            // Mass is summed over the whole connected chain, not just this sub-level, so attached
            // structures raise the cost.
            for (SubLevel connectedSubLevel : SubLevelHelper.getConnectedChain(subLevel)) {
                ServerSubLevel serverSubLevel = (ServerSubLevel) connectedSubLevel;
                totalMass += serverSubLevel.getMassTracker().getMass();
            }
            energyContainer.updateMassConstant(totalMass);
        }

        if(getActive()){
            if (handle == null) {
                // The first active tick only creates the constraint; cost and matterPos start
                // updating on the next tick.
                toggleLock();
            } else {
                handle.getJointImpulses(TICK_LINEAR, TICK_ANGULAR);
                // Cost is the impulse length scaled by mass times the config multiplier: impulse
                // (3, 4, 0), mass 10, multiplier 2 gives (60, 80, 0), length 100, cost 100.
                energyCost = Double.valueOf(TICK_LINEAR.mul(energyContainer.getLastMass() * FluxnauticsConfig.common.spatialAnchorJoulesPerMassMult.getAsDouble()).length()).longValue();
                // TICK_LINEAR was already scaled by the mul above, so a zero mass or multiplier
                // also yields Vec3.ZERO here.
                matterPos = TICK_LINEAR.lengthSquared() > 0 ? JOMLConversion.toMojang(TICK_LINEAR.normalize(0.1).mul(-1)) : Vec3.ZERO;
            }
        } else {
            if(handle != null){
                // Sets all three components to 1 before releasing, so the stored cost becomes √3 ×
                // mass × multiplier (about 17.3 for mass 10, multiplier 1), which canFunction must
                // then see in storage before reactivating.
                TICK_LINEAR.set(1);
                energyCost = Double.valueOf(TICK_LINEAR.mul(energyContainer.getLastMass() * FluxnauticsConfig.common.spatialAnchorJoulesPerMassMult.getAsDouble()).length()).longValue();
                toggleLock();
            }
        }

    }

    @Override
    public @NotNull CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        updateTag.putFloat("scale", prevScale);
        updateTag.put("matterPos", NBTHelper.writeVec3(matterPos));
        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        NBTUtils.setFloatIfPresent(tag, "scale", scale -> prevScale = scale);
        // matterPos travels as a list of doubles written by NBTHelper.writeVec3; absent entries
        // leave the current values unchanged.
        NBTUtils.setListIfPresent(tag, "matterPos", Tag.TAG_DOUBLE, matterPosList -> matterPos = NBTHelper.readVec3(matterPosList));
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Syncs both values to an open container so the interface shows the server's figures.
        container.track(SyncableLong.create(this::getEnergyUsed, value -> energyUsed = value));
        container.track(SyncableLong.create(this::getEnergyCost, value -> energyCost = value));
    }

    public Vec3 getMatterPos() {
        return matterPos;
    }

    public float getEnergyScale() {
        return prevScale;
    }

    @ComputerMethod
    public long getEnergyUsed() {
        return energyUsed;
    }

    @ComputerMethod
    public long getEnergyCost() {
        return energyCost;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Releases the constraint so it does not outlive the block.
        remove();
    }

    public void remove() {
        // Constraints exist only on the server, so clients and unplaced entities have nothing to
        // release.
        if(this.level == null || this.level.isClientSide) return;
        if(handle != null) toggleLock();
    }

    /**
     * Flips the lock: with a handle it removes the constraint and clears the field; without one it
     * creates a new constraint on the sub-level that contains this block.
     */
    public void toggleLock() {
        if(handle != null) {
            // Already have. Remove
            handle.remove();
            handle = null;
            return;
        }
        ServerSubLevelContainer container = (ServerSubLevelContainer) SubLevelContainer.getContainer(this.level);
        ServerSubLevel subLevel = (ServerSubLevel)Sable.HELPER.getContaining(this);
        handle = addConstraint(container, subLevel);
    }

    /**
     * Passes null as the first body and this sub-level as the second, fixed at the sub-level's
     * current logical position, rotation point and orientation.
     */
    private static FixedConstraintHandle addConstraint(ServerSubLevelContainer container, ServerSubLevel subLevel) {
        SubLevelPhysicsSystem physicsSystem = container.physicsSystem();
        PhysicsPipeline pipeline = physicsSystem.getPipeline();

        return (FixedConstraintHandle)pipeline.addConstraint(
                null,
                subLevel,
                new FixedConstraintConfiguration(
                        subLevel.logicalPose().position(),
                        subLevel.logicalPose().rotationPoint(),
                        subLevel.logicalPose().orientation()
                )
        );
    }

}
