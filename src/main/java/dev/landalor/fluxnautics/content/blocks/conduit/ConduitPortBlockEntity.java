/*
 * Lets blocks beside one port reach the capabilities and redstone of blocks beside a paired port
 * at the far end of a conduit. getRemotePort finds the partner through the connector in front of
 * this port and that connector's remote connector. getCapability turns the queried side into a
 * relative side, maps it through proxyMap (on the owner) or reverseProxyMap (on the partner), and
 * looks up the block beside the remote port, caching each result with an invalidation listener.
 * The server tick runs any deferred capability invalidation and sends per-side active flags and
 * capability names to clients, where they feed model data and tooltip lines.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import com.google.common.collect.Maps;

import dev.landalor.fluxnautics.api.content.tooltip.IHoverTooltip;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.util.Pair;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import mekanism.api.RelativeSide;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.base.WrenchResult;
import mekanism.common.util.EnumUtils;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.capabilities.BaseCapability;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityInvalidationListener;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConduitPortBlockEntity extends TileEntityMekanism implements IHoverTooltip {

    /**
     * Holds one CubeSideState per RelativeSide, indexed by ordinal; getModelData fills it from
     * clientActiveSides.
     */
    public static final ModelProperty<CubeSideState[]> SIDE_STATE_PROPERTY = new ModelProperty<>();
    
    /**
     * Re-entrancy guard set while a lookup is resolved through the remote port, so a chain that
     * loops back into this port gets null instead of recursing without end.
     */
    protected boolean handling = false;
    /**
     * Keeps the resolved value, which may be null, together with its invalidation listener, so the
     * listener lives as long as the cache entry.
     */
    private static class CachedCapability {
        public final Object capability;
        public final ICapabilityInvalidationListener listener;

        public CachedCapability(Object capability, ICapabilityInvalidationListener listener) {
            this.capability = capability;
            this.listener = listener;
        }
    }
    /**
     * Keyed by target position and capability type only; for a given remote port the target
     * position fixes the queried face, so the context is not needed in the key.
     */
    private final Map<Pair<BlockPos, BaseCapability<?, ?>>, CachedCapability> cachedCapabilities = Maps.newHashMap();

    /**
     * Used on the owner: this port's relative side mapped to the remote port's relative side.
     */
    private final Map<RelativeSide, RelativeSide> proxyMap = new EnumMap<>(RelativeSide.class);
    /**
     * Used on the non-owner: the owner's proxyMap inverted, so this port's own side maps to the
     * owner's side.
     */
    private final Map<RelativeSide, RelativeSide> reverseProxyMap = new EnumMap<>(RelativeSide.class);
    /**
     * Separates "never set up" from "deliberately emptied": after every mapping is removed the map
     * stays empty and the defaults are not applied again.
     */
    private boolean mapInitialized = false;
    /**
     * Set when a map is built lazily during a lookup; the invalidation itself waits for
     * onUpdateServer.
     */
    private boolean needsCapabilityInvalidation = false;
    /**
     * Set when either capability name set changes; the next server tick then sends an update
     * packet.
     */
    private boolean capabilitiesChanged = false;
    /**
     * Set on the remote port while its neighbours are being notified, so its own onNeighborChange
     * does not echo the update back to this port.
     */
    private boolean isHandlingRedstone = false;
    
    private final boolean[] serverActiveSides = new boolean[EnumUtils.SIDES.length];
    /**
     * Active flags as last sent to clients, indexed by RelativeSide ordinal; a change here
     * triggers an update packet.
     */
    private final boolean[] syncedActiveSides = new boolean[EnumUtils.SIDES.length];
    
    /**
     * Active flags as received from the server; only these drive the model.
     */
    private final boolean[] clientActiveSides = new boolean[EnumUtils.SIDES.length];

    /**
     * Per side of this port, names of capabilities found on the adjacent block that the partner
     * port is passing on to its own neighbours.
     */
    private final Map<RelativeSide, Set<ResourceLocation>> localCapabilities = new EnumMap<>(RelativeSide.class);
    /**
     * Per side of this port, names of capabilities this side exposes from the block beside the
     * remote port.
     */
    private final Map<RelativeSide, Set<ResourceLocation>> remoteCapabilities = new EnumMap<>(RelativeSide.class);

    /**
     * Client copies of the two sets, replaced from each update tag and read by addLines.
     */
    private final Map<RelativeSide, Set<ResourceLocation>> clientLocalCapabilities = new EnumMap<>(RelativeSide.class);
    private final Map<RelativeSide, Set<ResourceLocation>> clientRemoteCapabilities = new EnumMap<>(RelativeSide.class);

    public ConduitPortBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.CONDUIT_PORT, pos, state);
    }

    /**
     * The facing points at the conduit holder; that face is the relative FRONT, which is never
     * proxied.
     */
    public Direction getFacing() {
        return getBlockState().getValue(BlockStateProperties.FACING);
    }

    /**
     * Ownership is decided by the strand holder of the connector in front; with no connector there
     * the port is never owner.
     */
    public boolean isOwner() {
        BlockPos conduitPos = getBlockPos().relative(getFacing());
        if (getLevel().getBlockEntity(conduitPos) instanceof ConduitConnectorBlockEntity conduit) {
            return conduit.getStrandHolder().ownsConduit();
        }
        return false;
    }

    /**
     * Only Direction contexts are served. Worked case: with the remote port facing EAST and the
     * side mapped to BACK, remoteSide is WEST, the target is the block west of the remote port,
     * and it is queried on its EAST face, the face touching the remote port.
     */
    public <T, C> T getCapability(BlockCapability<T, C> capability, C context) {
        if (handling) return null;
        
        if (context instanceof Direction side) {
            if (side == getFacing()) return null;

            RelativeSide localRelative = RelativeSide.fromDirections(getFacing(), side);
            RelativeSide remoteRelative = getMappedSide(localRelative);
            if (remoteRelative == null) return null;

            // The guard is raised before the remote port is resolved and cleared in finally, so an
            // early null return still resets it.
            handling = true;
            try {
                ConduitPortBlockEntity remotePort = getRemotePort();
                if (remotePort == null) return null;
                
                Direction remoteSide = remoteRelative.getDirection(remotePort.getFacing());
                BlockPos targetPos = remotePort.getBlockPos().relative(remoteSide);
                // The unchecked cast holds because the incoming context was already a Direction
                // for this capability.
                C targetContext = (C) remoteSide.getOpposite();
                
                return getCapabilityCached(capability, targetPos, targetContext, localRelative, remoteRelative, remotePort);
            } finally {
                handling = false;
            }
        }
        return null;
    }

    /**
     * Identity mapping for the five non-front sides; FRONT is left out because it faces the
     * conduit.
     */
    private void initializeDefaultMap() {
        if (mapInitialized) return;
        proxyMap.put(RelativeSide.BACK, RelativeSide.BACK);
        proxyMap.put(RelativeSide.LEFT, RelativeSide.LEFT);
        proxyMap.put(RelativeSide.RIGHT, RelativeSide.RIGHT);
        proxyMap.put(RelativeSide.TOP, RelativeSide.TOP);
        proxyMap.put(RelativeSide.BOTTOM, RelativeSide.BOTTOM);
        mapInitialized = true;
        setChanged();
    }

    /**
     * Only the owner edits the map, and FRONT can be neither end of a mapping.
     */
    public void setProxyMapping(RelativeSide localSide, RelativeSide remoteSide) {
        if (!isOwner()) return;
        if (localSide == RelativeSide.FRONT || remoteSide == RelativeSide.FRONT) return;

        if (!mapInitialized) initializeDefaultMap();
        
        // Keeps the map one-to-one by dropping the old entry for localSide and any other side
        // already aimed at remoteSide. Example: from the identity map, mapping LEFT to TOP removes
        // LEFT->LEFT and TOP->TOP and adds LEFT->TOP, so local TOP becomes unmapped.
        proxyMap.entrySet().removeIf(entry -> entry.getKey() == localSide || entry.getValue() == remoteSide);
        proxyMap.put(localSide, remoteSide);
        setChanged();
        
        // The partner's reverse map is rebuilt from the whole proxyMap; because proxyMap is
        // one-to-one, no reverse entry overwrites another.
        ConduitPortBlockEntity remotePort = getRemotePort();
        if (remotePort != null) {
            remotePort.reverseProxyMap.clear();
            for (var entry : proxyMap.entrySet()) {
                remotePort.reverseProxyMap.put(entry.getValue(), entry.getKey());
            }
            remotePort.setChanged();
        }

        // Both ends are invalidated and their neighbours notified so adjacent blocks query again
        // through the new mapping; the local caches are then emptied as well.
        Level level = getLevel();
        if (level != null) {
            level.invalidateCapabilities(getBlockPos());
            level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
            if (remotePort != null) {
                level.invalidateCapabilities(remotePort.getBlockPos());
                level.updateNeighborsAt(remotePort.getBlockPos(), remotePort.getBlockState().getBlock());
            }
        }
        
        clearCapabilityCaches();
        if (remotePort != null) remotePort.clearCapabilityCaches();
    }

    /**
     * Does nothing before the map is initialized. A removed side becomes unmapped: capability
     * lookups on it return null, it reads as inactive and it passes no redstone.
     */
    public void removeProxyMapping(RelativeSide localSide) {
        if (!isOwner() || localSide == RelativeSide.FRONT) return;
        if (!mapInitialized) return;
        if (proxyMap.remove(localSide) != null) {
            setChanged();
            
            ConduitPortBlockEntity remotePort = getRemotePort();
            if (remotePort != null) {
                // The partner's reverse map is rebuilt the same way as in setProxyMapping.
                remotePort.reverseProxyMap.clear();
                for (var entry : proxyMap.entrySet()) {
                    remotePort.reverseProxyMap.put(entry.getValue(), entry.getKey());
                }
                remotePort.setChanged();
            }

            Level level = getLevel();
            if (level != null) {
                level.invalidateCapabilities(getBlockPos());
                level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
                if (remotePort != null) {
                    level.invalidateCapabilities(remotePort.getBlockPos());
                    level.updateNeighborsAt(remotePort.getBlockPos(), remotePort.getBlockState().getBlock());
                }
            }
            
            clearCapabilityCaches();
            if (remotePort != null) remotePort.clearCapabilityCaches();
        }
    }

    /**
     * Can run inside a capability query, so both branches only raise needsCapabilityInvalidation
     * rather than invalidating at once. On the non-owner an empty reverse map counts as not yet
     * synced and is copied again on each call until it has entries.
     */
    private RelativeSide getMappedSide(RelativeSide localSide) {
        if (isOwner()) {
            if (!mapInitialized) {
                initializeDefaultMap();
                needsCapabilityInvalidation = true;
            }
            return proxyMap.get(localSide);
        } else {
            if (reverseProxyMap.isEmpty()) {
                syncReverseMap();
                needsCapabilityInvalidation = true;
            }
            return reverseProxyMap.get(localSide);
        }
    }

    /**
     * Copies only when the partner exists and reports ownership; otherwise the reverse map is left
     * as it was.
     */
    private void syncReverseMap() {
        ConduitPortBlockEntity remotePort = getRemotePort();
        if (remotePort != null && remotePort.isOwner()) {
            reverseProxyMap.clear();
            for (var entry : remotePort.proxyMap.entrySet()) {
                reverseProxyMap.put(entry.getValue(), entry.getKey());
            }
            setChanged();
            // We'll invalidate capabilities in onUpdateServer once safely inside the tick
        }
    }

    /**
     * Finds the partner by taking this port's side relative to the local connector's direction and
     * applying that same relative side to the remote connector's direction. Returns null if there
     * is no connector in front, no remote connector, or no port at the mirrored spot.
     */
    @Nullable
    public ConduitPortBlockEntity getRemotePort() {
        BlockPos conduitPos = getBlockPos().relative(getFacing());
        if (getLevel().getBlockEntity(conduitPos) instanceof ConduitConnectorBlockEntity localConduit) {
            ConduitConnectorBlockEntity remoteConduit = localConduit.getRemoteConnector();
            if (remoteConduit != null) {
                RelativeSide side = RelativeSide.fromDirections(localConduit.getDirection(), getFacing().getOpposite());
                Direction remoteDir = side.getDirection(remoteConduit.getDirection());
                BlockPos remotePortPos = remoteConduit.getBlockPos().relative(remoteDir);
                
                if (getLevel().getBlockEntity(remotePortPos) instanceof ConduitPortBlockEntity remotePort) {
                    return remotePort;
                }
            }
        }
        return null;
    }

    /**
     * Two cases. If the block in front stops being a conduit holder, the server drops both ports
     * as items and removes them. Any other neighbour change is passed on by notifying the remote
     * port's neighbours, so blocks there read their inputs again.
     */
    @Override
    public void onNeighborChange(Block block, BlockPos neighbor) {
        super.onNeighborChange(block, neighbor);
        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        BlockPos conduitPos = getBlockPos().relative(facing);
        
        if (neighbor.equals(conduitPos)) {
            if (!(level.getBlockState(neighbor).getBlock() instanceof AbstractConduitHolderBlock) && level instanceof Level l && !l.isClientSide) {
                dropRemotePort();
                Block.popResource(l, getBlockPos(), new ItemStack(getBlockHolder().value()));
                l.removeBlock(getBlockPos(), false);
            }
        } else {
            // A local neighbor changed, notify the neighbors of the remote port
            if (level instanceof Level l && !l.isClientSide && !isHandlingRedstone) {
                ConduitPortBlockEntity remotePort = getRemotePort();
                if (remotePort != null && !remotePort.isRemoved()) {
                    // The flag is raised on the remote port only for the duration of the update.
                    remotePort.isHandlingRedstone = true;
                    l.updateNeighborsAt(remotePort.getBlockPos(), remotePort.getBlockState().getBlock());
                    remotePort.isHandlingRedstone = false;
                }
            }
        }
    }

    /**
     * Drops a port item at the partner's position and removes the partner block, with isMoving
     * false.
     */
    public void dropRemotePort() {
        ConduitPortBlockEntity remote = getRemotePort();
        if (remote != null && !remote.isRemoved()) {
            Block.popResource(remote.getLevel(), remote.getBlockPos(), new ItemStack(FNBlocks.CONDUIT_PORT.get()));
            remote.getLevel().removeBlock(remote.getBlockPos(), false);
        }
    }

    /**
     * A side is active when any block entity sits at the mapped spot, whatever capabilities that
     * block has or lacks.
     */
    private boolean isSideActive(RelativeSide side) {
        if (side == RelativeSide.FRONT) return false;
        
        // A side is active when a block entity sits next to the remote port on the mapped side.
        RelativeSide remoteRelative = getMappedSide(side);
        if (remoteRelative == null) return false;
        ConduitPortBlockEntity remotePort = getRemotePort();
        if (remotePort == null) return false;
        
        Direction remoteDir = remoteRelative.getDirection(remotePort.getFacing());
        BlockPos targetPos = remotePort.getBlockPos().relative(remoteDir);
        return getLevel() != null && getLevel().getBlockEntity(targetPos) != null;
    }

    /**
     * Reads the signal that the block beside the remote port emits on the mapped side. remoteDir
     * points from the remote port toward that block, the same direction the level uses when it
     * asks a neighbour for its signal. Unmapped sides, the facing side and a missing partner all
     * give 0.
     */
    public int getProxyRedstoneSignal(@Nullable Direction localDir, boolean strong) {
        if (localDir == null || localDir == getFacing()) return 0;
        ConduitPortBlockEntity remotePort = getRemotePort();
        if (remotePort == null || remotePort.getLevel() == null) return 0;

        RelativeSide localRelative = RelativeSide.fromDirections(getFacing(), localDir);
        RelativeSide remoteRelative = getMappedSide(localRelative);
        if (remoteRelative == null) return 0;

        Direction remoteDir = remoteRelative.getDirection(remotePort.getFacing());
        BlockPos sourcePos = remotePort.getBlockPos().relative(remoteDir);
        BlockState sourceState = remotePort.getLevel().getBlockState(sourcePos);

        // strong selects the direct signal; otherwise the ordinary signal is read.
        if (strong) {
            return sourceState.getDirectSignal(remotePort.getLevel(), sourcePos, remoteDir);
        } else {
            return sourceState.getSignal(remotePort.getLevel(), sourcePos, remoteDir);
        }
    }

    /**
     * Never rotates the block; it always answers RADIOACTIVE.
     */
    protected WrenchResult tryWrenchRotate(BlockState state, Player player, ItemStack stack) {
        return WrenchResult.RADIOACTIVE;
    }

    /**
     * Three things ask for an update packet: the superclass, changed capability names, and a
     * changed active flag. A pending invalidation is run here, outside any lookup.
     */
    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();

        if (needsCapabilityInvalidation) {
            needsCapabilityInvalidation = false;
            Level level = getLevel();
            if (level != null) {
                level.invalidateCapabilities(getBlockPos());
            }
        }

        if (capabilitiesChanged) {
            capabilitiesChanged = false;
            sendUpdatePacket = true;
        }

        // Sync which sides have a block entity on the remote side
        for (RelativeSide side : EnumUtils.SIDES) {
            boolean active = isSideActive(side);
            if (active != syncedActiveSides[side.ordinal()]) {
                syncedActiveSides[side.ordinal()] = active;
                sendUpdatePacket = true;
            }
        }
        
        return sendUpdatePacket;
    }

    /**
     * Adds the active flags as one byte per side (1 or 0, by ordinal) and both capability name
     * maps under their own keys.
     */
    @NotNull
    @Override
    public CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        byte[] arr = new byte[EnumUtils.SIDES.length];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (byte) (syncedActiveSides[i] ? 1 : 0);
        }
        updateTag.putByteArray("activeSides", arr);
        
        updateTag.put("localCaps", writeCapabilities(localCapabilities));
        updateTag.put("remoteCaps", writeCapabilities(remoteCapabilities));
        
        return updateTag;
    }

    /**
     * The flags are copied before reading so the model is refreshed only when a flag changed.
     * Flags stay as they were if activeSides is missing, and a missing caps key empties that
     * client map.
     */
    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        boolean[] oldStates = clientActiveSides.clone();
        super.handleUpdateTag(tag, provider);
        if (tag.contains("activeSides")) {
            byte[] arr = tag.getByteArray("activeSides");
            for (int i = 0; i < arr.length && i < clientActiveSides.length; i++) {
                clientActiveSides[i] = arr[i] == 1;
            }
        }
        
        if (tag.contains("localCaps")) readCapabilities(clientLocalCapabilities, tag.getCompound("localCaps"));
        else clientLocalCapabilities.clear();
        
        if (tag.contains("remoteCaps")) readCapabilities(clientRemoteCapabilities, tag.getCompound("remoteCaps"));
        else clientRemoteCapabilities.clear();
        
        for (int i = 0; i < oldStates.length; i++) {
            if (oldStates[i] != clientActiveSides[i]) {
                updateModelData();
                break;
            }
        }
    }

    /**
     * Which map is written depends on isOwner at save time: proxyMap on the owner, reverseProxyMap
     * otherwise, and an empty map is not written.
     */
    @Override
    public void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putBoolean("mapInitialized", mapInitialized);
        if (isOwner() && !proxyMap.isEmpty()) {
            CompoundTag proxyTag = new CompoundTag();
            for (var entry : proxyMap.entrySet()) {
                proxyTag.putString(entry.getKey().name(), entry.getValue().name());
            }
            tag.put("proxyMap", proxyTag);
        } else if (!isOwner() && !reverseProxyMap.isEmpty()) {
            CompoundTag reverseProxyTag = new CompoundTag();
            for (var entry : reverseProxyMap.entrySet()) {
                reverseProxyTag.putString(entry.getKey().name(), entry.getValue().name());
            }
            tag.put("reverseProxyMap", reverseProxyTag);
        }
    }

    /**
     * Both maps are cleared first; if both keys are present, proxyMap takes priority. The reverse
     * map is read from either reverseProxyMap or reverseProxyTag, and entries whose names are not
     * RelativeSide constants are skipped.
     */
    @Override
    public void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        mapInitialized = tag.getBoolean("mapInitialized");
        proxyMap.clear();
        reverseProxyMap.clear();
        if (tag.contains("proxyMap")) {
            CompoundTag proxyTag = tag.getCompound("proxyMap");
            for (String key : proxyTag.getAllKeys()) {
                try {
                    proxyMap.put(RelativeSide.valueOf(key), RelativeSide.valueOf(proxyTag.getString(key)));
                } catch (IllegalArgumentException ignored) {}
            }
        } else if (tag.contains("reverseProxyMap") || tag.contains("reverseProxyTag")) {
            CompoundTag reverseProxyTag = tag.contains("reverseProxyMap") ? tag.getCompound("reverseProxyMap") : tag.getCompound("reverseProxyTag");
            for (String key : reverseProxyTag.getAllKeys()) {
                try {
                    reverseProxyMap.put(RelativeSide.valueOf(key), RelativeSide.valueOf(reverseProxyTag.getString(key)));
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    /**
     * Empties both name sets and marks them changed, so the next tick sends empty sets to clients
     * until lookups fill them again.
     */
    public void clearCapabilityCaches() {
        cachedCapabilities.clear();
        localCapabilities.clear();
        remoteCapabilities.clear();
        capabilitiesChanged = true;
    }

    /**
     * A cache hit returns the stored value even when it is null, so a missing capability is not
     * looked up again until the listener fires.
     */
    private <T, C> T getCapabilityCached(BlockCapability<T, C> capability, BlockPos targetPos, C targetContext, RelativeSide localRelative, RelativeSide remoteRelative, ConduitPortBlockEntity remotePort) {
        Pair<BlockPos, BaseCapability<?, ?>> cacheKey = Pair.of(targetPos, capability);
        CachedCapability cached = cachedCapabilities.get(cacheKey);
        if (cached != null) {
            return (T) cached.capability;
        }
        
        T outerCapability = WorldUtils.getCapability(getLevel(), capability, targetPos, targetContext);
        
        // Only the server registers listeners and records capability names; lookups on the client
        // are never cached.
        if (getLevel() instanceof ServerLevel serverLevel) {
            net.minecraft.resources.ResourceLocation capName = capability.name();
            // On invalidation the entry is dropped, any recorded names are removed at both ends,
            // and this port is invalidated so its neighbours query again. Returning false makes
            // the listener fire only once; the next lookup registers a new one.
            ICapabilityInvalidationListener invalidationListener = () -> {
                cachedCapabilities.remove(cacheKey);
                
                if (outerCapability != null && !isRemoved()) {
                    boolean changed = remoteCapabilities.getOrDefault(localRelative, java.util.Collections.emptySet()).remove(capName);
                    boolean remoteChanged = false;
                    if (remotePort != null && !remotePort.isRemoved()) {
                        remoteChanged = remotePort.localCapabilities.getOrDefault(remoteRelative, java.util.Collections.emptySet()).remove(capName);
                    }

                    if (changed) this.capabilitiesChanged = true;
                    if (remoteChanged) remotePort.capabilitiesChanged = true;
                }
                
                if (getLevel() != null && !isRemoved()) {
                    getLevel().invalidateCapabilities(getBlockPos());
                }
                return false;
            };
            cachedCapabilities.put(cacheKey, new CachedCapability(outerCapability, invalidationListener));
            serverLevel.registerCapabilityListener(targetPos, invalidationListener);

            if (outerCapability != null) {
                // Records the name under localRelative on this port and under remoteRelative on
                // the partner; a change at either end marks that port for resync.
                boolean changed = remoteCapabilities.computeIfAbsent(localRelative, s -> new java.util.HashSet<>()).add(capName);
                boolean remoteChanged = false;
                if (remotePort != null && !remotePort.isRemoved()) {
                    remoteChanged = remotePort.localCapabilities.computeIfAbsent(remoteRelative, s -> new java.util.HashSet<>()).add(capName);
                }
                
                if (changed) this.capabilitiesChanged = true;
                if (remoteChanged) remotePort.capabilitiesChanged = true;
            } else {
                // A null result removes any stale names recorded for these sides at both ends.
                boolean changed = remoteCapabilities.getOrDefault(localRelative, java.util.Collections.emptySet()).remove(capName);
                boolean remoteChanged = false;
                if (remotePort != null && !remotePort.isRemoved()) {
                    remoteChanged = remotePort.localCapabilities.getOrDefault(remoteRelative, java.util.Collections.emptySet()).remove(capName);
                }
                
                if (changed) this.capabilitiesChanged = true;
                if (remoteChanged) remotePort.capabilitiesChanged = true;
            }
        }
        
        return outerCapability;
    }

    /**
     * Writes each side name as a key holding a list of capability name strings; sides with empty
     * sets are left out.
     */
    private net.minecraft.nbt.CompoundTag writeCapabilities(Map<RelativeSide, Set<net.minecraft.resources.ResourceLocation>> map) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        for (var entry : map.entrySet()) {
            if (entry.getValue().isEmpty()) continue;
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            for (net.minecraft.resources.ResourceLocation rl : entry.getValue()) {
                list.add(net.minecraft.nbt.StringTag.valueOf(rl.toString()));
            }
            tag.put(entry.getKey().name(), list);
        }
        return tag;
    }

    /**
     * Replaces the map's contents; keys that are not RelativeSide constants are skipped.
     */
    private void readCapabilities(Map<RelativeSide, Set<net.minecraft.resources.ResourceLocation>> map, net.minecraft.nbt.CompoundTag tag) {
        map.clear();
        for (String key : tag.getAllKeys()) {
            try {
                RelativeSide side = RelativeSide.valueOf(key);
                net.minecraft.nbt.ListTag list = tag.getList(key, net.minecraft.nbt.Tag.TAG_STRING);
                Set<net.minecraft.resources.ResourceLocation> set = new java.util.HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    set.add(net.minecraft.resources.ResourceLocation.parse(list.getString(i)));
                }
                map.put(side, set);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Each side is lit exactly when its client flag is set; FRONT always stays unlit because
     * isSideActive never reports it active.
     */
    @NotNull
    public net.neoforged.neoforge.client.model.data.ModelData getModelData() {
        CubeSideState[] sideStates = new CubeSideState[EnumUtils.SIDES.length];
        for (RelativeSide side : EnumUtils.SIDES) {
            sideStates[side.ordinal()] = clientActiveSides[side.ordinal()] ? CubeSideState.ACTIVE_LIT : CubeSideState.INACTIVE_UNLIT;
        }
        return net.neoforged.neoforge.client.model.data.ModelData.of(SIDE_STATE_PROPERTY, sideStates);
    }

    public enum CubeSideState {
        ACTIVE_LIT, INACTIVE_UNLIT
    }

    /**
     * Returns the live client map itself, not a copy.
     */
    public Map<RelativeSide, Set<net.minecraft.resources.ResourceLocation>> getClientLocalCapabilities() {
        return clientLocalCapabilities;
    }

    public Map<RelativeSide, Set<net.minecraft.resources.ResourceLocation>> getClientRemoteCapabilities() {
        return clientRemoteCapabilities;
    }

    /**
     * Runs only on the client. Sides with no names, and FRONT, are left out. A side with one local
     * name and no remote names adds two lines: the side name with a colon, then "  Local: "
     * followed by that name.
     */
    @Override
    public void addLines(java.util.List<net.minecraft.network.chat.Component> list) {
        if (getLevel() == null || !getLevel().isClientSide) return;
        
        for (RelativeSide side : EnumUtils.SIDES) {
            if (side == RelativeSide.FRONT) continue;
            
            Set<net.minecraft.resources.ResourceLocation> local = clientLocalCapabilities.getOrDefault(side, java.util.Collections.emptySet());
            Set<net.minecraft.resources.ResourceLocation> remote = clientRemoteCapabilities.getOrDefault(side, java.util.Collections.emptySet());
            
            if (local.isEmpty() && remote.isEmpty()) continue;
            
            list.add(net.minecraft.network.chat.Component.literal(side.name() + ":"));
            
            if (!local.isEmpty()) {
                String capStr = local.stream().map(net.minecraft.resources.ResourceLocation::toString).collect(java.util.stream.Collectors.joining(", "));
                list.add(net.minecraft.network.chat.Component.literal("  Local: " + capStr));
            }
            if (!remote.isEmpty()) {
                String capStr = remote.stream().map(net.minecraft.resources.ResourceLocation::toString).collect(java.util.stream.Collectors.joining(", "));
                list.add(net.minecraft.network.chat.Component.literal("  Remote: " + capStr));
            }
        }
    }

}
