package dev.landalor.fluxnautics.content.blocks.conduit.strand.server;

import dev.landalor.fluxnautics.content.blocks.conduit.AbstractConduitHolderBlockEntity;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * A rope of world-space points between a START and an END attachment. The first point is pinned
 * to START and the last to END, following the sublevels they sit on. The first segment rests at
 * the extension fraction and every other segment at one unit; segments may sag but not stretch.
 * Points are added and removed at the START end.
 */
public class ServerConduitStrand {
    private static final double GRAVITY = -9.81;
    private static final double DAMPING = 0.98;
    private static final int CONSTRAINT_ITERATIONS = 10;
    // Points that moved less than this since the last sync do not trigger another one.
    private static final double SYNC_THRESHOLD_SQR = 1.0e-3 * 1.0e-3;

    private final UUID id;
    private final boolean dropsItems;
    private final Map<ConduitAttachmentPoint, ConduitAttachment> attachments = new EnumMap<>(ConduitAttachmentPoint.class);
    private final List<Vector3d> points = new ObjectArrayList<>();
    private final List<Vector3d> previousPoints = new ObjectArrayList<>();
    private final List<Vector3d> syncedPoints = new ObjectArrayList<>();
    private final Set<UUID> trackingPlayers = new ObjectOpenHashSet<>();
    private double extension = 1.0;
    private boolean dirty = true;
    /**
     * Set once the stop packet for the current idle spell has gone out.
     */
    public boolean networkingStopped;

    private ServerConduitStrand(UUID id, boolean dropsItems) {
        this.id = id;
        this.dropsItems = dropsItems;
    }

    /**
     * A straight strand from start to end at rest length: whole-unit segments from the END side,
     * with the remainder in the first segment. Shorter than one unit gives a single slack segment.
     */
    public static ServerConduitStrand create(UUID id, Vector3dc start, Vector3dc end, boolean dropsItems) {
        ServerConduitStrand strand = new ServerConduitStrand(id, dropsItems);
        double length = start.distance(end);
        int segments = Math.max(1, (int) Math.ceil(length));
        strand.extension = segments == 1 ? 1.0 : length - (segments - 1);
        strand.addRawPoint(new Vector3d(start));
        for (int i = 1; i < segments; i++) {
            strand.addRawPoint(new Vector3d(start).lerp(end, (strand.extension + i - 1) / length));
        }
        strand.addRawPoint(new Vector3d(end));
        return strand;
    }

    private void addRawPoint(Vector3d point) {
        this.points.add(point);
        this.previousPoints.add(new Vector3d(point));
    }

    public UUID getId() {
        return this.id;
    }

    /**
     * Whether destroying the strand gives its conduit cores back.
     */
    public boolean dropsItems() {
        return this.dropsItems;
    }

    public @Nullable ConduitAttachment getAttachment(ConduitAttachmentPoint point) {
        return this.attachments.get(point);
    }

    public Collection<ConduitAttachment> getAttachments() {
        return this.attachments.values();
    }

    /**
     * Sets or replaces an end and snaps its pinned point there at once.
     */
    public void addAttachment(ServerLevel level, ConduitAttachmentPoint point, ConduitAttachment attachment) {
        this.attachments.put(point, attachment);
        Vector3d pinned = this.points.get(point == ConduitAttachmentPoint.START ? 0 : this.points.size() - 1);
        pinned.set(getAttachmentPosition(level, attachment));
        this.dirty = true;
    }

    /**
     * Players that already hold this strand's data. Cleared to have it sent to everyone again.
     */
    public Set<UUID> getTrackingPlayers() {
        return this.trackingPlayers;
    }

    public boolean isActive() {
        return this.attachments.containsKey(ConduitAttachmentPoint.START) && this.attachments.containsKey(ConduitAttachmentPoint.END);
    }

    public double getExtension() {
        return this.extension;
    }

    public void updateFirstSegmentExtension(double extension) {
        this.extension = extension;
    }

    /**
     * Actual length along the points.
     */
    public double getCurrentExtension() {
        double length = 0.0;
        for (int i = 1; i < this.points.size(); i++) {
            length += this.points.get(i - 1).distance(this.points.get(i));
        }
        return length;
    }

    public List<Vector3d> getPoints() {
        return this.points;
    }

    /**
     * Reels in: the second point becomes the pinned START point.
     */
    public void removeFirstPoint() {
        this.points.remove(0);
        this.previousPoints.remove(0);
        this.dirty = true;
    }

    /**
     * Reels out: the new point is pinned at START and the old first point becomes free.
     */
    public void addPoint(Vector3d point) {
        this.points.add(0, point);
        this.previousPoints.add(0, new Vector3d(point));
        this.dirty = true;
    }

    /**
     * One Verlet step under gravity, then the ends are pinned and the segments pulled back to
     * their rest lengths.
     */
    public void physicsTick(ServerLevel level, double timeStep) {
        int last = this.points.size() - 1;
        Vector3d step = new Vector3d();
        for (int i = 1; i < last; i++) {
            Vector3d point = this.points.get(i);
            Vector3d previous = this.previousPoints.get(i);
            step.set(point).sub(previous).mul(DAMPING);
            previous.set(point);
            point.add(step).add(0.0, GRAVITY * timeStep * timeStep, 0.0);
        }
        pin(level, 0, ConduitAttachmentPoint.START);
        pin(level, last, ConduitAttachmentPoint.END);

        Vector3d delta = new Vector3d();
        for (int iteration = 0; iteration < CONSTRAINT_ITERATIONS; iteration++) {
            for (int i = 0; i < last; i++) {
                Vector3d a = this.points.get(i);
                Vector3d b = this.points.get(i + 1);
                double restLength = i == 0 ? this.extension : 1.0;
                delta.set(b).sub(a);
                double distance = delta.length();
                if (distance <= restLength || distance == 0.0) continue;

                // Pinned ends do not move, so the free side takes the whole correction.
                boolean aFree = i != 0;
                boolean bFree = i + 1 != last;
                if (!aFree && !bFree) continue;
                delta.mul((distance - restLength) / distance);
                if (aFree && bFree) {
                    delta.mul(0.5);
                    a.add(delta);
                    b.sub(delta);
                } else if (aFree) {
                    a.add(delta);
                } else {
                    b.sub(delta);
                }
            }
        }
        updatePose();
    }

    private void pin(ServerLevel level, int index, ConduitAttachmentPoint point) {
        Vector3d position = getAttachmentPosition(level, this.attachments.get(point));
        this.previousPoints.get(index).set(this.points.get(index));
        this.points.get(index).set(position);
    }

    /**
     * The holder's attachment point, or the block centre without a holder, carried into the world
     * by the pose of the sublevel the attachment sits on.
     */
    private static Vector3d getAttachmentPosition(ServerLevel level, ConduitAttachment attachment) {
        BlockPos pos = attachment.blockAttachment();
        Vec3 local = level.getBlockEntity(pos) instanceof AbstractConduitHolderBlockEntity holder
                ? holder.getStrandHolder().getAttachmentPoint()
                : pos.getCenter();
        Vector3d position = JOMLConversion.toJOML(local);
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        SubLevel subLevel = container == null ? null : container.getSubLevel(attachment.subLevelID());
        return subLevel == null ? position : subLevel.logicalPose().transformPosition(position);
    }

    /**
     * Marks the strand for sync once a point count changed or any point moved past the threshold
     * since the last sync.
     */
    public void updatePose() {
        if (this.dirty) return;
        if (this.syncedPoints.size() != this.points.size()) {
            this.dirty = true;
            return;
        }
        for (int i = 0; i < this.points.size(); i++) {
            if (this.points.get(i).distanceSquared(this.syncedPoints.get(i)) > SYNC_THRESHOLD_SQR) {
                this.dirty = true;
                return;
            }
        }
    }

    public boolean needsSync() {
        return this.dirty;
    }

    public void justSynced() {
        this.syncedPoints.clear();
        for (Vector3d point : this.points) {
            this.syncedPoints.add(new Vector3d(point));
        }
        this.dirty = false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", this.id);
        tag.putBoolean("dropsItems", this.dropsItems);
        tag.putDouble("extension", this.extension);
        ListTag attachmentList = new ListTag();
        for (ConduitAttachment attachment : this.attachments.values()) {
            CompoundTag attachmentTag = new CompoundTag();
            attachmentTag.putString("point", attachment.point().name());
            if (attachment.subLevelID() != null) attachmentTag.putUUID("subLevel", attachment.subLevelID());
            attachmentTag.putLong("pos", attachment.blockAttachment().asLong());
            attachmentList.add(attachmentTag);
        }
        tag.put("attachments", attachmentList);
        // x, y, z of each point in order
        ListTag pointList = new ListTag();
        for (Vector3d point : this.points) {
            pointList.add(DoubleTag.valueOf(point.x));
            pointList.add(DoubleTag.valueOf(point.y));
            pointList.add(DoubleTag.valueOf(point.z));
        }
        tag.put("points", pointList);
        return tag;
    }

    public static ServerConduitStrand load(CompoundTag tag) {
        ServerConduitStrand strand = new ServerConduitStrand(tag.getUUID("id"), tag.getBoolean("dropsItems"));
        strand.extension = tag.getDouble("extension");
        ListTag attachmentList = tag.getList("attachments", Tag.TAG_COMPOUND);
        for (int i = 0; i < attachmentList.size(); i++) {
            CompoundTag attachmentTag = attachmentList.getCompound(i);
            ConduitAttachmentPoint point = ConduitAttachmentPoint.valueOf(attachmentTag.getString("point"));
            UUID subLevel = attachmentTag.hasUUID("subLevel") ? attachmentTag.getUUID("subLevel") : null;
            strand.attachments.put(point, new ConduitAttachment(point, subLevel, BlockPos.of(attachmentTag.getLong("pos"))));
        }
        ListTag pointList = tag.getList("points", Tag.TAG_DOUBLE);
        for (int i = 0; i + 2 < pointList.size(); i += 3) {
            strand.addRawPoint(new Vector3d(pointList.getDouble(i), pointList.getDouble(i + 1), pointList.getDouble(i + 2)));
        }
        return strand;
    }
}
