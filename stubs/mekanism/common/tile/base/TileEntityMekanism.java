// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import mekanism.api.IContentsListener;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeGui;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.block.interfaces.IHasTileEntity;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.tile.component.ITileComponent;
import mekanism.common.tile.component.TileComponentUpgrade;
import mekanism.common.tile.interfaces.IRedstoneControl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TileEntityMekanism extends CapabilityTileEntity implements IRedstoneControl {

    private static final String ACTIVE_KEY = "active";
    private static final String CONTROL_TYPE_KEY = "controlType";
    private static final String OWNER_KEY = "owner";

    protected final Holder<Block> blockProvider;
    public final Supplier<Direction> facingSupplier = this::getDirection;
    protected long ticker;

    private final List<ITileComponent> components = new ArrayList<>();
    @Nullable
    private final IChemicalTankHolder chemicalTankHolder;
    @Nullable
    private final IEnergyContainerHolder energyContainerHolder;
    @Nullable
    private final IInventorySlotHolder itemHandler;
    @Nullable
    public TileComponentUpgrade upgradeComponent;

    private boolean active;
    private RedstoneControl controlType = RedstoneControl.DISABLED;
    private boolean redstone;
    private boolean redstoneLastTick;
    @Nullable
    private UUID ownerUUID;

    public TileEntityMekanism(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(typeOf(blockProvider), pos, state);
        this.blockProvider = blockProvider;
        presetVariables();
        IContentsListener listener = this::markForSave;
        chemicalTankHolder = getInitialChemicalTanks(listener);
        energyContainerHolder = getInitialEnergyContainers(listener);
        itemHandler = getInitialInventory(listener);
        if (supportsUpgrades()) {
            upgradeComponent = new TileComponentUpgrade(this);
        }
    }

    @Nullable
    private static BlockEntityType<?> typeOf(Holder<Block> blockProvider) {
        return blockProvider.value() instanceof IHasTileEntity<?> hasTile ? hasTile.getTileType().get() : null;
    }

    public static void tickServer(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.redstoneLastTick = tile.redstone;
        tile.redstone = level.getBestNeighborSignal(pos) > 0;
        if (tile.onUpdateServer()) {
            tile.sendUpdatePacket();
        }
        tile.ticker++;
    }

    public static void tickClient(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.onUpdateClient();
        tile.ticker++;
    }

    protected void presetVariables() {
    }

    protected boolean onUpdateServer() {
        return false;
    }

    protected void onUpdateClient() {
    }

    public Holder<Block> getBlockHolder() {
        return blockProvider;
    }

    public Block getBlockType() {
        return blockProvider.value();
    }

    public Direction getDirection() {
        Direction facing = Attribute.getFacing(getBlockState());
        return facing == null ? Direction.NORTH : facing;
    }

    public void addComponent(ITileComponent component) {
        components.add(component);
    }

    public List<ITileComponent> getComponents() {
        return Collections.unmodifiableList(components);
    }

    @Nullable
    public IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        return null;
    }

    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return chemicalTankHolder == null ? Collections.emptyList() : chemicalTankHolder.getTanks(side);
    }

    public ChemicalStack getChemicalInTank(int tank) {
        List<IChemicalTank> tanks = getChemicalTanks(null);
        return tank >= 0 && tank < tanks.size() ? tanks.get(tank).getStack() : ChemicalStack.EMPTY;
    }

    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        return energyContainerHolder == null ? Collections.emptyList() : energyContainerHolder.getEnergyContainers(side);
    }

    public List<BasicInventorySlot> getInventorySlots(@Nullable Direction side) {
        return itemHandler == null ? Collections.emptyList() : itemHandler.getInventorySlots(side);
    }

    public boolean hasInventory() {
        return itemHandler != null;
    }

    public boolean persists(ContainerType<?, ?, ?> type) {
        return true;
    }

    public boolean supportsUpgrades() {
        return Attribute.has(blockProvider, AttributeUpgradeSupport.class);
    }

    public boolean supportsUpgrade(Upgrade upgrade) {
        AttributeUpgradeSupport support = Attribute.get(blockProvider, AttributeUpgradeSupport.class);
        return support != null && support.supportedUpgrades().contains(upgrade);
    }

    @Nullable
    public TileComponentUpgrade getComponent() {
        return upgradeComponent;
    }

    public void recalculateUpgrades(Upgrade upgrade) {
    }

    public List<Component> getInfo(Upgrade upgrade) {
        return Collections.emptyList();
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        markForSave();
    }

    // Computer setters are refused while the tile has an owner.
    protected void validateSecurityIsPublic() throws ComputerException {
        // Any owner blocks the setters here; Mekanism refuses them only when the machine's
        // security mode is not public, so an owned machine set to public still accepts them.
        if (ownerUUID != null) {
            throw new ComputerException("Setter not available due to machine security not being public.");
        }
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            markForSave();
        }
    }

    @Override
    public RedstoneControl getControlType() {
        return controlType;
    }

    @Override
    public void setControlType(@NotNull RedstoneControl type) {
        if (controlType != type) {
            controlType = type;
            markForSave();
        }
    }

    @Override
    public boolean isPowered() {
        return redstone;
    }

    @Override
    public boolean wasPowered() {
        return redstoneLastTick;
    }

    @Override
    public boolean supportsRedstone() {
        // Every tile reports redstone support here, so the control type always applies; Mekanism
        // decides support from the block's redstone attribute.
        return true;
    }

    public boolean isRedstoneActivated() {
        if (!supportsRedstone()) {
            return true;
        }
        return switch (controlType) {
            case DISABLED -> true;
            case HIGH -> redstone;
            case LOW -> !redstone;
            case PULSE -> redstone && !redstoneLastTick;
        };
    }

    public boolean canFunction() {
        return !supportsRedstone() || isRedstoneActivated();
    }

    public boolean isActivatable() {
        return Attribute.has(blockProvider, Attributes.AttributeActive.class);
    }

    // The comparator output is not modelled, so this only marks the tile for saving.
    public void setChanged(boolean updateComparator) {
        setChanged();
    }

    public boolean hasGui() {
        return Attribute.has(blockProvider, AttributeGui.class);
    }

    public boolean hasSecurity() {
        return Attribute.has(blockProvider, Attributes.AttributeSecurity.class);
    }

    public boolean isDirectional() {
        return Attribute.has(blockProvider, AttributeStateFacing.class);
    }

    // Opening the menu on a real client is left out; a tile with a GUI reports success.
    public InteractionResult openGui(Player player) {
        return hasGui() ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    protected WrenchResult tryWrenchRotate(BlockState state, Player player, ItemStack stack) {
        return WrenchResult.PASS;
    }

    public void onAdded() {
    }

    public void onNeighborChange(Block block, BlockPos neighborPos) {
    }

    public void addContainerTrackers(MekanismContainer container) {
        for (ITileComponent component : components) {
            component.trackForMainContainer(container);
        }
    }

    // Extra data sent alongside the menu-open packet; the base tile sends nothing.
    public void encodeExtraContainerData(@NotNull RegistryFriendlyByteBuf buffer) {
    }

    public CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player) {
        CompoundTag data = new CompoundTag();
        data.putString(CONTROL_TYPE_KEY, controlType.name());
        writeComponents(data, provider);
        return data;
    }

    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        if (data.contains(CONTROL_TYPE_KEY)) {
            controlType = RedstoneControl.valueOf(data.getString(CONTROL_TYPE_KEY));
        }
        readComponents(data, provider);
    }

    private void writeComponents(CompoundTag nbt, HolderLookup.Provider provider) {
        for (ITileComponent component : components) {
            component.write(nbt, provider);
        }
    }

    private void readComponents(CompoundTag nbt, HolderLookup.Provider provider) {
        for (ITileComponent component : components) {
            component.read(nbt, provider);
        }
    }

    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag data) {
    }

    public void readSustainedData(HolderLookup.Provider provider, CompoundTag data) {
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag nbt, @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(nbt, provider);
        active = nbt.getBoolean(ACTIVE_KEY);
        ownerUUID = nbt.hasUUID(OWNER_KEY) ? nbt.getUUID(OWNER_KEY) : null;
        if (nbt.contains(CONTROL_TYPE_KEY)) {
            controlType = RedstoneControl.valueOf(nbt.getString(CONTROL_TYPE_KEY));
        }
        readComponents(nbt, provider);
        readSustainedData(provider, nbt);
    }

    @Override
    public void saveAdditional(@NotNull CompoundTag nbt, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(nbt, provider);
        nbt.putBoolean(ACTIVE_KEY, active);
        if (ownerUUID != null) {
            nbt.putUUID(OWNER_KEY, ownerUUID);
        }
        nbt.putString(CONTROL_TYPE_KEY, controlType.name());
        writeComponents(nbt, provider);
        writeSustainedData(provider, nbt);
    }

    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        for (ITileComponent component : components) {
            component.applyImplicitComponents(input);
        }
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        for (ITileComponent component : components) {
            component.collectImplicitComponents(builder);
        }
    }

    @NotNull
    @Override
    public CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        updateTag.putBoolean(ACTIVE_KEY, active);
        for (ITileComponent component : components) {
            component.addToUpdateTag(updateTag);
        }
        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        active = tag.getBoolean(ACTIVE_KEY);
        for (ITileComponent component : components) {
            component.readFromUpdateTag(tag);
        }
    }
}
