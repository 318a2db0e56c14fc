/*
 * Base for Mekanism machines that act on Sable sub-levels and whose energy container works from a
 * per-mass-per-tick multiplier and a mass value. The container is fed and drained through the
 * charge and discharge item slots. Subclasses supply the cost, the mass multiplier and the
 * per-sub-level behaviour. Each server update recomputes the cost, marks the machine active only
 * when stored energy covers that cost, and then extracts it. The Sable tick separately refreshes
 * the container's mass and calls onSublevelTick with the active flag. Cost and usage are synced to
 * clients for the GUI.
 */
package dev.landalor.fluxnautics.content.blocks;

import dev.landalor.fluxnautics.capabilities.MassBasedEnergyContainer;
import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.math.MathUtils;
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
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractMassMachineBlockEntity extends TileEntityConfigurableMachine implements BlockEntitySubLevelActor {

    /**
     * Assigned in getInitialEnergyContainers; both slots, the IO config and the tick logic all
     * work against it.
     */
    protected MassBasedEnergyContainer<?> energyContainer;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getChargeItem", docPlaceholder = "charge slot")
    EnergyInventorySlot chargeSlot;
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getDischargeItem", docPlaceholder = "discharge slot")
    EnergyInventorySlot dischargeSlot;

    /**
     * Per-tick cost, recomputed on each server update and synced to clients. canFunction compares
     * stored energy against this field.
     */
    public long energyCost;
    /**
     * Energy actually extracted on the last server update, or zero when the machine was inactive.
     */
    public long energyUsed;

    public AbstractMassMachineBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        // This reads the slots and container assigned in getInitialInventory and
        // getInitialEnergyContainers, so those must already have run. Items are configured from
        // the front but never auto-ejected.
        configComponent.setupIOConfig(TransmissionType.ITEM, chargeSlot, dischargeSlot, RelativeSide.FRONT, true).setCanEject(false);
        configComponent.setupIOConfig(TransmissionType.ENERGY, energyContainer, RelativeSide.FRONT);
        ejectorComponent = new TileComponentEjector(this, () -> Long.MAX_VALUE, false);
        // Energy is pushed out only while canFunction holds, so nothing is ejected while the
        // stored energy falls short of the cost.
        ejectorComponent.setOutputData(configComponent, TransmissionType.ENERGY).setCanEject(type -> canFunction());
    }

    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        // The discharge slot moves energy out of an item, or converts the item, into the
        // container; the charge slot moves container energy into an item. Fields are assigned
        // inline because the constructor reads them.
        builder.addSlot(dischargeSlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 8, 35));
        builder.addSlot(chargeSlot = EnergyInventorySlot.drain(energyContainer, listener, 8, 53));
        dischargeSlot.setSlotOverlay(SlotOverlay.MINUS);
        chargeSlot.setSlotOverlay(SlotOverlay.PLUS);
        return builder.build();
    }

    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        builder.addContainer(energyContainer = new MassBasedEnergyContainer<>(this, listener, this::getEnergyPerMassPerTickMultiplier));
        return builder.build();
    }

    public MachineEnergyContainer<?> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // The client-side setters write the fields that getEnergyCost and getEnergyUsed return on
        // the client.
        container.track(SyncableLong.create(this::getEnergyUsed, value -> energyUsed = value));
        container.track(SyncableLong.create(this::getEnergyCost, value -> energyCost = value));
    }

    public long getEnergyPerMassPerTickMultiplier() {
        // Rounds the multiplier up to a whole number and doubles it, clamping instead of
        // overflowing. For example, 1.3 becomes ceil 2.0, then 2, then 4.
        return MathUtils.multiplyClamped(Math.round(Math.ceil(getEnergyPerMassMultiplier())), 2);
    }

    public abstract double getEnergyPerMassMultiplier();

    public abstract boolean countConnected();

    public abstract long calcEnergyCost();

    public abstract void onSublevelTick(ServerSubLevel subLevel, boolean active);

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();
        // The item slots are serviced first so the energy check below sees this tick's transfers.
        chargeSlot.drainContainer();
        dischargeSlot.fillContainerOrConvert();
        // The cost must be refreshed before setActive, because canFunction compares against the
        // stored energyCost field.
        energyCost = calcEnergyCost();
        setActive(canFunction());
        long energyUsedNow = 0;
        if (getActive()) {
            // energyUsedNow records the amount actually extracted, which is what gets synced as
            // usage.
            energyUsedNow = energyContainer.extract(energyCost, Action.EXECUTE, AutomationType.INTERNAL);
        }
        // Sends an update when usage changes, and every 40 ticks regardless, so clients resync
        // even when nothing changed.
        if (energyUsedNow != energyUsed || ticker % 40 == 0) {
            energyUsed = energyUsedNow;
            sendUpdatePacket = true;
        }
        return sendUpdatePacket;
    }


    @Override
    public void sable$tick(ServerSubLevel subLevel) {
        // When connected mass counts, the whole chain's mass is summed only every 40 ticks.
        // Otherwise the container reads its mass from this sub-level on every tick.
        if(countConnected()){
            if(ticker % 40 == 0){
                // For example, a chain of two sub-levels with masses 100 and 50 sets the mass
                // constant to 150.
                double totalMass = 0;
                for (SubLevel chainSubLevel : SubLevelHelper.getConnectedChain(subLevel)) {
                    ServerSubLevel serverChainSubLevel = (ServerSubLevel) chainSubLevel;
                    totalMass += serverChainSubLevel.getMassTracker().getMass();
                }
                energyContainer.updateMassConstant(totalMass);
            }
        }else {
            energyContainer.updateFromSublevel(subLevel);
        }
        // Runs on every Sable tick, using the active flag set by the most recent server update.
        onSublevelTick(subLevel, getActive());
    }


    @ComputerMethod
    public long getEnergyCost() {
        //If we are client side don't calculate the energy cost, but instead just use the server side synced value
        return level != null && !isRemote() ? calcEnergyCost() : energyCost;
    }

    @ComputerMethod
    public long getEnergyUsed() {
        return energyUsed;
    }

    @ComputerMethod
    @Override
    public boolean canFunction() {
        // Uses the stored energyCost rather than a fresh calculation, so the result reflects the
        // cost from the current or last update.
        return super.canFunction() && energyContainer.getEnergy() >= energyCost;
    }

}
