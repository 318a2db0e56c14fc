/*
 * Keeps one strand end per holder block entity in sync between the holder, the level's strand
 * manager and the clients. On the server, tick registers the owned strand, sends full strand data
 * to players as they come within range, and destroys the strand once a loaded far end no longer
 * carries its id. createConduit gives the strand to this end and only its id to the other end, and
 * destroyConduit detaches every holder still carrying that id. Both the saved tag and the update
 * tag carry the link (id and owner flag), but only the saved tag carries the strand itself. On the
 * client, data packets build a ClientConduitStrand, and an update tag without an id drops it.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.client.ClientConduitStrand;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ConduitAttachment;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ConduitAttachmentPoint;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerConduitStrand;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerLevelConduitManager;
import dev.landalor.fluxnautics.network.packets.conduit.ClientboundConduitDataPacket;
import dev.landalor.fluxnautics.network.packets.conduit.ClientboundConduitStoppedPacket;
import dev.landalor.fluxnautics.registry.FNItems;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import mekanism.common.tile.component.ITileComponent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * The strand end held by a conduit holder. The owning end (START) keeps the server strand, saves it
 * and registers it with the level's manager; the other end (END) keeps only its id. On the client
 * the owner also keeps the strand copy received from the server.
 */
public class TileComponentConduitStrandHolder<T extends AbstractConduitHolderBlockEntity> implements ITileComponent {
    // Players within this distance of the owner receive its strand.
    private static final double TRACKING_RANGE = 128.0;
    // Each strand costs two conduit cores.
    private static final int CORES_PER_CONDUIT = 2;

    /**
     * The block entity this component registers with. It supplies the level, position, attachment
     * point and the save and update hooks.
     */
    private final T tile;
    /**
     * Non-null only on the owning end. It is set by takeOwnedStrand, or by deserialize when the
     * owner flag was saved.
     */
    private @Nullable ServerConduitStrand ownedStrand;
    /**
     * Set on both ends of a strand. The non-owning end uses it to look the strand up in the
     * manager, and destroyConduit compares it to decide which holders to detach.
     */
    private @Nullable UUID attachedId;
    private boolean owner;
    /**
     * Client-side only. It is replaced whenever a packet names a different strand id.
     */
    private @Nullable ClientConduitStrand clientStrand;

    public TileComponentConduitStrandHolder(T tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    /**
     * Server tick: keeps the owned strand registered, sends it to players that came into range,
     * and destroys the strand when the holder at the far end is gone.
     */
    public void tick() {
        if (!(this.tile.getLevel() instanceof ServerLevel level)) return;
        if (this.ownedStrand != null) {
            // This runs every tick, not only in takeOwnedStrand, because deserialize loads the
            // strand without registering it; the first server tick after loading adds it.
            ServerLevelConduitManager.getOrCreate(level).addStrand(this.ownedStrand);
            // This is the strand's own set and is changed in place, so the record of who has the
            // data survives between ticks.
            Set<UUID> sent = this.ownedStrand.getTrackingPlayers();
            Set<UUID> inRange = new ObjectOpenHashSet<>();
            for (ServerPlayer player : getStrandTrackingPlayers()) {
                inRange.add(player.getUUID());
                // Set.add is true only for a player not already in the set, so the full data
                // packet goes out once each time a player enters range, not every tick.
                if (sent.add(player.getUUID())) {
                    PacketDistributor.sendToPlayer(player, makeUpdatePacket());
                }
            }
            // Players who left range are dropped from the set. If player B walks away, the set
            // shrinks to {A}, and when B returns, add succeeds and B is sent the data again.
            sent.retainAll(inRange);
        }

        // For a non-owning end the strand comes from the manager by id. A null result means there
        // is nothing to check this tick.
        ServerConduitStrand strand = getAttachedStrand();
        if (strand == null) return;
        // The owner sits at START, so it watches END; the other end watches START.
        ConduitAttachment remote = strand.getAttachment(this.owner ? ConduitAttachmentPoint.END : ConduitAttachmentPoint.START);
        if (remote == null) return;
        BlockPos remotePos = remote.blockAttachment();
        // An unloaded far end may still be there, so only a loaded one is checked.
        if (level.isLoaded(remotePos) && !(level.getBlockEntity(remotePos) instanceof AbstractConduitHolderBlockEntity be
                && strand.getId().equals(be.getStrandHolder().getAttachedConduitId()))) {
            // This is triggered by the far end, so no player is passed and any cores drop at the
            // far end's block centre.
            destroyConduit(null, remotePos.getCenter(), true);
        }
    }

    /**
     * On the client, or without an id, only an owned strand can be returned; there is no manager
     * lookup.
     */
    public @Nullable ServerConduitStrand getAttachedStrand() {
        if (this.ownedStrand != null) return this.ownedStrand;
        if (this.attachedId != null && this.tile.getLevel() instanceof ServerLevel level) {
            return ServerLevelConduitManager.getOrCreate(level).getStrand(this.attachedId);
        }
        return null;
    }

    public @Nullable ServerConduitStrand getOwnedStrand() {
        return this.ownedStrand;
    }

    public boolean ownsConduit() {
        return this.owner;
    }

    public boolean isAttached() {
        return this.attachedId != null;
    }

    public @Nullable UUID getAttachedConduitId() {
        return this.attachedId;
    }

    /**
     * Lets go of the strand without destroying it. An owned strand leaves the level's manager.
     */
    public void detachConduit() {
        // Only the owner unregisters the strand. A non-owning end just forgets the id and leaves
        // the strand in the manager.
        if (this.ownedStrand != null && this.tile.getLevel() instanceof ServerLevel level) {
            ServerLevelConduitManager.getOrCreate(level).removeStrand(this.ownedStrand);
        }
        this.ownedStrand = null;
        this.attachedId = null;
        this.owner = false;
        // The client copy is cleared too, and changed() then saves the holder and pushes the new
        // link to clients.
        this.clientStrand = null;
        changed();
    }

    public void takeOwnedStrand(ServerConduitStrand strand) {
        this.ownedStrand = strand;
        this.attachedId = strand.getId();
        this.owner = true;
        if (this.tile.getLevel() instanceof ServerLevel level) {
            ServerLevelConduitManager.getOrCreate(level).addStrand(strand);
        }
        changed();
    }

    /**
     * This makes this holder the non-owning end. Any strand it held is dropped without being
     * removed from the manager.
     */
    public void restoreAttachedConduitId(UUID id) {
        this.ownedStrand = null;
        this.attachedId = id;
        this.owner = false;
        changed();
    }

    /**
     * Ties a new strand from this holder (START, the owner) to the other (END). Refused when both
     * are the same, either is already attached, they are in different levels, or the ends are
     * further apart than the configured maximum length.
     */
    public boolean createConduit(TileComponentConduitStrandHolder<?> other, boolean dropItem) {
        // Both ends must be free, so one holder never carries two strands.
        if (other == this || isAttached() || other.isAttached()) return false;
        if (!(this.tile.getLevel() instanceof ServerLevel level) || other.tile.getLevel() != level) return false;

        // Both ends are projected out of any sublevel, so the length check and the strand's points
        // are in world space. For example, with a configured maximum of 16 and ends 20 apart, the
        // strand is refused.
        Vector3d start = JOMLConversion.toJOML(Sable.HELPER.projectOutOfSubLevel(level, getAttachmentPoint()));
        Vector3d end = JOMLConversion.toJOML(Sable.HELPER.projectOutOfSubLevel(level, other.getAttachmentPoint()));
        if (start.distance(end) > FluxnauticsConfig.common.conduitsMaxLength.get()) return false;

        ServerConduitStrand strand = ServerConduitStrand.create(UUID.randomUUID(), start, end, dropItem);
        // addAttachment snaps the pinned end points to each holder's current attachment position
        // as it records the end.
        strand.addAttachment(level, ConduitAttachmentPoint.START, attachmentOf(ConduitAttachmentPoint.START, this));
        strand.addAttachment(level, ConduitAttachmentPoint.END, attachmentOf(ConduitAttachmentPoint.END, other));
        // The owner is set first, then the other end learns the id. Each call saves and syncs its
        // own holder.
        takeOwnedStrand(strand);
        other.restoreAttachedConduitId(strand.getId());
        return true;
    }

    private static ConduitAttachment attachmentOf(ConduitAttachmentPoint point, TileComponentConduitStrandHolder<?> holder) {
        BlockPos pos = holder.tile.getBlockPos();
        SubLevel subLevel = Sable.HELPER.getContaining(holder.tile.getLevel(), pos);
        // A null sublevel id marks a holder in the main level.
        return new ConduitAttachment(point, subLevel == null ? null : subLevel.getUniqueId(), pos);
    }

    /**
     * Removes the strand and frees both ends. Its cores drop at pos when drop is set and the strand
     * was paid for.
     */
    public void destroyConduit(@Nullable ServerPlayer player, Vec3 pos, boolean drop) {
        // This can be called from either end, because a non-owning end finds the strand through
        // the manager.
        ServerConduitStrand strand = getAttachedStrand();
        if (strand == null || !(this.tile.getLevel() instanceof ServerLevel level)) return;

        // The strand is removed here even when this is the non-owning end, whose detachConduit
        // would not remove it.
        ServerLevelConduitManager.getOrCreate(level).removeStrand(strand);
        for (ConduitAttachment attachment : strand.getAttachments()) {
            if (level.getBlockEntity(attachment.blockAttachment()) instanceof AbstractConduitHolderBlockEntity be) {
                TileComponentConduitStrandHolder<?> holder = be.getStrandHolder();
                // A holder at a recorded position that now carries a different strand is left
                // alone.
                if (strand.getId().equals(holder.getAttachedConduitId())) holder.detachConduit();
            }
        }
        // This end may sit at neither recorded position, e.g. mid-move.
        if (strand.getId().equals(this.attachedId)) detachConduit();

        // Cores drop only when the caller asks and the strand was created with drops enabled.
        if (drop && strand.dropsItems()) {
            level.addFreshEntity(new ItemEntity(level, pos.x, pos.y, pos.z, new ItemStack(FNItems.CONDUIT_CORE, CORES_PER_CONDUIT)));
        }
    }

    /**
     * This is in the holder's own space, which is plot space inside a sublevel. Callers project it
     * out when they need world space.
     */
    public Vec3 getAttachmentPoint() {
        return this.tile.getAttachmentPoint(this.tile.getBlockPos(), this.tile.getBlockState());
    }

    public @Nullable ClientConduitStrand getClientStrand() {
        return this.clientStrand;
    }

    public void receiveClientStrand(int interpolationTick, List<Vector3d> points, UUID uuid, @Nullable BlockPos startAttachment, @Nullable BlockPos endAttachment) {
        // A fresh copy is made when the id changes, so points from a different strand are never
        // interpolated into this one.
        if (this.clientStrand == null || !this.clientStrand.id.equals(uuid)) {
            this.clientStrand = new ClientConduitStrand(uuid);
        }
        this.clientStrand.update(interpolationTick, points, startAttachment, endAttachment);
    }

    public void receiveClientStrandStopped() {
        if (this.clientStrand != null) {
            // The copy is kept, and its points settle in place rather than disappear.
            this.clientStrand.stop();
        }
    }

    /**
     * Server players within range of this holder's world position.
     */
    public Iterable<ServerPlayer> getStrandTrackingPlayers() {
        List<ServerPlayer> players = new ObjectArrayList<>();
        // A client level gets an empty list.
        if (!(this.tile.getLevel() instanceof ServerLevel level)) return players;
        // The holder's centre is projected into world space so it is compared with the players'
        // world positions. The squared comparison against 16384 (128²) avoids a square root.
        Vec3 center = Sable.HELPER.projectOutOfSubLevel(level, this.tile.getBlockPos().getCenter());
        for (Player player : level.players()) {
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.distanceToSqr(center) <= TRACKING_RANGE * TRACKING_RANGE) {
                players.add(serverPlayer);
            }
        }
        return players;
    }

    /**
     * Sends to every player tracking this holder's strand.
     */
    public PacketSink getStrandPacketSink() {
        // The player list is rebuilt on each send, so each packet reaches whoever is in range at
        // that moment.
        return packet -> {
            for (ServerPlayer player : getStrandTrackingPlayers()) {
                PacketDistributor.sendToPlayer(player, packet);
            }
        };
    }

    /**
     * The owned strand's points and ends, addressed to this holder. Only valid on the owner.
     */
    public ClientboundConduitDataPacket makeUpdatePacket() {
        ServerConduitStrand strand = getAttachedStrand();
        List<Vector3d> points = new ObjectArrayList<>();
        // The points are copied because physicsTick keeps changing the strand's vectors after the
        // packet is built.
        for (Vector3d point : strand.getPoints()) {
            points.add(new Vector3d(point));
        }
        ConduitAttachment start = strand.getAttachment(ConduitAttachmentPoint.START);
        ConduitAttachment end = strand.getAttachment(ConduitAttachmentPoint.END);
        // The packet is addressed by this holder's position, and the game time stamps the snapshot
        // for client interpolation.
        return new ClientboundConduitDataPacket((int) this.tile.getLevel().getGameTime(), this.tile.getBlockPos(), strand.getId(), points,
                start == null ? null : start.blockAttachment(), end == null ? null : end.blockAttachment());
    }

    /**
     * Only the position is needed; the client finds the holder there and stops its copy.
     */
    public ClientboundConduitStoppedPacket makeStopPacket() {
        return new ClientboundConduitStoppedPacket(this.tile.getBlockPos());
    }

    private void changed() {
        this.tile.markForSave();
        // The holder is always marked for saving, but an update is sent only from a server-side
        // holder that has a level.
        if (this.tile.getLevel() != null && !this.tile.isRemote()) {
            this.tile.sendUpdatePacket();
        }
    }

    @Override
    public String getComponentKey() {
        // The update tag nests the link under this key.
        return "conduitStrand";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider provider) {
        CompoundTag tag = writeLink();
        if (this.ownedStrand != null) {
            // Only the owner has a strand to write; the other end saves just its link.
            tag.put("strand", this.ownedStrand.save());
        }
        return tag;
    }

    @Override
    public void deserialize(CompoundTag nbt, HolderLookup.Provider provider) {
        readLink(nbt);
        // The strand is read only when the owner flag is set. It is registered later by tick, not
        // here.
        this.ownedStrand = this.owner && nbt.contains("strand") ? ServerConduitStrand.load(nbt.getCompound("strand")) : null;
    }

    /**
     * Clients only learn whether this end is attached and whether it owns the strand.
     */
    @Override
    public void addToUpdateTag(CompoundTag updateTag) {
        // The strand points never travel in the update tag; they arrive through data packets.
        updateTag.put(getComponentKey(), writeLink());
    }

    @Override
    public void readFromUpdateTag(CompoundTag updateTag) {
        readLink(updateTag.getCompound(getComponentKey()));
        // Losing the id removes the client copy, so the renderer stops drawing a detached strand.
        if (this.attachedId == null) {
            this.clientStrand = null;
        }
    }

    private CompoundTag writeLink() {
        CompoundTag tag = new CompoundTag();
        // The key is left out when there is no id, and readLink reads a missing key back as null.
        if (this.attachedId != null) tag.putUUID("attached", this.attachedId);
        tag.putBoolean("owner", this.owner);
        return tag;
    }

    private void readLink(CompoundTag tag) {
        this.attachedId = tag.hasUUID("attached") ? tag.getUUID("attached") : null;
        this.owner = tag.getBoolean("owner");
    }

    @FunctionalInterface
    public interface PacketSink {
        /**
         * This is used by getStrandPacketSink, which sends each packet to every player in range.
         */
        void sendPacket(CustomPacketPayload packet);
    }
}
