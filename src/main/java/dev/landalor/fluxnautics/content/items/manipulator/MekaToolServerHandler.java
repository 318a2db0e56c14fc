package dev.landalor.fluxnautics.content.items.manipulator;

import dev.landalor.fluxnautics.content.items.manipulator.MekaToolClientHandler.TargetType;
import dev.landalor.fluxnautics.registry.FNModules;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.FreeConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.common.util.StorageUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MekaToolServerHandler {
    private static final Map<ServerLevel, MekaToolServerHandler> MANAGERS = new ConcurrentHashMap<>();
    
    private final ServerLevel level;
    private final Map<UUID, DragSession> activeSessions = new ConcurrentHashMap<>();
    
    private MekaToolServerHandler(final ServerLevel level) {
        this.level = level;
    }
    
    public static MekaToolServerHandler get(final ServerLevel level) {
        return MANAGERS.computeIfAbsent(level, MekaToolServerHandler::new);
    }

    /** Extra reach beyond the pick range allowed on the server. */
    private static final double REACH_GRACE = 2.0;

    /** True if the main-hand item has the Field Manipulator Unit enabled. */
    public static boolean isModuleEnabled(final ServerPlayer player) {
        final ItemStack stack = player.getMainHandItem();
        if (!stack.isEmpty()) {
            final IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
            if (container != null) {
                return container.hasEnabled(FNModules.FIELD_MANIPULATOR_UNIT);
            }
        }
        return false;
    }

    private static double maxReachSqr() {
        final double reach = ModuleFieldManipulator.PICK_RANGE + REACH_GRACE;
        return reach * reach;
    }

    public void drag(final ServerPlayer player, final TargetType type, final UUID targetId,
                     final Vector3dc globalAnchor, final Vector3dc localAnchor, final Quaterniondc orientation) {
        DragSession s = this.activeSessions.get(player.getUUID());

        if (s == null) {
            if (!isModuleEnabled(player)) return;
            // First frame: validate the target exists and try to build a fresh session
            if (type == TargetType.SUBLEVEL) {
                final ServerSubLevelContainer container = SubLevelContainer.getContainer(this.level);
                if (container == null) return;

                final ServerSubLevel subLevel = (ServerSubLevel) container.getSubLevel(targetId);
                if (subLevel == null || subLevel.isRemoved()) return;

                // Measure reach from the player to the nearest point of the AABB rather than
                // its center, so large bodies can be grabbed at their edge.
                final BoundingBox3dc bb = subLevel.boundingBox();
                final double px = Mth.clamp(player.getX(), bb.minX(), bb.maxX());
                final double py = Mth.clamp(player.getY(), bb.minY(), bb.maxY());
                final double pz = Mth.clamp(player.getZ(), bb.minZ(), bb.maxZ());
                if (player.distanceToSqr(px, py, pz) > maxReachSqr()) return;

                // Size drives the per-tick hold cost and the throw cost.
                final double size = characteristicSize(subLevel);

                final DragSession session = new DragSession(player, subLevel, globalAnchor, localAnchor, orientation, size);
                clampSessionGoal(session); // the grab point might be beyond reach
                this.activeSessions.put(player.getUUID(), session);
            } else {
                // Entity grab
                final Entity e = this.level.getEntity(targetId);
                if (!(e instanceof final LivingEntity le) || !le.isAlive()) return;
                // Players (including the user) can't be grabbed.
                if (le instanceof ServerPlayer || le == player) return;

                if (le.distanceToSqr(player.getX(), player.getY(), player.getZ()) > maxReachSqr()) return;

                final double size = characteristicSize(le);
                final DragSession session = new DragSession(player, le, size);
                clampSessionGoal(session);
                this.activeSessions.put(player.getUUID(), session);
            }
            return;
        }

        if (!isModuleEnabled(player)) {
            stopDragging(player);
            return;
        }

        s.playerRelativeGoal.set(globalAnchor);
        clampSessionGoal(s); // the client may send a goal beyond reach

        if (s.type == TargetType.SUBLEVEL) {
            s.plotAnchor.set(localAnchor);
            s.orientation.set(orientation);
        } else {
            // Entities have no physics constraint, so each drag update moves them directly; tick() charges the hold.
            holdEntity(s, player);
        }
    }

    /** Keeps the goal within reach; a longer goal is shortened to the pick range along the same direction. */
    private static void clampSessionGoal(final DragSession s) {
        if (s.playerRelativeGoal.lengthSquared() > maxReachSqr()) {
            s.playerRelativeGoal.normalize(ModuleFieldManipulator.PICK_RANGE);
        }
    }

    public void throwTarget(final ServerPlayer player, TargetType targetType, final UUID targetID,
                            final Vector3dc impulse) {
        if (!isModuleEnabled(player)) return;

        // Release speed is capped slightly above the throw speed, so clients can't launch
        // with arbitrary velocity.
        final double maxImpulse = ModuleFieldManipulator.THROW_SPEED * 1.05;
        final Vector3d impulseVec = new Vector3d(impulse);
        if (impulseVec.lengthSquared() > maxImpulse * maxImpulse) {
            impulseVec.normalize(maxImpulse);
        }

        final DragSession s = this.activeSessions.remove(player.getUUID());
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(this.level);
        if (container == null) {
            if (s != null) s.onRemoved();
            return;
        }

        final double size;
        if (s != null) {
            targetType = s.type;
            size = s.size;
            // Check before releasing anything, an unaffordable throw keeps the grab instead of losing it.
            if (!drainEnergy(player, ModuleFieldManipulator.throwCost(size))) {
                this.activeSessions.put(player.getUUID(), s);
                return;
            }
            if (targetType == TargetType.SUBLEVEL) {
                if (s.constraint != null) {
                    s.constraint.remove();
                    s.constraint = null;
                }
                if (!s.subLevel.isRemoved()) {
                    impulseVec.mul(s.subLevel.getMassTracker().getMass());
                    container.physicsSystem().getPhysicsHandle(s.subLevel).applyLinearImpulse(impulseVec);
                }
            } else {
                final LivingEntity le = s.entity;
                if (le.isAlive()) {
                    le.setDeltaMovement(impulseVec.x(), impulseVec.y(), impulseVec.z());
                    le.hurtMarked = true;
                    le.resetFallDistance();
                }
            }

            s.onRemoved();
        } else {
            if (targetType == TargetType.SUBLEVEL) {
                final ServerSubLevel subLevel = (ServerSubLevel) container.getSubLevel(targetID);
                if (subLevel == null || subLevel.isRemoved()) return;

                final BoundingBox3dc bb = subLevel.boundingBox();
                final double px = Mth.clamp(player.getX(), bb.minX(), bb.maxX());
                final double py = Mth.clamp(player.getY(), bb.minY(), bb.maxY());
                final double pz = Mth.clamp(player.getZ(), bb.minZ(), bb.maxZ());
                if (player.distanceToSqr(px, py, pz) > maxReachSqr()) return;

                size = characteristicSize(subLevel);
                if (!drainEnergy(player, ModuleFieldManipulator.throwCost(size))) return;

                impulseVec.mul(subLevel.getMassTracker().getMass());
                container.physicsSystem().getPhysicsHandle(subLevel).applyLinearImpulse(impulseVec);
            } else {
                final Entity e = this.level.getEntity(targetID);
                if (!(e instanceof final LivingEntity le) || !le.isAlive()) return;
                // Players (including the user) can't be thrown.
                if (le instanceof ServerPlayer || le == player) return;

                if (le.distanceToSqr(player.getX(), player.getY(), player.getZ()) > maxReachSqr()) return;

                size = characteristicSize(le);
                if (!drainEnergy(player, ModuleFieldManipulator.throwCost(size))) return;

                le.setDeltaMovement(impulseVec.x(), impulseVec.y(), impulseVec.z());
                le.hurtMarked = true;
                le.resetFallDistance();
            }
        }
    }

    public void stopDragging(final ServerPlayer player) {
        final DragSession s = this.activeSessions.remove(player.getUUID());
        if (s != null) s.onRemoved();
    }
    
    public void tick() {
        final Iterator<Map.Entry<UUID, DragSession>> it = this.activeSessions.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, DragSession> e = it.next();
            final DragSession s = e.getValue();
            final ServerPlayer p = this.level.getServer().getPlayerList().getPlayer(e.getKey());

            if (p == null || !isModuleEnabled(p)) {
                s.onRemoved();
                it.remove();
                continue;
            }

            // Every held body is charged once per server tick; failing to pay drops the grab.
            if (!drainEnergy(p, ModuleFieldManipulator.dragCost(s.size))) {
                s.onRemoved();
                it.remove();
                continue;
            }

            // Entities have no physics step, so re-apply the hold movement here.
            // Sub-levels are driven every physics tick in physicsTick().
            if (s.type == TargetType.ENTITY) holdEntity(s, p);

            if (s.isStale()) {
                s.onRemoved();
                it.remove();
            }
        }
    }

    /** Drives held sub-levels; called once per physics step. */
    public void physicsTick(final SubLevelPhysicsSystem physicsSystem) {
        for (final DragSession s : this.activeSessions.values()) {
            if (s.type != TargetType.SUBLEVEL) continue;
            s.physicsTick(physicsSystem);
        }
    }

    /** Keeps a held entity at a fixed distance along the player's look direction. */
    private static void holdEntity(final DragSession s, final ServerPlayer player) {
        if (!s.entity.isAlive()) return;
        // A partial of 0 uses the player's previous-tick position.
        final double partial = 0.0;
        final double ex = Mth.lerp(partial, player.xOld, player.getX());
        final double ey = Mth.lerp(partial, player.yOld, player.getY()) + player.getEyeHeight();
        final double ez = Mth.lerp(partial, player.zOld, player.getZ());

        // Only the goal's length is used; the direction follows the player's look.
        final Vec3 look = player.getLookAngle();
        final double dist = s.playerRelativeGoal.length();
        final double tx = ex + look.x * dist;
        final double ty = ey + look.y * dist;
        final double tz = ez + look.z * dist;

        s.entity.setDeltaMovement(tx - s.entity.getX(), ty - s.entity.getY(), tz - s.entity.getZ());
        s.entity.setPos(tx, ty, tz);
        s.entity.hurtMarked = true;
        s.entity.resetFallDistance();
    }

    private static boolean drainEnergy(final ServerPlayer player, final long energy) {
        final ItemStack stack = player.getMainHandItem();
        final IEnergyContainer energyStorage = StorageUtils.getEnergyContainer(stack, 0);
        if (energyStorage != null) {
            final int cost = (int) Math.min(Integer.MAX_VALUE, energy);
            if (energyStorage.extract(cost, Action.SIMULATE, AutomationType.MANUAL) >= cost) {
                energyStorage.extract(cost, Action.EXECUTE, AutomationType.MANUAL);
                return true;
            }
        }
        return false;
    }

    /** Cube root of the bounding-box volume; bigger body = more energy. */
    private static double characteristicSize(final SubLevel subLevel) {
        final BoundingBox3dc bb = subLevel.boundingBox();
        return Math.cbrt(bb.volume());
    }

    /** Characteristic size for an entity: diagonal of its bounding-box width and height. */
    private static double characteristicSize(final LivingEntity e) {
        return Math.sqrt(e.getBbWidth() * e.getBbWidth() + e.getBbHeight() * e.getBbHeight());
    }
    
    private static final class DragSession {
        final TargetType type;
        final ServerPlayer player;

        // Sub-level data
        final ServerSubLevel subLevel; // null for entity sessions
        final Vector3d plotAnchor = new Vector3d();
        final Vector3d playerRelativeGoal = new Vector3d();
        final Vector3d localGoal = new Vector3d();
        final Quaterniond orientation = new Quaterniond();
        PhysicsConstraintHandle constraint = null;

        // Entity data
        final LivingEntity entity; // null for sub-level sessions
        final double size;

        DragSession(final ServerPlayer player, final ServerSubLevel subLevel,
                    final Vector3dc globalAnchor, final Vector3dc localAnchor,
                    final Quaterniondc orientation, final double size) {
            this.type = TargetType.SUBLEVEL;
            this.player = player;
            this.subLevel = subLevel;
            this.entity = null;
            this.size = size;
            this.playerRelativeGoal.set(globalAnchor);
            this.plotAnchor.set(localAnchor);
            this.orientation.set(orientation);
        }

        DragSession(final ServerPlayer player, final LivingEntity entity, final double size) {
            this.type = TargetType.ENTITY;
            this.player = player;
            this.entity = entity;
            this.subLevel = null;
            this.size = size;
            // The initial goal is the entity's current offset from the player.
            this.playerRelativeGoal.set(entity.getX() - player.getX(), entity.getY() - player.getY(), entity.getZ() - player.getZ());
        }

        /** Re-attaches the constraint and applies the goal, once per physics tick. */
        void physicsTick(final SubLevelPhysicsSystem physicsSystem) {
            if (this.subLevel.isRemoved()) return;

            // Tear down any existing constraint and re-attach at the current anchor.
            if (this.constraint != null) {
                this.constraint.remove();
                this.constraint = null;
            }
            this.attachConstraint(physicsSystem);

            // Stiff angular hold plus a softer linear drive toward the goal
            final float angStiff = 8000.0f;
            final float angDamp = 200.0f;
            final float linStiff = 6000.0f;
            final float linDamp = 150.0f;

            for (final ConstraintJointAxis a : ConstraintJointAxis.ANGULAR) {
                this.constraint.setMotor(a, 0.0, angStiff, angDamp, false, 0.0);
            }

            // Player position lerped between old and current so the held body doesn't jitter
            // when the player moves.
            final double partial = physicsSystem.getPartialPhysicsTick();
            final double ex = Mth.lerp(partial, this.player.xOld, this.player.getX());
            final double ey = Mth.lerp(partial, this.player.yOld, this.player.getY()) + this.player.getEyeHeight();
            final double ez = Mth.lerp(partial, this.player.zOld, this.player.getZ());

            // Convert the player-relative grab offset to a global target, then project into plot-local
            this.localGoal.set(this.playerRelativeGoal).add(ex, ey, ez);
            this.orientation.transformInverse(this.localGoal);
            this.constraint.setMotor(ConstraintJointAxis.LINEAR_X, this.localGoal.x(), linStiff, linDamp, false, 0.0);
            this.constraint.setMotor(ConstraintJointAxis.LINEAR_Y, this.localGoal.y(), linStiff, linDamp, false, 0.0);
            this.constraint.setMotor(ConstraintJointAxis.LINEAR_Z, this.localGoal.z(), linStiff, linDamp, false, 0.0);
        }

        private void attachConstraint(final SubLevelPhysicsSystem physicsSystem) {
            final PhysicsPipeline pipeline = physicsSystem.getPipeline();
            final FreeConstraintConfiguration cfg = new FreeConstraintConfiguration(
                    JOMLConversion.ZERO, this.plotAnchor, this.orientation
            );
            this.constraint = pipeline.addConstraint(null, this.subLevel, cfg);
        }

        /** A session is stale once its sub-level is removed or its entity is no longer alive. */
        boolean isStale() {
            if (this.type == TargetType.SUBLEVEL) {
                return this.subLevel.isRemoved();
            }
            return !this.entity.isAlive();
        }

        void onRemoved() {
            if (this.constraint != null) {
                this.constraint.remove();
                this.constraint = null;
            }
        }
    }
}
