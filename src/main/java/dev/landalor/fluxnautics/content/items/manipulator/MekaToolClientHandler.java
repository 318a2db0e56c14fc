/*
 * Client-side input handling for a tool module that grabs a living entity or a sub-level, holds it
 * at a distance along the player's view, and rotates, pushes, pulls, releases or throws it by
 * sending packets to the server. The MouseHandler callbacks all act on one shared handler instance
 * and its single dragSession: right press starts or ends a session, left press throws, Tab plus
 * mouse motion rotates, and scrolling changes distance. While a session exists, each tick call
 * streams the target's anchor and orientation to the server. Every callback and tick first checks
 * that the module is active and ends any session if it is not.
 */
package dev.landalor.fluxnautics.content.items.manipulator;

import dev.landalor.fluxnautics.FluxnauticsClient;
import dev.landalor.fluxnautics.api.interaction.InteractCallback;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorDragPacket;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorStopPacket;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorThrowPacket;
import dev.landalor.fluxnautics.registry.FNModules;
import dev.landalor.fluxnautics.util.FNDistUtil;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.UUID;

import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.AxisAngle4d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.lwjgl.glfw.GLFW;

public class MekaToolClientHandler {

    /**
     * Scratch output vector for transformPosition in startDragSubLevel, reused so that call does
     * not allocate a new vector.
     */
    private Vector3d tempVec = new Vector3d();
    private Vector3d tempVec2 = new Vector3d();

    /**
     * Null when nothing is held. Only one target is held at a time. Every callback and tick read
     * this field, and only stopDragging clears it.
     */
    private ClientDragSession dragSession = null;

    /**
     * Returns true only when the main-hand stack is non-empty, has a module container, and has the
     * field manipulator module enabled. An empty hand or an item without modules gives false.
     */
    public static boolean isModuleActive(Player player) {
        ItemStack stack = player.getMainHandItem();
        if (!stack.isEmpty()) {
            IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
            return container != null && container.hasEnabled(FNModules.FIELD_MANIPULATOR_UNIT);
        }
        return false;
    }

    /**
     * Each callback fetches the shared handler from FluxnauticsClient. Returning Result(true)
     * consumes the input, and the interface's default result passes the input on.
     */
    public static class MouseHandler implements InteractCallback {

        @Override
        public Result onAttack(int button, int action, KeyMapping key) {
            MekaToolClientHandler handler = FluxnauticsClient.MEKA_TOOL_CLIENT_HANDLER;
            LocalPlayer player = Minecraft.getInstance().player;

            // Switching items or disabling the module mid-drag ends the session, so the server
            // stops moving the target.
            if (!isModuleActive(player)) {
                if (handler.dragSession != null) handler.stopDragging();
                return InteractCallback.super.onAttack(button, action, key);
            }

            // Only press events act. Releases and repeats get default handling.
            if (action != GLFW.GLFW_PRESS) {
                return InteractCallback.super.onAttack(button, action, key);
            }

            // If already dragging, throw the object
            if (handler.dragSession != null) {
                // While dragging, a left press throws the held target along the look direction at
                // THROW_SPEED and then ends the session. The UUID comes from whichever field
                // matches the session's type.
                TargetType type = handler.dragSession.type;
                UUID targetId = type == TargetType.SUBLEVEL
                        ? handler.dragSession.subLevel.getUniqueId()
                        : handler.dragSession.entity.getUUID();

                Vec3 lookDir = player.getLookAngle();
                Vec3 impulse = lookDir.scale(ModuleFieldManipulator.THROW_SPEED);
                ServerboundManipulatorThrowPacket.send(type, targetId, JOMLConversion.toJOML(impulse));

                handler.stopDragging();
                return new Result(true);
            }

            // Not dragging: LMB targets whatever is under the cursor
            UUID targetId;
            TargetType type;

            // A live entity under the crosshair takes precedence over a block. Dead entities and
            // the player itself are skipped.
            HitResult hit = Minecraft.getInstance().hitResult;
            if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity living
                    && living.isAlive() && living != player) {
                type = TargetType.ENTITY;
                targetId = living.getUUID();
            } else {
                // Picks blocks up to PICK_RANGE with partial tick 1.0 and ignores fluids. A block
                // hit counts only if it lies inside a sub-level; ordinary world blocks fall back
                // to default handling.
                HitResult rayTrace = player.pick(ModuleFieldManipulator.PICK_RANGE, 1.0f, false);
                if (rayTrace instanceof BlockHitResult blockHitResult && blockHitResult.getType() != HitResult.Type.MISS) {
                    Vec3 pos = rayTrace.getLocation();
                    ClientSubLevel subLevel = Sable.HELPER.getContainingClient(pos);
                    if (subLevel == null) return InteractCallback.super.onAttack(button, action, key);
                    type = TargetType.SUBLEVEL;
                    targetId = subLevel.getUniqueId();
                } else {
                    return InteractCallback.super.onAttack(button, action, key);
                }
            }

            // Throw at whatever is under cursor
            Vec3 lookDir = player.getLookAngle();
            Vec3 impulse = lookDir.scale(ModuleFieldManipulator.THROW_SPEED);
            ServerboundManipulatorThrowPacket.send(type, targetId, JOMLConversion.toJOML(impulse));
            return new Result(true);
        }

        @Override
        public Result onUse(int button, int action, KeyMapping key) {
            MekaToolClientHandler handler = FluxnauticsClient.MEKA_TOOL_CLIENT_HANDLER;
            LocalPlayer player = Minecraft.getInstance().player;
            assert player != null;

            if (!isModuleActive(player)) {
                if (handler.dragSession != null) handler.stopDragging();
                return InteractCallback.super.onUse(button, action, key);
            }

            // A right press toggles the grab: a second press while dragging releases the target
            // without throwing it.
            if (action != GLFW.GLFW_PRESS) {
                return InteractCallback.super.onUse(button, action, key);
            }

            // If already dragging, release
            if (handler.dragSession != null) {
                handler.stopDragging();
                return new Result(true);
            }

            // Check for living entity under crosshair first
            HitResult hit = Minecraft.getInstance().hitResult;
            if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity living
                    && living.isAlive() && living != player) {
                handler.startDragEntity(living);
                return new Result(true);
            }

            HitResult rayTrace = player.pick(ModuleFieldManipulator.PICK_RANGE, 1.0f, false);

            // Unlike onAttack, a miss or a block outside any sub-level still returns true, so the
            // press is consumed whenever the module is active.
            if (!(rayTrace instanceof BlockHitResult blockHitResult) || rayTrace.getType() == HitResult.Type.MISS) {
                return new Result(true);
            }

            Vec3 pos = rayTrace.getLocation();
            ClientSubLevel subLevel = Sable.HELPER.getContainingClient(pos);
            if (subLevel == null) {
                return new Result(true);
            }

            // The clicked block's position becomes the grab point inside the sub-level.
            handler.startDragSubLevel(subLevel, blockHitResult.getBlockPos(), player);
            return new Result(true);
        }

        @Override
        public Result onMouseMove(double xDelta, double yDelta) {
            MekaToolClientHandler handler = FluxnauticsClient.MEKA_TOOL_CLIENT_HANDLER;
            LocalPlayer player = Minecraft.getInstance().player;
            assert player != null;

            if (!isModuleActive(player)) {
                if (handler.dragSession != null) handler.stopDragging();
                return InteractCallback.super.onMouseMove(xDelta, yDelta);
            }

            // Mouse motion changes only a sub-level's orientation. Entity drags always send an
            // identity orientation from tick.
            if (handler.dragSession == null || handler.dragSession.type != TargetType.SUBLEVEL) {
                return InteractCallback.super.onMouseMove(xDelta, yDelta);
            }

            // Rotation mode: tab held
            if (!isRotateHeld()) {
                return InteractCallback.super.onMouseMove(xDelta, yDelta);
            }

            // The view vector at pitch 0 with yaw minus 90 is a horizontal axis sideways to the
            // player's facing, and it serves as the pitch axis.
            Vec3 yawRot = player.calculateViewVector(0.0f, player.getYRot() - 90.0f);

            Quaterniond toRotate = handler.dragSession.orientation;
            double dragScale = 1.0;
            // The mouse delta is converted from degrees to radians with a scale of 1.0, so xDelta
            // 10 turns the object by about 0.1745 rad.
            double dYaw = Math.toRadians(xDelta) * dragScale;

            toRotate.rotateLocalY(dYaw);

            // The pitch quaternion is premultiplied, so it applies after the existing orientation,
            // around the player's sideways axis rather than one of the object's own axes.
            double dPitch = Math.toRadians(-yDelta) * dragScale;
            Quaterniond pitch = new Quaterniond(new AxisAngle4d(dPitch, yawRot.x, yawRot.y, yawRot.z));
            toRotate.premul(pitch);

            // The move is consumed, so while Tab is held the mouse turns the object instead of
            // getting default handling.
            return new Result(true);
        }

        @Override
        public Result onScroll(double scrollDeltaX, double scrollDeltaY) {
            MekaToolClientHandler handler = FluxnauticsClient.MEKA_TOOL_CLIENT_HANDLER;
            LocalPlayer player = Minecraft.getInstance().player;
            assert player != null;

            if (!isModuleActive(player)) {
                if (handler.dragSession != null) handler.stopDragging();
                return InteractCallback.super.onScroll(scrollDeltaX, scrollDeltaY);
            }

            if (handler.dragSession == null) {
                return InteractCallback.super.onScroll(scrollDeltaX, scrollDeltaY);
            }

            double dist = handler.dragSession.distance;
            boolean sprint = Minecraft.getInstance().options.keySprint.isDown();
            // The step grows with distance and with sprint. For example, at dist 30, sqrt(3)≈1.73,
            // so one scroll notch moves the target 30 + 0.5·1.73 ≈ 30.87; with sprint held the
            // step is four times larger, ≈ 3.46. At dist 10 or less the multiplier stays at 1,
            // giving a 0.5 step.
            double multiplier = Mth.clamp(Math.pow(dist / 10.0, 0.5), 1, 5) * (sprint ? 4 : 1);
            handler.dragSession.distance = clampDistance(dist + scrollDeltaY * 0.5 * multiplier);
            return new Result(true);
        }
    }

    /**
     * Ends the session when the module is inactive or the target has been removed or has died;
     * otherwise it sends one drag packet per call.
     */
    public void tick() {
        Player player = FNDistUtil.getClientPlayer();
        if (this.dragSession == null) {
            return;
        }

        if (!isModuleActive(player)) {
            stopDragging();
            return;
        }

        if (this.dragSession.type == TargetType.SUBLEVEL) {
            if (this.dragSession.subLevel.isRemoved()) {
                stopDragging();
                return;
            }
        } else {
            if (!this.dragSession.entity.isAlive()) {
                stopDragging();
                return;
            }
        }

        Vec3 lookAngle = player.getLookAngle();
        // Only the offset from the player along the look direction is sent, not a world position:
        // at distance 8, looking straight ahead along +Z gives (0, 0, 8).
        Vec3 look = lookAngle.scale(this.dragSession.distance);
        Vector3dc globalAnchor = JOMLConversion.toJOML(look);

        // Entity sessions store null orientation and anchor, so identity and zero are substituted
        // to give the packet non-null values.
        Quaterniondc orientation = this.dragSession.type == TargetType.SUBLEVEL
                ? this.dragSession.orientation : new Quaterniond();

        Vector3dc localAnchor = this.dragSession.type == TargetType.SUBLEVEL
                ? this.dragSession.localAnchor : new Vector3d();

        ServerboundManipulatorDragPacket.send(this.dragSession.type,
                this.dragSession.type == TargetType.SUBLEVEL
                        ? this.dragSession.subLevel.getUniqueId() : this.dragSession.entity.getUUID(),
                globalAnchor, localAnchor, orientation);
    }

    /**
     * The guard makes repeated calls harmless, so the stop packet goes out at most once per
     * session. The packet carries no target id.
     */
    private void stopDragging() {
        if (this.dragSession == null) {
            return;
        }
        ServerboundManipulatorStopPacket.send();
        this.dragSession = null;
    }

    private void startDragEntity(LivingEntity entity) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Distance runs from the player's eyes to the entity's position() point, clamped to the
        // allowed range.
        double distance = clampDistance(player.getEyePosition().distanceTo(entity.position()));
        this.dragSession = new ClientDragSession(entity, distance);
    }

    private void startDragSubLevel(SubLevel subLevel, BlockPos clickPos, LocalPlayer player) {
        // The grab point is the centre of the clicked block in the sub-level's local coordinates.
        // The orientation is copied into a new quaternion, so rotating it in onMouseMove leaves
        // the pose's own quaternion untouched.
        Vector3d local = JOMLConversion.atCenterOf(clickPos);
        Quaterniond orientation = new Quaterniond(subLevel.logicalPose().orientation());

        // Transforms the local anchor into world space with the logical pose, then measures from
        // the eyes to that point.
        double distance = clampDistance(player.getEyePosition().distanceTo(JOMLConversion.toMojang(subLevel.logicalPose().transformPosition(local, this.tempVec))));

        this.dragSession = new ClientDragSession(subLevel, local, orientation, distance);
    }

    private static double clampDistance(double distance) {
        // Keeps the hold distance within 2 to 32 blocks, so 1.5 becomes 2 and 40 becomes 32.
        return Math.clamp(distance, 2, 32);
    }

    /**
     * Reads Tab directly through GLFW on the game window rather than through a key mapping.
     */
    private static boolean isRotateHeld() {
        long windowId = Minecraft.getInstance().getWindow().getWindow();
        return GLFW.glfwGetKey(windowId, GLFW.GLFW_KEY_TAB) == GLFW.GLFW_PRESS;
    }

    public enum TargetType {
        SUBLEVEL,
        ENTITY,
    }

    /**
     * Each constructor fills the fields for one target type and sets the other type's fields to
     * null. Only distance is reassigned, and orientation is changed in place by onMouseMove.
     */
    public static final class ClientDragSession {
        final TargetType type;
        final SubLevel subLevel;
        final Vector3dc localAnchor;
        final Quaterniond orientation;
        final LivingEntity entity;
        double distance;

        private ClientDragSession(SubLevel subLevel, Vector3dc localAnchor, Quaterniond orientation, double distance) {
            this.type = TargetType.SUBLEVEL;
            this.subLevel = subLevel;
            this.localAnchor = localAnchor;
            this.orientation = orientation;
            this.entity = null;
            this.distance = distance;
        }

        private ClientDragSession(LivingEntity entity, double distance) {
            this.type = TargetType.ENTITY;
            this.entity = entity;
            this.subLevel = null;
            this.localAnchor = null;
            this.orientation = null;
            this.distance = distance;
        }
    }
}
