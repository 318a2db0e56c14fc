/*
 * Runs a pulse-driven machine that charges a linear impulse and later pushes the physics sub-level
 * that contains it. Its settings are a direction vector clamped per axis, a multiplier and a
 * global flag; computer calls and item components change them through setters, and they persist as
 * sustained data. On a redstone activation, onUpdateServer pays an energy cost (scaled by
 * sub-level mass and impulse length) and an antimatter cost, then stores the mass-scaled impulse
 * in pendingImpulse. It then counts operatingTicks up to ticksRequired, applies the impulse to the
 * sub-level's rigid body and clears it. pendingImpulse also serves as the busy flag: canActivate
 * refuses while it is non-zero, and canFunction is true only then. On the client, the cost and
 * activation getters return values synced through container trackers.
 */
package dev.landalor.fluxnautics.content.blocks.field;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.capabilities.MassBasedEnergyContainer;
import dev.landalor.fluxnautics.client.render.field.FieldShadowRenderer;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.functions.ConstantPredicates;
import mekanism.api.recipes.cache.CachedRecipe;
import mekanism.common.capabilities.chemical.VariableCapacityChemicalTank;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.chemical.ChemicalTankHelper;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.integration.computer.annotation.WrappingComputerMethod;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FieldDriveBlockEntity extends TileEntityConfigurableMachine implements IBoundingBlock, BlockEntitySubLevelActor {

    private static final List<CachedRecipe.OperationTracker.RecipeError> TRACKED_ERROR_TYPES = List.of(
            CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_ENERGY,
            CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_INPUT,
            CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_SECONDARY_INPUT,
            CachedRecipe.OperationTracker.RecipeError.NOT_ENOUGH_OUTPUT_SPACE,
            CachedRecipe.OperationTracker.RecipeError.INPUT_DOESNT_PRODUCE_OUTPUT
    );
    /**
     * Only antimatter counts as warp fuel; WarpFuelTank uses this as its validator.
     */
    public static final Predicate<ChemicalStack> HAS_WARPFUEL = chemical -> chemical.is(MekanismChemicals.ANTIMATTER);
    /**
     * Fixed capacity of WarpFuelTank.
     */
    public static final long MAX_WARPFUEL = 100_000L;
    /**
     * 400 ticks (20 × 20) is the unupgraded charge time; recalculateUpgrades derives a shorter
     * ticksRequired from it when speed upgrades are installed.
     */
    public static final int BASE_TICKS_REQUIRED = 20 * 20;

    /**
     * Created in getInitialEnergyContainers with getEnergyPerMassPerTickMultiplier as its
     * multiplier source; sable$tick refreshes it from the containing sub-level.
     */
    private MassBasedEnergyContainer<FieldDriveBlockEntity> energyContainer;

    /**
     * Assigned in getInitialChemicalTanks as a WarpFuelTank; onUpdateServer extracts the warp fuel
     * cost from it.
     */
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerChemicalTankWrapper.class, methodNames = {"getInputChemical", "getInputChemicalCapacity", "getInputChemicalNeeded", "getInputChemicalFilledPercentage"}, docPlaceholder = "input gas tank")
    public IChemicalTank gasTank;

    /**
     * Fills gasTank from chemical-holding items; onUpdateServer calls fillTank on every server
     * tick.
     */
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getInputChemicalItem", docPlaceholder = "input chemical item slot")
    ChemicalInventorySlot inputChemicalSlot;

    /**
     * Fills energyContainer from items, or converts them into energy, on every server tick.
     */
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class, methodNames = "getEnergyItem", docPlaceholder = "energy slot")
    EnergyInventorySlot energySlot;

    /**
     * Progress of the current operation, in ticks.
     */
    private int operatingTicks;
    /**
     * How many ticks an upgrade-free machine must wait to run an operation.
     */
    protected int baseTicksRequired;
    /**
     * Current charge duration: it starts at baseTicksRequired, is recomputed on speed upgrades and
     * is synced to the client so getScaledProgress works there.
     */
    public int ticksRequired;
    /**
     * How many times an operation is run on a tick. Essentially: how many time the progress is incremented per tick
     */
    private int operationsPerTick = 1;
    private boolean usedEnergy = false;
    /**
     * Impulse direction components, each clamped to [-1, 1] by its setter, so the vector's length
     * is at most √3 before the multiplier is applied.
     */
    private double impulseVectorX;
    private double impulseVectorY;
    private double impulseVectorZ;
    /**
     * Setters clamp this to the range from 1 to the configured cap, but a freshly constructed
     * entity holds 0 until a setter or applyImplicitComponents runs.
     */
    private double impulseMultiplier;
    /**
     * When true, the energy cost is multiplied by 4 and the charged impulse is rotated through the
     * inverse of the sub-level's logical pose before it is stored.
     */
    private boolean isGlobal;
    /**
     * Holds the impulse waiting to be applied, already scaled by mass; Vec3.ZERO means idle. It is
     * saved to NBT so a charge in progress survives a reload.
     */
    private Vec3 pendingImpulse;
    private boolean setGlobal;
    /**
     * Client-side copies of canActivate, getWarpfuelCost and getEnergyCost; the container trackers
     * write them, and those getters return them when isRemote() is true.
     */
    private boolean clientCanActivate;
    private long clientEnergyCost;
    private long clientChemicalCost;


    public FieldDriveBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.FIELD_DRIVE, pos, state);
        // Pulse is the only redstone mode that supportsMode accepts, so the entity starts in that
        // mode.
        setControlType(IRedstoneControl.RedstoneControl.PULSE);
        pendingImpulse = Vec3.ZERO;
        baseTicksRequired = BASE_TICKS_REQUIRED;
        ticksRequired = baseTicksRequired;

        // gasTank, energyContainer and both slots are read in this constructor, so the getInitial*
        // methods must already have assigned them by now. Both item slots allow input and output
        // through the item side config.
        ConfigInfo itemConfig = configComponent.getConfig(TransmissionType.ITEM);
        if (itemConfig != null) {
            itemConfig.addSlotInfo(DataType.INPUT, new InventorySlotInfo(true, true, inputChemicalSlot));
            itemConfig.addSlotInfo(DataType.ENERGY, new InventorySlotInfo(true, true, energySlot));
        }

        // By default chemicals use the bottom face and energy uses the front face; the ejector is
        // then pointed at the energy config.
        configComponent.setupIOConfig(TransmissionType.CHEMICAL, gasTank, RelativeSide.BOTTOM, true);
        configComponent.setupIOConfig(TransmissionType.ENERGY, energyContainer, RelativeSide.FRONT, true);

        ejectorComponent = new TileComponentEjector(this);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ENERGY);
    }

    @Nullable
    @Override
    public IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        ChemicalTankHelper builder = ChemicalTankHelper.forSideWithConfig(this);
        // The tank is stored in gasTank here so that getInitialInventory can later attach
        // inputChemicalSlot to it.
        builder.addTank(gasTank = new WarpFuelTank(listener));
        return builder.build();
    }

    @Override
    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        // The container is stored in energyContainer before the inventory is built, because
        // energySlot fills it.
        builder.addContainer(energyContainer = new MassBasedEnergyContainer<>(this, listener, this::getEnergyPerMassPerTickMultiplier));
        return builder.build();
    }

    @Override
    protected @NotNull IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        //Items slots
        builder.addSlot(inputChemicalSlot = ChemicalInventorySlot.fill(gasTank, listener, 101, 52));
        builder.addSlot(energySlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 143, 35));
        inputChemicalSlot.setSlotType(ContainerSlotType.INPUT);
        return builder.build();
    }

    /**
     * Multiplies the config joules-per-impulse-multiplier value, as a double, by the multiplier
     * cap and rounds the result; for example, 10 × 5.0 gives 50.
     */
    public long getEnergyPerMassPerTickMultiplier() {
        return Math.round(Long.valueOf(FluxnauticsConfig.common.fieldDriveJoulesPerImpulseMult.getOrDefault()).doubleValue() * FluxnauticsConfig.common.fieldDriveImpulseMultCap.getOrDefault());
    }

    @Override
    public void sable$tick(ServerSubLevel subLevel) {
        // Runs on each sub-level tick and lets the energy container update itself from the
        // sub-level that holds this block.
        energyContainer.updateFromSublevel(subLevel);
    }

    public MachineEnergyContainer<?> getEnergyContainer() {
        return energyContainer;
    }


    @Override
    protected void onUpdateClient() {
        super.onUpdateClient();
        // While the machine is active, each client tick registers it with FieldShadowRenderer,
        // except during the shadow-map pass.
        if (!FieldShadowRenderer.renderingShadowMap() && getActive()) {
            FieldShadowRenderer.addVoidAnchor(this);
        }
    }

    public double getScaledProgress() {
        // Gives the fraction of the charge that is done: 200 operating ticks out of 400 required
        // gives 0.5.
        return (double) getOperatingTicks() / ticksRequired;
    }

    protected void setOperatingTicks(int ticks) {
        this.operatingTicks = ticks;
    }

    @ComputerMethod(nameOverride = "getRecipeProgress")
    public int getOperatingTicks() {
        return operatingTicks;
    }

    /**
     * Get the number of ticks required for an operation.
     *
     * @return required ticks.
     */
    @ComputerMethod
    public int getTicksRequired() {
        return ticksRequired;
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag nbt, @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(nbt, provider);
        // Progress and the pending impulse are stored as world data; these keys must match the
        // ones in saveAdditional.
        operatingTicks = nbt.getInt("progress");
        pendingImpulse = new Vec3(nbt.getDouble("pendingImpulseX"), nbt.getDouble("pendingImpulseY"), nbt.getDouble("pendingImpulseZ"));
    }

    @Override
    public void saveAdditional(@NotNull CompoundTag nbtTags, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(nbtTags, provider);
        nbtTags.putInt("progress", getOperatingTicks());
        nbtTags.putDouble("pendingImpulseX", pendingImpulse.x);
        nbtTags.putDouble("pendingImpulseY", pendingImpulse.y);
        nbtTags.putDouble("pendingImpulseZ", pendingImpulse.z);
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, @NotNull CompoundTag data) {
        super.readSustainedData(provider, data);
        // Settings are read here as stored values, without the clamping the setters apply; the
        // keys must match writeSustainedData.
        isGlobal = data.getBoolean("isGlobal");
        impulseMultiplier = data.getDouble("impulseMultiplier");
        impulseVectorX = data.getDouble("impulseVectorX");
        impulseVectorY = data.getDouble("impulseVectorY");
        impulseVectorZ = data.getDouble("impulseVectorZ");
    }

    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag data) {
        super.writeSustainedData(provider, data);
        data.putBoolean("isGlobal", isGlobal);
        data.putDouble("impulseMultiplier", impulseMultiplier);
        data.putDouble("impulseVectorX", impulseVectorX);
        data.putDouble("impulseVectorY", impulseVectorY);
        data.putDouble("impulseVectorZ", impulseVectorZ);
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        // Each value goes through its setter so clamping applies, with the current value as the
        // default. On a fresh entity a missing multiplier component passes 0, which
        // setImpulseMultiplier raises to 1.
        setImpulseMultiplier(input.getOrDefault(FNDataComponents.IMPULSE_MULT, this.impulseMultiplier));
        setImpulseVectorX(input.getOrDefault(FNDataComponents.IMPULSE_VEC_X, this.impulseVectorX));
        setImpulseVectorY(input.getOrDefault(FNDataComponents.IMPULSE_VEC_Y, this.impulseVectorY));
        setImpulseVectorZ(input.getOrDefault(FNDataComponents.IMPULSE_VEC_Z, this.impulseVectorZ));
        setGlobal(input.getOrDefault(FNDataComponents.IS_GLOBAL, this.isGlobal));
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Writes the same five settings that applyImplicitComponents reads back.
        builder.set(FNDataComponents.IMPULSE_MULT, impulseMultiplier);
        builder.set(FNDataComponents.IMPULSE_VEC_X, impulseVectorX);
        builder.set(FNDataComponents.IMPULSE_VEC_Y, impulseVectorY);
        builder.set(FNDataComponents.IMPULSE_VEC_Z, impulseVectorZ);
        builder.set(FNDataComponents.IS_GLOBAL, isGlobal);
    }

    @Override
    public void recalculateUpgrades(Upgrade upgrade) {
        super.recalculateUpgrades(upgrade);
        // Only speed upgrades change ticksRequired and operationsPerTick, and both are derived
        // from baseTicksRequired.
        if (upgrade == Upgrade.SPEED) {
            ticksRequired = MekanismUtils.getTicks(this, baseTicksRequired);
            operationsPerTick = MekanismUtils.getOperationsPerTick(this, baseTicksRequired, 1);
        }
    }

    /**
     * Gets the number of times to perform the full operation of this machine in a single tick.
     *
     * @return number of operations to do in a tick.
     */
    public int getOperationsPerTick() {
        return operationsPerTick;
    }

    @Override
    public @NotNull List<Component> getInfo(@NotNull Upgrade upgrade) {
        return UpgradeUtils.getMultScaledInfo(this, upgrade);
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Each tracker copies a server getter's value into a client field; the last three fill the
        // client* fields that the cost getters and canActivate return on the client.
        container.track(SyncableInt.create(this::getOperatingTicks, value -> operatingTicks = value));
        container.track(SyncableInt.create(this::getTicksRequired, value -> ticksRequired = value));
        container.track(SyncableBoolean.create(this::usedEnergy, value -> usedEnergy = value));
        container.track(SyncableBoolean.create(this::isGlobal, value -> isGlobal = value));
        container.track(SyncableDouble.create(this::getImpulseMultiplier, value -> impulseMultiplier = value));
        container.track(SyncableDouble.create(this::getImpulseVectorX, value -> impulseVectorX = value));
        container.track(SyncableDouble.create(this::getImpulseVectorY, value -> impulseVectorY = value));
        container.track(SyncableDouble.create(this::getImpulseVectorZ, value -> impulseVectorZ = value));
        container.track(SyncableLong.create(this::getEnergyCost, value -> clientEnergyCost = value));
        container.track(SyncableLong.create(this::getWarpfuelCost, value -> clientChemicalCost = value));
        container.track(SyncableBoolean.create(this::canActivate, value -> clientCanActivate = value));
    }

    public boolean usedEnergy() {
        return usedEnergy;
    }

    public boolean isGlobal() {
        return isGlobal;
    }

    @ComputerMethod
    public void setGlobal(boolean isGlobal) {
        // Saves only on a change, so repeated calls with the same value do nothing.
        if (isGlobal != this.isGlobal) {
            this.isGlobal = isGlobal;
            markForSave();
        }
    }

    @ComputerMethod
    public double getImpulseMultiplier() {
        return impulseMultiplier;
    }

    @ComputerMethod
    public void setImpulseMultiplier(double target) {
        // Clamps to the range from 1 to the configured cap, so 0.5 becomes 1; Math.clamp throws
        // IllegalArgumentException if the cap is below 1.
        target = Math.clamp(target, 1, FluxnauticsConfig.common.fieldDriveImpulseMultCap.getAsDouble());
        if (impulseMultiplier != target) {
            impulseMultiplier = target;
            markForSave();
        }
    }


    @ComputerMethod
    public double getImpulseVectorX() {
        return impulseVectorX;
    }

    @ComputerMethod
    public void setImpulseVectorX(double target) {
        // Clamps to [-1, 1] and saves only on a change; the Y and Z setters follow the same rule.
        target = Math.clamp(target, -1, 1);
        if (impulseVectorX != target) {
            impulseVectorX = target;
            markForSave();
        }
    }

    @ComputerMethod
    public double getImpulseVectorY() {
        return impulseVectorY;
    }

    @ComputerMethod
    public void setImpulseVectorY(double target) {
        target = Math.clamp(target, -1, 1);
        if (impulseVectorY != target) {
            impulseVectorY = target;
            markForSave();
        }
    }

    @ComputerMethod
    public double getImpulseVectorZ() {
        return impulseVectorZ;
    }

    @ComputerMethod
    public void setImpulseVectorZ(double target) {
        target = Math.clamp(target, -1, 1);
        if (impulseVectorZ != target) {
            impulseVectorZ = target;
            markForSave();
        }
    }

    public Vec3 getImpulseVector() {
        return new Vec3(impulseVectorX, impulseVectorY, impulseVectorZ);
    }

    public Vec3 getImpulse() {
        // Scales the direction by the multiplier: vector (1, 0, 0) with multiplier 2.5 gives (2.5,
        // 0, 0).
        return getImpulseVector().scale(impulseMultiplier);
    }

    @ComputerMethod
    public long getWarpfuelCost() {
        // Clients cannot compute the cost, so they return the synced value.
        if (isRemote()) {
            return clientChemicalCost;
        }
        // Rounds the impulse length up and multiplies it by the configured fuel per unit: a length
        // of 2.5 becomes 3, and at 100 per unit the cost is 300.
        return Math.round(Math.ceil(getImpulse().length())) * FluxnauticsConfig.common.fieldDriveChemicalsPerImpulseMult.get();
    }

    @ComputerMethod
    public double getSublevelMass() {
        // Stays Double.MAX_VALUE unless the entity is inside a server sub-level, in which case the
        // mass tracker's value is used.
        double mass = Double.MAX_VALUE;
        if (Sable.HELPER.getContaining(this) instanceof ServerSubLevel serverSubLevel) {
            mass = serverSubLevel.getMassTracker().getMass();
        }
        return mass;
    }

    /**
     * Returns null when the entity is not in a server sub-level, so callers check for null before
     * using the result.
     */
    private ServerSubLevel getServerSubLevel() {
        if (Sable.HELPER.getContaining(this) instanceof ServerSubLevel serverSubLevel) {
            return serverSubLevel;
        }
        return null;
    }

    @ComputerMethod
    public long getEnergyCost() {
        if (isRemote()) {
            return clientEnergyCost;
        }
        // Multiplies mass × joules-per-mass × impulse length × (4 if global), rounds, then
        // multiplies by joules-per-impulse-multiplier. For example, mass 1000 with 2.0 and length
        // 1.5 in local mode gives 3000, and × 10 gives 30000; in global mode the result is 120000.
        return Math.round(getSublevelMass() * FluxnauticsConfig.common.fieldDriveJoulesPerMassMult.getAsDouble() * getImpulse().length() * (isGlobal ? 4 : 1)) * FluxnauticsConfig.common.fieldDriveJoulesPerImpulseMult.getOrDefault();
    }

    public boolean canActivate() {
        if (isRemote()) {
            return clientCanActivate;
        }
        // A non-zero pendingImpulse means an impulse is already charged and waiting; a new one cannot
        // start until it is applied.
        if (!pendingImpulse.equals(Vec3.ZERO)) {
            return false;
        }
        // The machine is ready only when both the stored energy and the stored fuel cover the
        // current costs.
        return energyContainer.getEnergy() >= getEnergyCost() && gasTank.getStored() >= getWarpfuelCost();
    }

    @Override
    public boolean supportsMode(IRedstoneControl.RedstoneControl mode) {
        return mode == IRedstoneControl.RedstoneControl.PULSE;
    }

    @Override
    public boolean canFunction() {
        // Work continues only while a charged impulse is pending.
        return !pendingImpulse.equals(Vec3.ZERO);
    }

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();
        // Slots refill first so that this tick's checks see the newly added energy and fuel.
        energySlot.fillContainerOrConvert();
        inputChemicalSlot.fillTank();

        // A new charge needs canActivate, which already refuses while pendingImpulse is non-zero,
        // plus a redstone activation.
        if (canActivate() && isRedstoneActivated()) {
            // Use energy
            double mass = getSublevelMass();
            // The charge starts only if both extractions return the full cost; fuel is extracted
            // only after a full energy extraction.
            if (energyContainer.extract(getEnergyCost(), Action.EXECUTE, AutomationType.INTERNAL) == getEnergyCost() && gasTank.extract(getWarpfuelCost(), Action.EXECUTE, AutomationType.INTERNAL).getAmount() == getWarpfuelCost()) {
                // Mass was read before extraction; for example, an impulse of (2.5, 0, 0) with
                // mass 1000 stores (2500, 0, 0).
                pendingImpulse = getImpulse().scale(mass);
                // A global impulse is rotated through the inverse of the sub-level's logical pose
                // before it is stored.
                if (isGlobal && getServerSubLevel() != null) {
                    pendingImpulse = getServerSubLevel().logicalPose().transformNormalInverse(pendingImpulse);
                }
                setActive(true);
                return true;
            }
        } else if (canFunction()) {
            // Adds one tick per server tick while an impulse is pending; with 400 ticks required,
            // the impulse is applied on the 400th tick.
            operatingTicks++;
            if (operatingTicks >= ticksRequired) {
                operatingTicks = 0;
                setActive(false);
                if (getServerSubLevel() != null) {
                    // The impulse is applied only if the entity is still in a server sub-level;
                    // either way it is cleared afterwards so canActivate can accept a new charge.
                    RigidBodyHandle handle = RigidBodyHandle.of(getServerSubLevel());
                    handle.applyLinearImpulse(JOMLConversion.toJOML(pendingImpulse));
                }
                pendingImpulse = Vec3.ZERO;
            }
            // Returns true on every charging tick.
            return true;
        } else {
            // Reached when there is neither a new charge nor a pending one.
            setActive(false);
        }
        return sendUpdatePacket;
    }

    @Override
    public boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability, Direction side, @NotNull Vec3i offset) {
        // Capabilities stay enabled at every bounding-block offset.
        return false;
    }

    /**
     * Holds only antimatter, up to MAX_WARPFUEL; external extraction is refused, while insertion
     * is always allowed.
     */
    public class WarpFuelTank extends VariableCapacityChemicalTank {

        protected WarpFuelTank(@Nullable IContentsListener listener) {
            super(
                    //Warpfuel capacity
                    () -> MAX_WARPFUEL,
                    //Extraction is internal only
                    ConstantPredicates.notExternal(),
                    ConstantPredicates.alwaysTrueBi(),
                    HAS_WARPFUEL, null, listener
            );
        }

        @Override
        public void setStack(@NotNull ChemicalStack stack) {
            // Emptiness is captured before the stack changes so recheckOutput receives the earlier
            // state; setStackUnchecked does the same.
            boolean wasEmpty = isEmpty();
            super.setStack(stack);
            recheckOutput(stack, wasEmpty);
        }

        @Override
        public void setStackUnchecked(@NotNull ChemicalStack stack) {
            boolean wasEmpty = isEmpty();
            super.setStackUnchecked(stack);
            recheckOutput(stack, wasEmpty);
        }

        private void recheckOutput(@NotNull ChemicalStack stack, boolean wasEmpty) {
            if (wasEmpty && !stack.isEmpty()) {
            }
        }
    }

}
