/*
 * Client-side controller for the drone remote. Each tick it reads the drone modes held in both
 * hands and eases an extension value toward 1 while opening and back to 0 otherwise. It also runs
 * a first-person flight session: the camera moves onto a drone, the player's input is frozen, and
 * key input and rotation go to the server once per player tick. The nested callback class feeds
 * mouse presses, mouse movement, Escape and scroll into the shared handler instance held by
 * FluxnauticsClient. It sets the leftClick flag that tick() turns into assist packets aimed at
 * what the camera is looking at. onAttack reads the holding pairs, which only tick() fills in, so
 * tick() must have run first.
 */
package dev.landalor.fluxnautics.content.items.drone;

import dev.landalor.fluxnautics.FluxnauticsClient;
import dev.landalor.fluxnautics.api.interaction.InteractCallback;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneAssistPacket;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneDataPacket;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneStartStopPacket;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.util.FNDistUtil;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.Pair;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public class MekaRobitClientHandler {
    /**
     * extension moves a quarter of the remaining gap toward targetExtension each tick;
     * previousExtension holds its value from before the latest step.
     */
    public float extension = 0f;
    public float previousExtension = 0f;
    public float targetExtension = 0f;
    public Quaternionf lastCubeOrientation = new Quaternionf();
    private State state = State.PASSIVE;
    private MekaRobitItem.DroneMode mode = MekaRobitItem.DroneMode.PATROL;
    /**
     * Two pairs of (mode, drone) from MekaRobitItem.getBothHandDroneModes, rebuilt every tick;
     * holdingRemote is true when either pair has a drone present.
     */
    private Pair<Pair<Optional<MekaRobitItem.DroneMode>, Optional<EntityMekaRobit>>, Pair<Optional<MekaRobitItem.DroneMode>, Optional<EntityMekaRobit>>> holding;
    private boolean holdingRemote;
    /**
     * Starts at -1 so the first tick always counts as a new player tick and may send.
     */
    private int lastSentTick = -1;

    // FPV State
    private boolean isAssisting = false;
    private ClientFlightSession flightSession;
    /**
     * The player's real Input, held while FrozenInput replaces it during flight and handed back in
     * exitFPV.
     */
    private net.minecraft.client.player.Input savedInput;

    // Temporary vectors to avoid allocation
    private Vector3f tempVec1 = new Vector3f();
    /**
     * tempVec2 receives the JOML conversion of a target point and tempVec1 is its float copy
     * placed in assist packets; both are overwritten on every send.
     */
    private Vector3d tempVec2 = new Vector3d();
    /**
     * leftClick mirrors whether the attack button is held while a remote with a bound drone is in
     * hand; onAttack writes it and tick() reads it.
     */
    private boolean leftClick = false;
    private boolean rightClick = false;

    /**
     * isActive turns false once the drone dies or is removed, or the player is null or dead;
     * tick() then ends the session.
     */
    public record ClientFlightSession(LocalPlayer player, EntityMekaRobit entity) {
        public boolean isActive() {
            return entity != null && entity.isAlive() && !entity.isRemoved() && player != null && player.isAlive();
        }
    }

    public boolean isInFPV() {
        return flightSession != null && flightSession.isActive();
    }

    public EntityMekaRobit getFPVDrone() {
        return flightSession != null ? flightSession.entity() : null;
    }

    /**
     * Returns early only for a session that is still active, so a stale inactive session is simply
     * replaced. The input is saved before it is swapped so exitFPV can restore it.
     */
    public void enterFPV(LocalPlayer player, EntityMekaRobit drone) {
        if (isInFPV()) return;

        Minecraft mc = Minecraft.getInstance();

        // Swap input to freeze player
        savedInput = player.input;
        player.input = new FrozenInput(mc.options);

        flightSession = new ClientFlightSession(player, drone);

        // Force camera to drone
        mc.setCameraEntity(drone);

        // Notify server
        sendToServer(new ServerboundDroneStartStopPacket(drone.getId(), true));
    }

    /**
     * Camera and input are only restored when mc.player exists, and the stop packet is skipped for
     * a removed drone. The session is cleared last because the drone is read from it first.
     */
    public void exitFPV() {
        if (flightSession == null) return;

        Minecraft mc = Minecraft.getInstance();

        // Capture drone before clearing session
        EntityMekaRobit drone = flightSession.entity();

        // Restore camera
        if (mc.player != null) {
            mc.setCameraEntity(mc.player);
        }

        // Restore input
        if (mc.player != null && savedInput != null) {
            mc.player.input = savedInput;
            savedInput = null;
        }

        // Notify server
        if (drone != null && !drone.isRemoved()) {
            sendToServer(new ServerboundDroneStartStopPacket(drone.getId(), false));
        }

        flightSession = null;
    }

    /**
     * If either hand's remote is in MANUAL mode, this tries to start flight and stops. Otherwise
     * it picks up to 128 blocks ahead. A miss, a non-block hit, or a hit outside any sub-level
     * sets OPENING, which starts the extension animation; a block hit inside a sub-level only
     * spawns particles.
     */
    public void onItemUsed(boolean primary) {
        if (!holdingRemote) return;
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) return;

        // Enter FPV for manual mode drones
        if (holding != null) {
            var mainMode = holding.first().first();
            var offMode = holding.second().first();
            boolean isManual = (mainMode.isPresent() && mainMode.get() == MekaRobitItem.DroneMode.MANUAL)
                    || (offMode.isPresent() && offMode.get() == MekaRobitItem.DroneMode.MANUAL);

            if (isManual) {
                tryEnterFPV(player);
                return;
            }
        }

        Level level = player.level();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        HitResult hit = player.pick(128, 1f, false);
        if (!(hit instanceof BlockHitResult blockHitResult) || blockHitResult.getType() == HitResult.Type.MISS) {
            state = State.OPENING;
            return;
        }
        Vec3 hitLocation = hit.getLocation();
        SubLevel subLevel = Sable.HELPER.getContainingClient(hitLocation);

        if (subLevel == null) {
            state = State.OPENING;
            return;
        }

        spawnParticles(hand, subLevel, hitLocation, level);
    }

    /**
     * Takes the bound drone UUID from the first hand holding a MANUAL remote that has one,
     * checking the main hand before the off hand. It then looks for a loaded drone with that UUID
     * within 128 blocks of the player's box. If no drone is found, nothing happens.
     */
    private void tryEnterFPV(LocalPlayer player) {
        // Use the drone UUID bound to a held manual-mode remote
        UUID boundId = null;

        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            var mode = MekaRobitItem.getDroneMode(stack);
            if (mode.isPresent() && mode.get() == MekaRobitItem.DroneMode.MANUAL) {
                boundId = stack.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
                if (boundId != null) {
                    break;
                }
            }
        }

        if (boundId == null) return;

        // Find the drone entity in the world to verify existence
        for (Entity entity : player.level().getEntitiesOfClass(EntityMekaRobit.class, player.getBoundingBox().inflate(128))) {
            if (entity instanceof EntityMekaRobit robit && entity.getUUID().equals(boundId)) {
                enterFPV(player, robit);
                return;
            }
        }
    }

    /**
     * Runs once per client tick. It refreshes what is held, advances the animation, drives the
     * flight session and sends assist packets. With no client player it resets everything instead.
     */
    public void tick() {
        Player player = FNDistUtil.getClientPlayer();
        if (player == null) {
            reset();
            return;
        }

        // Update holding state
        holding = MekaRobitItem.getBothHandDroneModes(player);
        holdingRemote = holding.first().second().isPresent() || holding.second().second().isPresent();

        // Dropping the remote cancels any opening animation and clears the click flags, so a press
        // cannot stay latched after the item is gone.
        if (!holdingRemote) {
            state = State.PASSIVE;
            leftClick = false; // Safety reset
            rightClick = false;
        }

        // State machine
        switch (state) {
            case OPENING -> {
                // The state check runs before the lerp, so extension rises as 1 - 0.75^n and first
                // exceeds 0.97 after 13 steps (0.75^13 ≈ 0.024). OPENING therefore falls back to
                // PASSIVE on the 14th tick.
                if (extension > 0.97) state = State.PASSIVE;
            }
            case PASSIVE -> {}
        }

        // Local extension animation
        boolean isUsing = (state != State.PASSIVE);
        targetExtension = isUsing ? 1f : 0f;
        previousExtension = extension;
        extension = Mth.lerp(0.25f, extension, targetExtension);

        // FPV Networking & Logic
        Minecraft mc = Minecraft.getInstance();
        int currentTick = player.tickCount;
        // Limits data and assist packets to one per player.tickCount value, even if tick() runs
        // more than once for the same count.
        boolean canSendPacket = currentTick != lastSentTick;
        if (canSendPacket) {
            lastSentTick = currentTick;
        }

        // Session Logic
        if (flightSession != null) {
            if (!flightSession.isActive()) {
                exitFPV();
                return;
            }

            LocalPlayer localPlayer = mc.player;
            EntityMekaRobit drone = flightSession.entity();

            if (localPlayer == null || drone == null || drone.isRemoved() || !drone.isAlive()) {
                exitFPV();
                return;
            }

            // Verify if we are still holding the same drone
            // This handles drone recall on item switch
            if (!isStillValidForFPV(localPlayer, drone)) {
                exitFPV();
                return;
            }

            // Exit if not in game (chat, inventory, etc)
            if (mc.screen != null) {
                exitFPV();
                return;
            }

            // Inputs
            float forward = 0;
            float strafe = 0;
            float up = 0;

            // Each axis ends up as -1, 0 or 1; holding both opposing keys cancels to 0.
            if (mc.options.keyUp.isDown()) forward += 1;
            if (mc.options.keyDown.isDown()) forward -= 1;
            if (mc.options.keyRight.isDown()) strafe += 1;
            if (mc.options.keyLeft.isDown()) strafe -= 1;
            if (mc.options.keyJump.isDown()) up += 1;
            if (mc.options.keyShift.isDown()) up -= 1;

            // Apply local movement immediately
            drone.clientForward = forward;
            drone.clientStrafe = strafe;
            drone.clientUp = up;

            if (canSendPacket) {
                // The yaw and pitch sent here are the values onMouseMove wrote onto the drone.
                sendToServer(new ServerboundDroneDataPacket(drone.getId(), forward, strafe, up, drone.getYRot(), drone.getXRot()));
            }
        }

        // Assist Logic
        boolean isAssistMode = false;
        boolean isDeleteMode = false;
        EntityMekaRobit assistDrone = null;
        // During flight the flown drone is the assist target, even without an ASSIST remote.
        // Otherwise the first hand holding an ASSIST or DELETE remote picks the drone, and DELETE
        // sets isDeleteMode.
        if (isInFPV()) {
            assistDrone = getFPVDrone();
            isAssistMode = true;
        } else if (holdingRemote) {
            // Try to find a drone in hand that is in Assist or Delete mode
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.getItemInHand(hand);
                var mode = MekaRobitItem.getDroneMode(stack);
                if (mode.isPresent() && (mode.get() == MekaRobitItem.DroneMode.ASSIST || mode.get() == MekaRobitItem.DroneMode.DELETE)) {
                    isAssistMode = mode.get() == MekaRobitItem.DroneMode.ASSIST;
                    isDeleteMode = mode.get() == MekaRobitItem.DroneMode.DELETE;

                    // Get drone entity
                    assistDrone = (EntityMekaRobit) MekaRobitItem.getDrone(player.level(), stack).orElse(null);
                    break;
                }
            }
        }

        if (assistDrone != null) {
            // The target is the block hit within 64 blocks of the camera, or else the point 64
            // blocks along its look direction. For example, a player looking straight up with
            // nothing in range targets the eye position plus (0, 64, 0).
            if (leftClick || rightClick) {
                isAssisting = true;
                if (canSendPacket) {
                    // Calculate target based on current view (Crosshair or Drone FOV)
                    Entity camera = isInFPV() ? assistDrone : player;
                    HitResult hit = camera.pick(64.0, 1.0f, false);
                    Vec3 targetPos;
                    if (hit.getType() == HitResult.Type.BLOCK) {
                        targetPos = hit.getLocation();
                    } else {
                        targetPos = camera.getEyePosition().add(camera.getLookAngle().scale(64.0));
                    }

                    // Pre-calculate vector
                    JOMLConversion.toJOML(targetPos, tempVec2);
                    tempVec1.set(tempVec2);

                    Entity entityTarget = mc.crosshairPickEntity;

                    // A block hit sends the block position with isDeleteMode; a miss sends
                    // BlockPos.ZERO with every flag false.
                    if (leftClick) {
                        // Attack
                        if (hit.getType() == HitResult.Type.BLOCK) {
                            BlockPos pos = ((BlockHitResult)hit).getBlockPos();
                            sendToServer(new ServerboundDroneAssistPacket(
                                assistDrone.getId(), true, true, isDeleteMode, pos, -1, tempVec1
                            ));
                        } else {
                            // Empty space (Air)
                            sendToServer(new ServerboundDroneAssistPacket(
                                assistDrone.getId(), false, false, false, BlockPos.ZERO, -1, tempVec1
                            ));
                        }
                    }
                }
            } else {
                // On release, a single idle packet with a zero vector goes out, even on a tick
                // when canSendPacket is false. Nothing more is sent until the next press.
                if (isAssisting) {
                    isAssisting = false;
                    // Send idle signal
                    JOMLConversion.toJOML(Vec3.ZERO, tempVec2);
                    tempVec1.set(tempVec2);
                    sendToServer(new ServerboundDroneAssistPacket(
                        assistDrone.getId(), false, false, false, BlockPos.ZERO, -1, tempVec1
                    ));
                }
            }
        } else {
            // Without a drone there is no id to address, so the flag is only cleared.
            if (isAssisting) {
                isAssisting = false;
            }
        }
    }

    /**
     * Returns true only if a MANUAL-mode remote in either hand is bound to this drone's UUID.
     */
    private static boolean isStillValidForFPV(Player player, EntityMekaRobit drone) {
        UUID droneUuid = drone.getUUID();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            var mode = MekaRobitItem.getDroneMode(stack);
            if (mode.isPresent() && mode.get() == MekaRobitItem.DroneMode.MANUAL) {
                UUID boundId = stack.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
                if (boundId != null && boundId.equals(droneUuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs while there is no client player, so any open flight session is closed along with the
     * animation state.
     */
    private void reset() {
        extension = 0;
        previousExtension = 0;
        targetExtension = 0;
        lastCubeOrientation.identity();
        state = State.PASSIVE;
        holdingRemote = false;
        if (flightSession != null) {
            exitFPV();
        }
    }

    /**
     * The packet is dropped without error when there is no connection.
     */
    private static void sendToServer(CustomPacketPayload packet) {
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        if (conn != null) {
            conn.send(packet);
        }
    }

    /**
     * Spawns ten END_ROD particles at the hit point; each velocity component is uniform in [-0.1,
     * 0.1).
     */
    private static void spawnParticles(InteractionHand hand, SubLevel subLevel, Vec3 hitLocation, Level level) {
        RandomSource random = level.getRandom();
        Supplier<Double> randomSpeed = () -> (random.nextDouble()-0.5) * 0.2f;
        for (int i = 0; i < 10; i++) {
            level.addParticle(ParticleTypes.END_ROD, hitLocation.x, hitLocation.y, hitLocation.z, randomSpeed.get(), randomSpeed.get(), randomSpeed.get());
        }
    }

    /**
     * Input hooks that steer clicks, mouse look, Escape and scroll to the shared handler;
     * returning Result(true) marks the event as handled.
     */
    public static class MouseHandlerMekaRobit implements InteractCallback {
        @Override
        public Result onAttack(int button, int action, KeyMapping leftKey) {
            var handler = FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER;
            if (handler.holdingRemote) {
                // Manual mode press enters FPV
                // BUT if already in FPV, we allow normal attack logic (assist)
                if ((handler.holding.first().first().equals(Optional.of(MekaRobitItem.DroneMode.MANUAL))
                    || handler.holding.second().first().equals(Optional.of(MekaRobitItem.DroneMode.MANUAL)))
                    && !handler.isInFPV() && action == GLFW.GLFW_PRESS) {
                    handler.onItemUsed(true); // Primary
                    return new Result(true);
                }

                // Check if holding bound drone (Assist)
                LocalPlayer player = Minecraft.getInstance().player;
                boolean isBound = false;
                // Any bound remote in either hand counts, whatever its mode. leftClick becomes
                // true on press and false on release, so it follows the held state.
                for (InteractionHand hand : InteractionHand.values()) {
                    ItemStack stack = player.getItemInHand(hand);
                    if (stack.has(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get())) {
                        isBound = true;
                        break;
                    }
                }

                if (isBound) {
                    handler.leftClick = (action == GLFW.GLFW_PRESS);
                    return new Result(true); // Cancel attack
                }

                return InteractCallback.super.onAttack(button, action, leftKey);
            } else {
                // Without a remote the flag is cleared, so it cannot stay true after the remote is
                // put away.
                if (handler.leftClick) {
                    handler.leftClick = false;
                }
                return InteractCallback.super.onAttack(button, action, leftKey);
            }
        }

        @Override
        public Result onMouseMove(double yaw, double pitch) {
            var handler = FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER;
            if (handler.isInFPV()) {
                EntityMekaRobit drone = handler.getFPVDrone();
                if (drone != null) {
                    Minecraft mc = Minecraft.getInstance();

                    // Vanilla Sensitivity Logic
                    double sensitivity = mc.options.sensitivity().get();
                    // Uses the vanilla sensitivity curve, then halves it. At sensitivity 0.5:
                    // 0.5·0.6 + 0.2 = 0.5, cubed 0.125, times 8 is 1.0, halved 0.5, so a mouse
                    // delta of 10 turns the drone 5 degrees.
                    double mult = sensitivity * 0.6 + 0.2;
                    mult = mult * mult * mult * 8.0;
                    mult *= 0.5; // Additional dampening

                    float dYaw = (float)(yaw * mult);
                    float dPitch = (float)(pitch * mult);

                    if (mc.options.invertYMouse().get()) {
                        dPitch = -dPitch;
                    }

                    // Yaw is wrapped into the -180 to 180 degree range and pitch is clamped to
                    // straight up or straight down.
                    float newYaw = Mth.wrapDegrees(drone.getYRot() + dYaw);
                    float newPitch = Mth.clamp(drone.getXRot() + dPitch, -90.0F, 90.0F);

                    drone.setYRot(newYaw);
                    drone.setXRot(newPitch);
                    drone.yHeadRot = newYaw; // Sync head

                    // Sync with interpolation fields to prevent snapping
                    drone.clientYRot = newYaw;
                    drone.clientXRot = newPitch;

                    return new Result(true); // Handled
                }
            }
            return InteractCallback.super.onMouseMove(yaw, pitch);
        }

        @Override
        public Result onKeyPress(int keyCode, int scanCode, int modifiers) {
            // Only Escape is inspected; every other key, and Escape outside flight, returns an
            // empty result.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                var handler = FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER;
                if (handler.isInFPV()) {
                    handler.exitFPV();
                    return new Result(true); // Consume escape
                }
            }
            return Result.empty();
        }

        @Override
        public Result onScroll(double deltaX, double deltaY) {
            // Scrolling the hotbar off the bound remote would otherwise end the flight in tick()
            // through isStillValidForFPV.
            if (FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER.isInFPV()) {
                return new Result(true); // Block scroll
            }
            return InteractCallback.super.onScroll(deltaX, deltaY);
        }
    }

    /**
     * The options are ignored. Each tick zeroes both impulses and all movement flags, so the
     * player stands still while tick() reads the movement keys directly for the drone.
     */
    private static class FrozenInput extends net.minecraft.client.player.Input {
        FrozenInput(Options options) {
        }

        @Override
        public void tick(boolean slowDown, float sensitivityMultiplier) {
            // Force all movement to zero
            this.leftImpulse = 0;
            this.forwardImpulse = 0;

            this.up = false;
            this.down = false;
            this.jumping = false;
            this.shiftKeyDown = false;
        }
    }

    /**
     * OPENING lasts only until extension passes 0.97; PASSIVE covers everything else.
     */
    private enum State {
        PASSIVE,
        OPENING
    }
}
