/*
 * Runs a Mekanism machine whose per-tick energy cost grows with its enabled filter count. While it
 * is active, it records itself in static per-dimension maps so other code can test an item against
 * its filters. Each server tick fills the container from the energy slot and pays the cost, which
 * sets the active flag. Each sub-level tick then passes that flag to updateHarmonizerFor, which
 * adds the harmonizer to or drops it from the maps. checkHarmony reads those maps and succeeds if
 * any linked harmonizer has an enabled filter that accepts the item.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import dev.landalor.fluxnautics.index.HarmonicResonanceFilter;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.functions.LongObjectToLongFunction;
import mekanism.api.math.MathUtils;
import mekanism.common.capabilities.energy.FixedUsageEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.content.filter.SortableFilterManager;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.SpecialComputerMethodWrapper;
import mekanism.common.integration.computer.annotation.ComputerMethod;
import mekanism.common.integration.computer.annotation.WrappingComputerMethod;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.interfaces.ITileFilterHolder;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class ForcefieldHarmonizerBlockEntity extends TileEntityConfigurableMachine implements ITileFilterHolder<HarmonicResonanceFilter<?>>, BlockEntitySubLevelActor {
    /**
     * Per dimension, maps a sub-level to the single ticket listing the harmonizers on it.
     */
    private static final Map<ResourceKey<Level>, Map<ServerSubLevel, HarmonizerRecordingTicket>> mapOfHarmonizers = new WeakHashMap<>();
    /**
     * Per dimension, maps each sub-level to the tickets of harmonizer-bearing sub-levels whose
     * connected chain reached it; checkHarmony reads only this map.
     */
    private static final Map<ResourceKey<Level>, Map<ServerSubLevel, Set<HarmonizerRecordingTicket>>> mapOfChildSublevelsToRootSublevel = new WeakHashMap<>();

    /**
     * Cost is base times enabled filters, clamped instead of overflowing; for example, base 100
     * with 3 enabled filters gives 300, and with no enabled filters the cost is 0.
     */
    private static final LongObjectToLongFunction<ForcefieldHarmonizerBlockEntity> BASE_ENERGY_CALCULATOR = (base, tile) ->
            MathUtils.multiplyClamped(base, tile.filterManager.getEnabledFilters().size());

    /**
     * True when at least one enabled filter's finder accepts the stack; disabled filters never
     * count.
     */
    public final Predicate<ItemStack> CHECK_HARMONY = (stack) -> {
        return getFilterManager().anyEnabledMatch(stack, (f, s) -> f.getFinder().test(s));
    };

    // region Filter stuff
    private final SortableFilterManager<HarmonicResonanceFilter<?>> filterManager =
            new SortableFilterManager(HarmonicResonanceFilter.class, this::updateEnergyAndMarkForSave);

    /**
     * energyContainer and energySlot have no initializers, so any value assigned to them while the
     * super constructor runs is kept.
     */
    private FixedUsageEnergyContainer<ForcefieldHarmonizerBlockEntity> energyContainer;

    /**
     * Exposed to computers as getEnergyItem; the handler reads this field directly.
     */
    @WrappingComputerMethod(wrapper = SpecialComputerMethodWrapper.ComputerIInventorySlotWrapper.class,
            methodNames = "getEnergyItem", docPlaceholder = "energy slot")
    EnergyInventorySlot energySlot;

    public ForcefieldHarmonizerBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.FORCEFIELD_HARMONIZER, pos, state);

        // The energy slot takes item input, energy flows through the front side, and the ejector
        // has no rate cap but only ejects while canFunction holds.
        configComponent.setupInputConfig(TransmissionType.ITEM, energySlot);
        configComponent.setupIOConfig(TransmissionType.ENERGY, energyContainer, RelativeSide.FRONT);
        ejectorComponent = new TileComponentEjector(this, () -> Long.MAX_VALUE, false);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ENERGY).setCanEject(type -> canFunction());
    }

    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(facingSupplier);
        // Input Energy, fixed usage
        builder.addContainer(energyContainer = FixedUsageEnergyContainer.input(this, BASE_ENERGY_CALCULATOR, listener));
        return builder.build();
    }

    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSide(facingSupplier);
        // The slot is built around energyContainer, so the container must already exist when this
        // runs; the slot sits on the back side.
        builder.addSlot(energySlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 143, 35),
                RelativeSide.BACK);
        return builder.build();
    }

    public FixedUsageEnergyContainer<?> getEnergyContainer() {
        return energyContainer;
    }

    /**
     * Serves as the filter manager's change callback, so any filter change recomputes the per-tick
     * cost before the tile is marked changed.
     */
    public void updateEnergyAndMarkForSave() {
        energyContainer.updateEnergyPerTick();
        this.setChanged(false);
    }

    @Override
    public void sable$tick(ServerSubLevel serverSubLevel) {
        // Passing the active flag as keep means a harmonizer that runs short of energy is removed
        // on its next sub-level tick.
        updateHarmonizerFor(serverSubLevel, this, getActive());
    }

    /**
     * With keep true, be is added to the ticket of its sub-level, and that ticket is linked to
     * every sub-level in the connected chain. With keep false, be leaves the ticket, and the ticket
     * leaves the chain once no harmonizer is left in it.
     */
    public static void updateHarmonizerFor(ServerSubLevel serverSubLevel, ForcefieldHarmonizerBlockEntity be, boolean keep) {
        Map<ServerSubLevel, HarmonizerRecordingTicket> map = mapOfHarmonizers.get(serverSubLevel.getLevel().dimension());
        HarmonizerRecordingTicket ticket = map != null ? map.get(serverSubLevel) : null;
        // remove invalid tickets

        if (ticket != null && !ticket.isValid()) {
            // Only this entry is dropped, and chain sets may still hold the old ticket;
            // checkHarmony skips it through isValid. When removing, nothing more is done.
            map.remove(serverSubLevel);
            ticket = null;
            if (!keep) {
                return;
            }
        }

        // The ticket starts empty, and the per-dimension inner map is created on first use.
        if (ticket == null) {
            Set<ForcefieldHarmonizerBlockEntity> blockEntities = new ObjectOpenHashSet<>();
            ticket = new HarmonizerRecordingTicket(serverSubLevel, blockEntities);
            mapOfHarmonizers.computeIfAbsent(serverSubLevel.getLevel().dimension(), (x) -> new Object2ObjectOpenHashMap<>())
                    .put(serverSubLevel, ticket);
        }

        // Because blockEntities is a set, calling with keep true on every tick adds be only once.
        if (keep) {
            ticket.blockEntities.add(be);
        } else {
            ticket.blockEntities.remove(be);
        }

        Map<ServerSubLevel, Set<HarmonizerRecordingTicket>> mapSubs = mapOfChildSublevelsToRootSublevel.get(serverSubLevel.getLevel().dimension());
        for (SubLevel subLevel : SubLevelHelper.getConnectedChain(serverSubLevel)) {
            ServerSubLevel ssb = (ServerSubLevel) subLevel;
            Set<HarmonizerRecordingTicket> tickets = mapSubs != null ? mapSubs.get(ssb) : null;

            if (tickets == null) {
                // On removal, a sub-level with no set is skipped rather than given an empty one.
                if (!keep) continue;

                tickets = new ObjectOpenHashSet<>();
                mapOfChildSublevelsToRootSublevel.computeIfAbsent(serverSubLevel.getLevel().dimension(), (x) -> new Object2ObjectOpenHashMap<>())
                        .put(ssb, tickets);
            }

            // Linking happens whenever keep is true; unlinking waits until the ticket is empty.
            // For example, with harmonizers A and B on one sub-level, A going inactive keeps the
            // links because B remains.
            if (!tickets.contains(ticket) && keep) {
                tickets.add(ticket);
            } else if (tickets.contains(ticket) && !keep && ticket.blockEntities.isEmpty()) {
                tickets.remove(ticket);
            }
        }
    }

    /**
     * Returns FAIL when nothing is linked to this sub-level or no valid ticket has a matching
     * harmonizer; activity is not rechecked here.
     */
    public static InteractionResult checkHarmony(ServerSubLevel serverSubLevel, ItemStack harmonizerStack) {
        Map<ServerSubLevel, Set<HarmonizerRecordingTicket>> mapSubs = mapOfChildSublevelsToRootSublevel.get(serverSubLevel.getLevel().dimension());
        Set<HarmonizerRecordingTicket> tickets = mapSubs != null ? mapSubs.get(serverSubLevel) : null;
        if (tickets == null) return InteractionResult.FAIL;

        for (HarmonizerRecordingTicket ticket : tickets) {
            if (!ticket.isValid()) continue;

            for (ForcefieldHarmonizerBlockEntity blockEntity : ticket.blockEntities) {
                if (blockEntity.CHECK_HARMONY.test(harmonizerStack)) {
                    return InteractionResult.SUCCESS;
                }
            }
        }

        return InteractionResult.FAIL;
    }

    /**
     * Groups the harmonizers recorded for one root sub-level; its set is shared with the chain
     * map, so changes appear in both.
     */
    record HarmonizerRecordingTicket(ServerSubLevel rootLevel,
                                     Set<ForcefieldHarmonizerBlockEntity> blockEntities) {
        /**
         * False if any member was removed or now sits in a different level from the root, or if
         * the root is null or removed; an empty set is valid while the root stands.
         */
        public boolean isValid() {
            for (ForcefieldHarmonizerBlockEntity be : blockEntities) {
                if (be.isRemoved() || be.getLevel() != rootLevel.getLevel()) {
                    return false;
                }
            }

            return rootLevel != null && !rootLevel.isRemoved();
        }
    }

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();
        // The container is topped up from the slot before this tick's cost is taken.
        energySlot.fillContainerOrConvert();

        if (canFunction()) {
            long energyPerTick = energyContainer.getEnergyPerTick();
            // Energy is taken only if the full amount is available; for example, with a cost of
            // 300 and 250 stored, nothing is taken and the machine goes inactive.
            if (energyContainer.extract(energyPerTick, Action.SIMULATE, AutomationType.INTERNAL) == energyPerTick) {
                energyContainer.extract(energyPerTick, Action.EXECUTE, AutomationType.INTERNAL);
                setActive(true);
            } else {
                setActive(false);
            }

        } else {
            setActive(false);
        }

        return sendUpdatePacket;
    }

    // region NBT stuff
    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.writeSustainedData(provider, dataMap);
        // Filters are saved as sustained data next to the machine's other state and read back in
        // readSustainedData.
        filterManager.writeToNBT(provider, dataMap);
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, @NotNull CompoundTag dataMap) {
        super.readSustainedData(provider, dataMap);
        filterManager.readFromNBT(provider, dataMap);
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Registers the filter manager's trackers so open containers stay in sync with the filter
        // list.
        filterManager.addContainerTrackers(container);
    }
    // endregion

    // region Filter Stuff
    @Override
    public SortableFilterManager<HarmonicResonanceFilter<?>> getFilterManager() {
        return filterManager;
    }

    @ComputerMethod
    Collection<HarmonicResonanceFilter<?>> getFilters() {
        return filterManager.getFilters();
    }

    @ComputerMethod(requiresPublicSecurity = true)
    boolean addFilter(HarmonicResonanceFilter<?> filter) throws ComputerException {
        // Checks public security inside the method as well as through the annotation flag, and
        // throws a ComputerException if the check fails.
        validateSecurityIsPublic();
        return filterManager.addFilter(filter);
    }

    @ComputerMethod(requiresPublicSecurity = true)
    boolean removeFilter(HarmonicResonanceFilter<?> filter) throws ComputerException {
        validateSecurityIsPublic();
        return filterManager.removeFilter(filter);
    }
    // endregion
}
