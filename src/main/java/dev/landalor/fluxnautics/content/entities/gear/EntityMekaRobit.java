/*
 * Defines a hovering combat and mining drone mob that takes its energy, damage, damage absorption
 * and mining modules from a bound item stack. That stack is looked up again on each use, from a
 * dock block entity, a lead drone, the owner's chest slot or the owner's inventory. Each server
 * tick checks that binding and discards the entity when it fails, refreshes a 20-tick module
 * cache, runs the swarm through ModuleSwarmUnit and runs any assist job. Nested AI goals,
 * registered by priority, and a custom hover move control handle other behaviour; synced entity
 * data carries mode, combat state and laser end point to the client for animation. Full-control
 * mode bypasses the AI and moves the drone from client-set input fields.
 */
package dev.landalor.fluxnautics.content.entities.gear;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.items.drone.MekaRobitItem;
import dev.landalor.fluxnautics.content.items.drone.ModuleQuantumPullUnit;
import dev.landalor.fluxnautics.content.items.drone.ModuleSwarmUnit;
import dev.landalor.fluxnautics.math.LerpedFloat;
import dev.landalor.fluxnautics.registry.FNDamageTypes;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.registry.FNModules;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.entity.EntitySubLevelUtil;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.objects.Object2IntArrayMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanArrayMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.LongSupplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPITags;
import mekanism.api.datamaps.IMekanismDataMapTypes;
import mekanism.api.datamaps.MekaSuitAbsorption;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IMekanismStrictEnergyHandler;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.lasers.ILaserDissipation;
import mekanism.api.math.MathUtils;
import mekanism.common.Mekanism;
import mekanism.common.capabilities.laser.item.LaserDissipationHandler;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.gear.IBlastingItem;
import mekanism.common.content.gear.IRadialModuleContainerItem;
import mekanism.common.content.gear.mekatool.ModuleAttackAmplificationUnit;
import mekanism.common.content.gear.mekatool.ModuleBlastingUnit;
import mekanism.common.content.gear.mekatool.ModuleExcavationEscalationUnit;
import mekanism.common.content.gear.mekatool.ModuleVeinMiningUnit;
import mekanism.common.registries.MekanismDataSerializers;
import mekanism.common.registries.MekanismModules;
import mekanism.common.tags.MekanismTags;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.NBTUtils;
import mekanism.common.util.StorageUtils;
import mekanism.common.util.WorldUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.model.data.ModelProperty;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3fc;
import org.jspecify.annotations.NonNull;

public class EntityMekaRobit extends Mob implements OwnableEntity, IMekanismStrictEnergyHandler {
    public static final ModelProperty<ResourceLocation> SKIN_TEXTURE_PROPERTY = new ModelProperty<>();

    /**
     * Contract for a block entity that hosts a drone. getHomeBlock resolves the home position to
     * an implementation of it; the drone then takes its bound stack from getDroneStack, its route
     * from getPatrolConfig and getWanderCenter, and extra hostile entities from isEnemy in
     * GoalSmartAttackTarget.
     */
    public interface IMekaRobitDock {
        ItemStack getDroneStack();

        PatrolConfig getPatrolConfig();

        GlobalPos getWanderCenter();

        boolean isEnemy(LivingEntity entity);
    }

    /**
     * When isPoints is true and points is non-empty, tickBlockPatrol cycles through the points in
     * order; otherwise it wanders to random spots between 2 and range blocks (never less than 2)
     * from the dock's wander centre. waitTicks is the hold applied before each new wander spot, or
     * after a point times out.
     */
    public record PatrolConfig(boolean isPoints, List<BlockPos> points, int range, int waitTicks) {}

    // --- Synced Data ---
    private static final EntityDataAccessor<UUID> OWNER_UUID = define(MekanismDataSerializers.UUID.value());
    /**
     * Written alongside the owner UUID in setOwner, from the player's scoreboard name.
     */
    private static final EntityDataAccessor<String> OWNER_NAME = define(EntityDataSerializers.STRING);
    /**
     * Holds MODE_FOLLOW, MODE_ASSIST or MODE_FULL_CONTROL; most goals only run in MODE_FOLLOW, and
     * travel switches to direct piloting in MODE_FULL_CONTROL.
     */
    private static final EntityDataAccessor<Byte> DATA_MODE = define(EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> HOVER_LEFT = define(EntityDataSerializers.BOOLEAN);
    /**
     * setAlerted(true) also starts a 100-tick countdown that clears the flag again; while alerted,
     * GoalFollowOwner stops turning the drone to face its owner.
     */
    private static final EntityDataAccessor<Boolean> ALERTED = define(EntityDataSerializers.BOOLEAN);
    /**
     * Minions render at 0.6 scale, cannot be pushed or collided with, and validate themselves
     * against a lead drone or the owner's chestplate rather than a bound item.
     */
    private static final EntityDataAccessor<Boolean> IS_SWARM_MINION = define(EntityDataSerializers.BOOLEAN);
    /**
     * Entity id of the lead drone, not its UUID; -1 means the minion belongs directly to the
     * owner's chestplate swarm unit.
     */
    private static final EntityDataAccessor<Integer> MAIN_DRONE_ID = define(EntityDataSerializers.INT);
    /**
     * Slot index and slot count given to the formation pose in GoalFollowMainDrone; a count of
     * zero or less is treated as 1 there.
     */
    private static final EntityDataAccessor<Integer> FORMATION_INDEX = define(EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> FORMATION_SIZE = define(EntityDataSerializers.INT);
    /**
     * When set, the leader deals the swarm's summed damage by itself and other members skip their
     * own hits in GoalLaserAttack.
     */
    private static final EntityDataAccessor<Boolean> IS_FOCUS_FIRING = define(EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> IDLE_COLOR = define(EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ATTACK_COLOR = define(EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> RAINBOW_MODE = define(EntityDataSerializers.BOOLEAN);
    /**
     * Entity id of the current target, -1 for none; getBoundingBoxForCulling grows the render box
     * to include that entity.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID = define(EntityDataSerializers.INT);
    private static final EntityDataAccessor<Byte> COMBAT_STATE = define(EntityDataSerializers.BYTE);
    /**
     * Beam end point split into three synced floats; when its sub-level projection is exactly
     * (0,0,0), getBoundingBoxForCulling treats it as no beam.
     */
    private static final EntityDataAccessor<Float> LASER_TARGET_X = define(EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> LASER_TARGET_Y = define(EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> LASER_TARGET_Z = define(EntityDataSerializers.FLOAT);
    /**
     * Combat states run START (attack ticks 1 to 4), then ONGOING, then END; setCombatState arms a
     * 5-tick countdown on END, after which tick returns to IDLE.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_ATTACK_START = 1;
    public static final byte STATE_ATTACK_ONGOING = 2;
    public static final byte STATE_ATTACK_END = 3;

    public static final double DISTANCE_MULTIPLIER = 50.0;
    public static final double DEFAULT_MAX_ASSIST_RANGE = 32.0;

    // Assist Range Helpers
    public boolean isWithinAssistRange(BlockPos pos) {
        // Compares squared distances so no square root is needed; with a configured range of 32
        // the block centre must be within 1024 squared blocks. A null position is never in range.
        double range = FluxnauticsConfig.common.mekaRobitAssistRange.getOrDefault();
        return pos != null && pos.distToCenterSqr(getX(), getY(), getZ()) <= (range * range);
    }

    public boolean isWithinAssistRange(Entity target) {
        // Same squared check as the block overload, measured between this entity and the target's
        // position; a null target is never in range.
        double range = FluxnauticsConfig.common.mekaRobitAssistRange.getOrDefault();
        return target != null && target.distanceToSqr(this) <= (range * range);
    }

    // Fields
    private final ItemStackEnergyProxy energyProxy = new ItemStackEnergyProxy(this::resolveBoundStack, 100000L, null);
    /**
     * Single-element list handed out by getEnergyContainers while canHandleEnergy allows it.
     */
    private final List<IEnergyContainer> energyContainers = Collections.singletonList(energyProxy);
    /**
     * Non-null only for dock-bound drones; its presence alone switches stack lookup, patrol and
     * the follow and teleport goals to dock behaviour.
     */
    private GlobalPos homeLocation;
    /**
     * Slot hint for resolveBoundStack: the remembered slot is checked first, then the whole
     * inventory is scanned; -1 means no hint.
     */
    private ItemStack cachedBoundStack = ItemStack.EMPTY;
    private int cachedBoundSlot = -1;
    /**
     * Module-derived values are reused while this is positive. When it runs out, tick resets the
     * three caches to -1, -1 and null and sets it back to 20, so the next getter recomputes. It
     * only counts on the server, so client-side getters recompute on every call.
     */
    private int moduleCacheTimer = 0;
    private float cachedPotentialDamage = -1f;
    private int cachedSwarmCount = -1;
    private ModuleSwarmUnit.SwarmFormation cachedFormation = null;

    // Mode Constants
    public static final byte MODE_FOLLOW = 0;
    /**
     * Client animation clocks driven by setupAnimationStates. At most one of the three attack
     * states runs, and in the IDLE combat state exactly one of idle, patrol and full-control runs.
     */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackStartState = new AnimationState();
    public final AnimationState attackOngoingState = new AnimationState();
    public final AnimationState attackEndState = new AnimationState();
    public final AnimationState patrolAnimationState = new AnimationState();
    public final AnimationState fullControlAnimationState = new AnimationState();
    // Movement States
    public final LerpedFloat smoothYaw;
    public final LerpedFloat smoothPitch;
    public final LerpedFloat smoothRoll;
    public static final byte MODE_ASSIST = 1;
    public static final byte MODE_FULL_CONTROL = 2;
    /**
     * Mode restored by exitFullControl; it is only overwritten when entering from another mode, so
     * repeated enterFullControl calls keep the original mode.
     */
    private byte previousMode = 0;
    /**
     * Pilot inputs read by travel in full-control mode: rotations in degrees, and the forward,
     * strafe and up axes are combined and then halved into the velocity for the tick.
     */
    public float clientXRot = 0.0f;
    public float clientYRot = 0.0f;
    public float clientForward = 0;
    public float clientStrafe = 0;
    public float clientUp = 0;
    /**
     * Eases toward 1 while START or ONGOING and toward 0 otherwise, using a 0.25 exponential chase
     * in setupAnimationStates.
     */
    public final LerpedFloat smoothBeamThickness = LerpedFloat.linear().startWithValue(0.0);
    public Vec3 clientTargetPos = Vec3.ZERO;
    /**
     * Cleared by setupAnimationStates whenever the drone is not attacking.
     */
    public boolean clientTargetValid = false;
    /**
     * Moves 10% of the remaining gap toward 1 while attacking and toward 0 otherwise, once per
     * client tick.
     */
    public float clientColorTransition = 0.0f;
    /**
     * Counts down on the server and calls setAlerted(false) when it reaches 0.
     */
    private int alertTicks = 0;
    /**
     * Public server countdown; when it is decremented to 0 while ONGOING, tick moves to END and
     * clears the target id.
     */
    public int attackTimer = 0;
    /**
     * Set to 5 by setCombatState(STATE_ATTACK_END) and counted down in tick until the state
     * returns to IDLE.
     */
    private int endAnimTicks = 0;
    /**
     * Written to and read from NBT, unlike the synced MAIN_DRONE_ID entity id, which is not saved.
     */
    public UUID mainDroneUuid = null;
    // Swarm Logic
    private final ModuleSwarmUnit.SwarmState swarmState = new ModuleSwarmUnit.SwarmState();
    /**
     * Assist job read each server tick by handleAssisting. isAssistMining selects the block branch
     * (assistBlockPos) over the entity branch (assistEntityId); isAssistDelete doubles entity
     * damage and adds a size-2.0 explosion. assistProgress accumulates mining power, and
     * assistTimer spaces entity hits 6 ticks apart.
     */
    public boolean isAssisting = false;
    public boolean isAssistMining = false;
    public boolean isAssistDelete = false;
    public BlockPos assistBlockPos = BlockPos.ZERO;
    public int assistEntityId = -1;
    public Vec3 assistVisualPos = Vec3.ZERO;
    public float assistProgress = 0;
    public int assistTimer = 0;

    // --- Constructor & Goals ---

    public EntityMekaRobit(EntityType<? extends EntityMekaRobit> type, Level level) {
        super(type, level);
        // No gravity plus the hover controller leave movement entirely to the controller; the
        // lerped rotations start from the spawn rotation rather than from zero.
        this.setNoGravity(true);
        this.moveControl = new MoveControlHover(this);

        this.smoothYaw = LerpedFloat.angular().startWithValue(this.getYRot());
        this.smoothPitch = LerpedFloat.angular().startWithValue(this.getXRot());
        this.smoothRoll = LerpedFloat.angular().startWithValue(0.0);
    }

    public static AttributeSupplier.Builder getDefaultAttributes() {
        // Fall damage is zeroed for the flying mob; the effective per-tick speed comes from
        // setSpeed in MoveControlHover rather than from these base values alone.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.MOVEMENT_SPEED, 2.4)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER, 0.0)
                .add(Attributes.FLYING_SPEED, 2.9)
                .add(Attributes.ATTACK_DAMAGE, 2.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        // Every accessor declared above must get its starting value here, because reading an
        // accessor that was never defined fails. The defaults are no target (-1), IDLE, not a
        // minion, no lead drone and a formation of one.
        super.defineSynchedData(builder);
        builder.define(OWNER_UUID, Mekanism.gameProfile.getId());
        builder.define(OWNER_NAME, "");
        builder.define(DATA_MODE, MODE_FOLLOW);
        builder.define(HOVER_LEFT, true);
        builder.define(ALERTED, false);
        builder.define(TARGET_ID, -1);
        builder.define(COMBAT_STATE, STATE_IDLE);
        builder.define(IS_SWARM_MINION, false);
        builder.define(MAIN_DRONE_ID, -1);
        builder.define(FORMATION_INDEX, 0);
        builder.define(FORMATION_SIZE, 1);
        builder.define(IS_FOCUS_FIRING, false);
        builder.define(IDLE_COLOR, 0xFFFF);
        builder.define(ATTACK_COLOR, 0xFF0000);
        builder.define(RAINBOW_MODE, false);
        builder.define(LASER_TARGET_X, 0.0f);
        builder.define(LASER_TARGET_Y, 0.0f);
        builder.define(LASER_TARGET_Z, 0.0f);
    }

    private static <T> EntityDataAccessor<T> define(EntityDataSerializer<T> dataSerializer) {
        // defineId hands out ids for this class in static declaration order, so the order of the
        // accessors above fixes the layout that client and server share.
        return SynchedEntityData.defineId(EntityMekaRobit.class, dataSerializer);
    }

    // --- Getters/Setters ---

    public void setHome(GlobalPos globalPos) {
        // Passing null unbinds the drone from any dock.
        this.homeLocation = globalPos;
    }

    public Optional<GlobalPos> getHome() {
        return Optional.ofNullable(this.homeLocation);
    }

    public boolean isBoundToBlock() {
        return this.homeLocation != null;
    }

    public boolean isSwarmMinion() {
        return this.entityData.get(IS_SWARM_MINION);
    }

    public void setSwarmMinion(boolean minion) {
        this.entityData.set(IS_SWARM_MINION, minion);
    }

    public int getMainDroneId() {
        return this.entityData.get(MAIN_DRONE_ID);
    }

    public void setMainDroneId(int id) {
        this.entityData.set(MAIN_DRONE_ID, id);
    }

    public int getFormationIndex() {
        return this.entityData.get(FORMATION_INDEX);
    }

    public void setFormationIndex(int index) {
        this.entityData.set(FORMATION_INDEX, index);
    }

    public int getFormationSize() {
        return this.entityData.get(FORMATION_SIZE);
    }

    public void setFormationSize(int size) {
        this.entityData.set(FORMATION_SIZE, size);
    }

    public boolean isAlerted() {
        return this.entityData.get(ALERTED);
    }

    public void setAlerted(boolean alerted) {
        // Only true restarts the 100-tick timer; false clears the flag and leaves the timer as it
        // is.
        if (alerted) {
            this.alertTicks = 100;
        }
        this.entityData.set(ALERTED, alerted);
    }

    public int getTargetId() {
        return this.entityData.get(TARGET_ID);
    }

    public void setTargetId(int id) {
        this.entityData.set(TARGET_ID, id);
    }

    public byte getCombatState() {
        return this.entityData.get(COMBAT_STATE);
    }

    public void setCombatState(byte state) {
        // Entering END arms the 5-tick countdown, and entering END again restarts it.
        if (state == STATE_ATTACK_END) {
            this.endAnimTicks = 5;
        }
        this.entityData.set(COMBAT_STATE, state);
    }

    public byte getMode() {
        return this.entityData.get(DATA_MODE);
    }

    public void setMode(byte mode) {
        this.entityData.set(DATA_MODE, mode);
    }

    public boolean isHoverLeft() {
        return this.entityData.get(HOVER_LEFT);
    }

    public void setHoverLeft(boolean left) {
        this.entityData.set(HOVER_LEFT, left);
    }

    public boolean isFocusFiring() {
        return this.entityData.get(IS_FOCUS_FIRING);
    }

    public void setFocusFiring(boolean focus) {
        this.entityData.set(IS_FOCUS_FIRING, focus);
    }

    public int getIdleColor() {
        return this.entityData.get(IDLE_COLOR);
    }

    public void setIdleColor(int color) {
        this.entityData.set(IDLE_COLOR, color);
    }

    public int getAttackColor() {
        return this.entityData.get(ATTACK_COLOR);
    }

    public void setAttackColor(int color) {
        this.entityData.set(ATTACK_COLOR, color);
    }

    public boolean isRainbowMode() {
        return this.entityData.get(RAINBOW_MODE);
    }

    public void setRainbowMode(boolean rainbow) {
        this.entityData.set(RAINBOW_MODE, rainbow);
    }

    public UUID getOwnerUUID() {
        return this.entityData.get(OWNER_UUID);
    }

    public void setOwnerUUID(UUID uuid) {
        this.entityData.set(OWNER_UUID, uuid);
    }

    /**
     * A null player is ignored, so any existing owner is kept.
     */
    public void setOwner(@Nullable Player player) {
        if (player == null) {
            return;
        }
        setOwnerUUID(player.getUUID());
        this.entityData.set(OWNER_NAME, player.getScoreboardName());
    }

    @Override
    public Player getOwner() {
        // OwnableEntity resolves the stored UUID to a living entity; only a Player is returned, so
        // a UUID that matches a non-player gives null, just like an offline owner.
        LivingEntity owner = OwnableEntity.super.getOwner();
        if (owner == null) {
            return null;
        }
        if (owner instanceof Player player) {
            return player;
        }
        return null;
    }

    public void setLaserTarget(Vector3dc pos) {
        this.assistVisualPos = JOMLConversion.toMojang(pos);
        this.entityData.set(LASER_TARGET_X, (float) pos.x());
        this.entityData.set(LASER_TARGET_Y, (float) pos.y());
        this.entityData.set(LASER_TARGET_Z, (float) pos.z());
    }

    public void setLaserTarget(Vector3fc pos) {
        this.assistVisualPos = new Vec3(pos.x(), pos.y(), pos.z());
        this.entityData.set(LASER_TARGET_X, pos.x());
        this.entityData.set(LASER_TARGET_Y, pos.y());
        this.entityData.set(LASER_TARGET_Z, pos.z());
    }

    public Vec3 getLaserTarget() {
        return new Vec3(
                this.entityData.get(LASER_TARGET_X),
                this.entityData.get(LASER_TARGET_Y),
                this.entityData.get(LASER_TARGET_Z)
        );
    }

    public float getScale() {
        return isSwarmMinion() ? 0.6f : 1.0f;
    }

    @ParametersAreNonnullByDefault
    @Override
    public boolean isAlliedTo(Entity entity) {
        // Allies are this drone itself, the entity whose UUID equals the owner UUID, and any drone
        // with the same owner UUID, minion or not; anything else falls back to the vanilla team
        // rules.
        if (this == entity) {
            return true;
        }
        UUID owner = getOwnerUUID();
        if (owner != null && entity.getUUID().compareTo(owner) == 0) {
            return true;
        }
        if (entity instanceof EntityMekaRobit other && Objects.equals(other.getOwnerUUID(), owner)) {
            return true;
        }

        return super.isAlliedTo(entity);
    }

    // --- Block/Stack Resolution ---

    private Optional<IMekaRobitDock> getHomeBlock() {
        // Uses the current level when the dimensions match, otherwise asks the server for the home
        // dimension's level. An unloaded chunk or a block entity that is not a dock maps to null,
        // which Optional.map turns into empty.
        final Level level = level();
        return getHome().map(homeLocation -> {
            Level serverWorld;
            if (level.dimension() == homeLocation.dimension()) {
                serverWorld = level;
            } else {
                MinecraftServer server = this.getServer();
                serverWorld = server == null ? null : server.getLevel(homeLocation.dimension());
            }
            final BlockPos homePos = homeLocation.pos();
            if (!WorldUtils.isBlockLoaded(serverWorld, homePos)) {
                return null;
            }
            BlockEntity be = WorldUtils.getTileEntity(serverWorld, homePos);
            if (be instanceof IMekaRobitDock droneDock) {
                return droneDock;
            }
            return null;
        });
    }

    private ItemStack getHomeBlockStack() {
        return getHomeBlock().map(IMekaRobitDock::getDroneStack).orElse(ItemStack.EMPTY);
    }

    /**
     * Lookup order: the dock stack for dock-bound drones; for minions, recursion into the lead
     * drone or, when there is none, the owner's chest slot; otherwise a search of the owner's
     * inventory for a MekaRobitItem bound to this drone's UUID. An empty result means no valid
     * binding, which tick treats as grounds to discard.
     */
    public ItemStack resolveBoundStack() {
        if (isBoundToBlock()) {
            return getHomeBlockStack();
        }
        if (isSwarmMinion()) {
            // A minion whose lead-drone id is set but whose lead cannot be found falls through to
            // EMPTY and never tries the chestplate.
            if (getMainDroneId() != -1) {
                EntityMekaRobit main = getMainDrone();
                if (main != null) {
                    return main.resolveBoundStack();
                }
            } else {
                Player owner = getOwner();
                if (owner != null) {
                    return owner.getItemBySlot(EquipmentSlot.CHEST);
                }
            }
            return ItemStack.EMPTY;
        }
        Player owner = this.getOwner();
        if (owner == null || getOwnerUUID() == null) {
            this.invalidateBoundStackCache();
            return ItemStack.EMPTY;
        }
        // Fast path: the remembered slot is rechecked before scanning, and the bounds check keeps
        // a stale index from reading past the inventory.
        if (this.cachedBoundSlot >= 0 && this.cachedBoundSlot < owner.getInventory().getContainerSize()) {
            ItemStack stackAtSlot = owner.getInventory().getItem(this.cachedBoundSlot);
            if (isBoundStack(stackAtSlot)) {
                this.cachedBoundStack = stackAtSlot;
                return this.cachedBoundStack;
            }
        }
        // The first matching slot wins; e.g., if the item moved from slot 3 to slot 10, the slot-3
        // check fails and the scan sets the hint to 10.
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            ItemStack stack = owner.getInventory().getItem(i);
            if (isBoundStack(stack)) {

                this.cachedBoundStack = stack;
                this.cachedBoundSlot = i;
                return this.cachedBoundStack;
            }
        }
        this.invalidateBoundStackCache();
        return ItemStack.EMPTY;
    }

    private boolean isBoundStack(ItemStack stack) {
        // Compares this entity's UUID with the stack's bound-entity component, so a stack bound to
        // another drone, or carrying no component, never matches.
        return !stack.isEmpty() && stack.getItem() instanceof MekaRobitItem && this.getUUID().equals(stack.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get()));
    }

    private void invalidateBoundStackCache() {
        this.cachedBoundStack = ItemStack.EMPTY;
        this.cachedBoundSlot = -1;
    }

    // --- Energy & Combat Logic ---

    @Override
    public @NonNull List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        // Exposes the single proxy container only when canHandleEnergy allows it, otherwise an
        // empty list.
        return this.canHandleEnergy() ? this.energyContainers : Collections.emptyList();
    }

    public IEnergyContainer getEnergyContainer() {
        return this.energyProxy;
    }

    public float getPotentialDamage() {
        // Base damage is 8, plus the attack amplification unit's damage when that module is
        // installed and enabled, halved for minions; e.g., a unit giving 16 yields 24 for a main
        // drone and 12 for a minion. The value is reused until the cache timer expires.
        if (moduleCacheTimer > 0 && this.cachedPotentialDamage >= 0) {
            return this.cachedPotentialDamage;
        }

        float damage = 8.0f;
        ItemStack stack = this.resolveBoundStack();
        if (!stack.isEmpty()) {
            IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
            if (container != null) {
                IModule<ModuleAttackAmplificationUnit> module = container.get(MekanismModules.ATTACK_AMPLIFICATION_UNIT);
                if (module != null && module.isEnabled()) {
                    damage += (float) module.getCustomInstance().getDamage();
                }
            }
        }
        if (isSwarmMinion()) {
            damage /= 2.0f;
        }

        this.cachedPotentialDamage = damage;
        return damage;
    }

    float extractEnergyForDamage(float damage) {
        IEnergyContainer energyContainer = getEnergyContainer();
        if (energyContainer == null || energyContainer.isEmpty()) {
            return 0;
        }

        // Cost is the configured Meka-Tool weapon energy scaled by damage/2 and clamped into a
        // long; e.g., damage 24 costs 12 times that config value. A shortfall returns 0, which
        // callers take to mean no hit.
        long energyCost = MathUtils.clampToLong(MekanismConfig.gear.mekaToolEnergyUsageWeapon.get() * (damage / 2.0));
        long extracted = energyContainer.extract(energyCost, Action.EXECUTE, AutomationType.MANUAL);

        // If we requested X and got fewer, we are out of energy. Block the attack.
        if (extracted < energyCost) {
            return 0;
        }

        return damage;
    }

    /**
     * Dead or invulnerable targets and the owner are skipped. Without an owner the hit uses a
     * temporal source attributed only to the drone, and the method returns false whatever the
     * result. With an owner the source credits the owner and the owner's allies are spared;
     * post-attack enchantment effects run, and true is returned, only after a successful hurt on a
     * server level.
     */
    public boolean dealDamageTo(LivingEntity target, float damage) {
        LivingEntity owner = this.getOwner();
        if (target.isAlive() && !target.isInvulnerable() && target != owner) {
            if (owner == null) {
                target.hurt(this.damageSources().source(FNDamageTypes.TEMPORAL.key(), this), damage);
            } else {
                if (owner.isAlliedTo(target)) {
                    return false;
                }

                DamageSource damageSource = FNDamageTypes.TEMPORAL.source(this.registryAccess(), this, owner);
                if (target.hurt(damageSource, damage) && this.level() instanceof ServerLevel serverLevel) {
                    EnchantmentHelper.doPostAttackEffects(serverLevel, target, damageSource);
                    return true;
                }
            }
        }
        return false;
    }

    // --- Tick ---

    @Override
    public void tick() {
        // Order matters: super.tick runs first, then server validation, which may discard the
        // drone and return before anything else. After that come the combat timers, client
        // animation setup and rotation smoothing, which runs on both sides.
        super.tick();

        SubLevel subLevel = Sable.HELPER.getContaining(this);
        // A full-control drone found inside a sub-level is passed to kickEntity on every tick, on
        // both sides.
        if (subLevel != null && this.getMode() == MODE_FULL_CONTROL) {
            EntitySubLevelUtil.kickEntity(subLevel, this);
        }

        // Server-side Logic
        if (!this.level().isClientSide) {
            // Modules Cache Refresh
            if (moduleCacheTimer > 0) {
                moduleCacheTimer--;
            } else {
                this.cachedPotentialDamage = -1;
                this.cachedSwarmCount = -1;
                this.cachedFormation = null;
                moduleCacheTimer = 20; // 1 second
            }

            if (attackTimer > 0) {
                attackTimer--;
                if (attackTimer == 0 && getCombatState() == STATE_ATTACK_ONGOING) {
                    setCombatState(STATE_ATTACK_END);
                    setTargetId(-1);
                }
            }

            // A minion with a lead dies with that lead; an owner-bound minion is checked against
            // the owner's chestplate instead.
            if (isSwarmMinion()) {
                if (getMainDroneId() != -1) {
                    EntityMekaRobit main = getMainDrone();
                    if (main == null || !main.isAlive() || main.isRemoved()) {
                        this.discard();
                        return;
                    }
                } else {
                    // Owner-bound minion: die if the owner dies or the chestplate swarm unit is gone or out of energy
                    Player owner = getOwner();
                    if (owner == null || !owner.isAlive()) {
                        this.discard();
                        return;
                    }

                    ItemStack chestplate = owner.getItemBySlot(EquipmentSlot.CHEST);
                    boolean shouldDespawn = true;

                    // The minion survives only if the chestplate has an enabled swarm unit set
                    // above 0 drones and a non-empty energy container; any missing link leaves
                    // shouldDespawn true.
                    if (!chestplate.isEmpty()) {
                        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(chestplate);
                        if (container != null) {
                            IModule<?> module = container.get(FNModules.SWARM_UNIT);
                            if (module != null && module.isEnabled()) {
                                int drones = ((ModuleSwarmUnit) module.getCustomInstance()).getDrones();
                                if (drones > 0) {
                                    IEnergyContainer energy = StorageUtils.getEnergyContainer(chestplate, 0);
                                    if (energy != null && !energy.isEmpty()) {
                                        shouldDespawn = false;
                                    }
                                }
                            }
                        }
                    }

                    if (shouldDespawn) {
                        this.discard();
                        return;
                    }
                }
            } else {
                // A dock-bound drone dies when the dock stack is empty or the dock is unloaded; a
                // player-bound drone dies when the owner is absent or the bound item is no longer
                // in their inventory.
                if (this.isBoundToBlock()) {
                    ItemStack stack = this.resolveBoundStack();
                    if (stack.isEmpty()) {
                        this.discard();
                        return;
                    }
                } else {
                    Player owner = this.getOwner();
                    if (owner == null || resolveBoundStack().isEmpty()) {
                        this.discard();
                        return;
                    }
                }
                // 2. Energy/Mag Logic
                ItemStack boundStack = this.resolveBoundStack();
                if (!boundStack.isEmpty() && boundStack.getItem() instanceof MekaRobitItem) {
                    IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(boundStack);
                    if (container != null) {
                        IModule<ModuleQuantumPullUnit> magModule = container.getIfEnabled(FNModules.QUANTUM_PULL_UNIT);
                        if (magModule != null) {
                            magModule.getCustomInstance().tickRobit(this, magModule, boundStack);
                        }
                    }
                }

                // 3. Swarm Management
                int targetMinions = getSwarmModuleCount();
                ModuleSwarmUnit.manageSwarm(this, targetMinions, swarmState);

                // 4. Assist Mode Logic
                if (this.isAssisting) {
                    // When handleAssisting reports that the job ended, the rest of this tick
                    // (alert and end-animation timers, rotation smoothing) is skipped.
                    if (handleAssisting()) {
                        return;
                    }
                } else {
                    // Safety check: if we don't have a target but we are marked as attacking, try to reset
                    if (getCombatState() == STATE_ATTACK_ONGOING && this.getTarget() == null) {
                        this.setCombatState(STATE_ATTACK_END);
                    }

                    // Safety check for swarm members during free attack
                    if (tickCount % 20 == 0) { // Check once every second
                        ModuleSwarmUnit.forEachSwarmMember(this, swarmState, r -> {
                            // Leader is not assisting, so clear any stale assist flag
                            r.isAssisting = false;
                            // If drone believes it is attacking but has no target, reset it
                            if (r.getCombatState() == STATE_ATTACK_ONGOING && r.getTarget() == null) {
                                r.setCombatState(STATE_ATTACK_END);
                                r.setFocusFiring(false);
                            }
                        });
                    }
                }
            }
        }

        // Minions also reach these timers, but only when the validation above kept them.
        if (!this.level().isClientSide) {
            if (this.alertTicks > 0) {
                this.alertTicks--;
                if (this.alertTicks == 0) {
                    this.setAlerted(false);
                }
            }
            if (this.getCombatState() == STATE_ATTACK_END) {
                // Using <= rather than == means a counter already at 0 or below still returns the
                // state to IDLE on the next tick.
                if (--this.endAnimTicks <= 0) {
                    this.setCombatState(STATE_IDLE);
                }
            }
        }

        if (this.level().isClientSide) {
            this.setupAnimationStates();
        }

        // While the local camera is this drone, smoothing is bypassed so the view follows input
        // directly. Otherwise roll targets the wrapped yaw change times 1.5, e.g., a 10-degree
        // turn this tick leans 15 degrees, and all three values are chased with a 0.25 exponential
        // factor.
        if (this.isLocallyPiloted()) {
            this.smoothYaw.setValue(this.yHeadRot);
            this.smoothPitch.setValue(this.getXRot());
            this.smoothRoll.setValue(0.0f);
        } else {
            double dYaw = Mth.wrapDegrees(this.yHeadRot - this.yHeadRotO);
            final float LEAN_FACTOR = 1.5f;
            final double SMOOTHING = 0.25;
            float targetRoll = (float) dYaw * LEAN_FACTOR;
            this.smoothYaw.chase(this.yHeadRot, SMOOTHING, LerpedFloat.Chaser.EXP);
            this.smoothPitch.chase(this.getXRot(), SMOOTHING, LerpedFloat.Chaser.EXP);
            this.smoothRoll.chase(targetRoll, SMOOTHING, LerpedFloat.Chaser.EXP);

            this.smoothYaw.tickChaser();
            this.smoothPitch.tickChaser();
            this.smoothRoll.tickChaser();
        }
    }

    /**
     * Returns true only when the job is abandoned: an unbreakable or out-of-range block, no
     * ServerPlayer owner when a block is due to break, or an entity out of range. tick then stops
     * early. A vanished entity target clears isAssisting but returns false.
     */
    private boolean handleAssisting() {
        setCombatState(STATE_ATTACK_ONGOING);
        setFocusFiring(true);
        // Each drone adds half its potential damage as mining power per tick; a leader at 8 with
        // two minions at 4 gives 4+2+2 = 8. Progress is compared with hardness times 10, so a
        // hardness-3 block needs 30 power, which takes 4 ticks here.
        if (isAssistMining) {
            setTargetId(-1);
            setLaserTarget(JOMLConversion.toJOML(this.assistVisualPos));
            getLookControl().setLookAt(this.assistVisualPos);
            // Aggregate all swarm members to speed up block breaking
            float[] totalPowerArr = new float[]{getPotentialDamage() * 0.5f};
            ModuleSwarmUnit.forEachSwarmMember(this, swarmState, r -> {
                r.isAssisting = true;
                r.setCombatState(STATE_ATTACK_ONGOING);
                r.setFocusFiring(true);
                r.setTargetId(-1);
                r.setLaserTarget(JOMLConversion.toJOML(this.assistVisualPos));
                r.getLookControl().setLookAt(this.assistVisualPos);
                totalPowerArr[0] += r.getPotentialDamage() * 0.5f;
            });
            float totalPower = totalPowerArr[0];

            BlockState state = level().getBlockState(this.assistBlockPos);
            float hardness = state.getDestroySpeed(level(), this.assistBlockPos);
            // A negative destroy speed marks an unbreakable block, so the assist stops before any
            // progress is added.
            if (hardness < 0) {
                this.isAssisting = false;
                return true;
            }

            // --- ASSIST RANGE CHECK ---
            if (!isWithinAssistRange(assistBlockPos)) {
                this.isAssisting = false;
                return true;
            }

            this.assistProgress += totalPower;
            // A level event carrying the block's id is sent on every tick of progress.
            level().levelEvent(2001, this.assistBlockPos, Block.getId(state));
            // Progress resets to 0 after each break, so the next block at assistBlockPos starts
            // from scratch.
            if (this.assistProgress >= hardness * 10) {
                this.assistProgress = 0;
                // Breaking needs a ServerPlayer owner because the break event, drops and stats are
                // attributed to a player; without one the job ends.
                if (getOwner() instanceof ServerPlayer serverOwner) {
                    breakBlockWithModules(serverOwner, this.assistBlockPos, this.isAssistDelete);
                    if (this.isAssistDelete) {
                        level().explode(this, this.assistBlockPos.getX(), this.assistBlockPos.getY(), this.assistBlockPos.getZ(), 2.0f, Level.ExplosionInteraction.BLOCK);
                    }
                } else {
                    this.isAssisting = false;
                    return true;
                }
            }
        } else {
            Entity target = level().getEntity(this.assistEntityId);
            if (target instanceof LivingEntity living) {
                // --- ASSIST RANGE CHECK ---
                if (!isWithinAssistRange(living)) {
                    this.isAssisting = false;
                    return true;
                }

                // ensure drone visually locks onto the entity
                setTargetId(this.assistEntityId);
                setLaserTarget(living.getEyePosition().toVector3f());
                getLookControl().setLookAt(living);

                // Use total group power for assist damage to make it effective
                float[] totalDmgArr = new float[]{getPotentialDamage()};
                ModuleSwarmUnit.forEachSwarmMember(this, swarmState, r -> {
                    r.isAssisting = true;
                    r.setCombatState(STATE_ATTACK_ONGOING);
                    r.setFocusFiring(true);
                    r.setTargetId(this.assistEntityId); // Ensure all focus assist target
                    r.setLaserTarget(living.getEyePosition().toVector3f());
                    r.getLookControl().setLookAt(living);
                    totalDmgArr[0] += r.getPotentialDamage();
                });
                float totalDmg = totalDmgArr[0];
                if (this.assistTimer <= 0) {
                    this.assistTimer = 5;
                    if (this.isAssistDelete) {
                        totalDmg *= 2.0f;
                    }
                    float damage = extractEnergyForDamage(totalDmg);
                    if (damage > 0) {
                        dealDamageTo(living, damage);
                    }
                    if (this.isAssistDelete) {
                        level().explode(this, living.getX(), living.getY(), living.getZ(), 2.0f, Level.ExplosionInteraction.MOB);
                    }
                } else {
                    this.assistTimer--;
                }
            } else {
                this.isAssisting = false;
            }
        }
        return false;
    }

    @Override
    public void baseTick() {
        if (!this.level().isClientSide) {
            Player owner = this.getOwner();
            if (owner != null && !this.energyProxy.isEmpty() && this.getRoundedTravelEnergy() > 0) {
                this.energyProxy.extract(this.getRoundedTravelEnergy(), Action.EXECUTE, AutomationType.MANUAL);
            }
        }
        super.baseTick();
        if (!this.level().isClientSide && this.energyProxy.isEmpty()) {
            this.remove(RemovalReason.DISCARDED);
        }
    }

    public int getSwarmModuleCount() {
        // Reuses the cached count during the cache window; otherwise it reads the enabled swarm
        // unit's drone count, or 0, and caches that.
        if (moduleCacheTimer > 0 && this.cachedSwarmCount >= 0) {
            return this.cachedSwarmCount;
        }

        int count = 0;
        ItemStack stack = this.resolveBoundStack();
        if (!stack.isEmpty()) {
            IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
            if (container != null) {
                IModule<?> module = container.get(FNModules.SWARM_UNIT);
                if (module != null && module.isEnabled()) {
                    count = ((ModuleSwarmUnit) module.getCustomInstance()).getDrones();
                }
            }
        }
        this.cachedSwarmCount = count;
        return count;
    }

    public ModuleSwarmUnit.SwarmFormation getSwarmFormation() {
        // Falls back to ROUND when the stack, the container or an enabled swarm unit is missing;
        // the fallback is cached too, so cachedFormation is non-null after the first call in a
        // cache window.
        if (moduleCacheTimer > 0 && this.cachedFormation != null) {
            return this.cachedFormation;
        }

        ItemStack stack = this.resolveBoundStack();
        if (stack.isEmpty()) {
            this.cachedFormation = ModuleSwarmUnit.SwarmFormation.ROUND;
            return this.cachedFormation;
        }

        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        if (container == null) {
            this.cachedFormation = ModuleSwarmUnit.SwarmFormation.ROUND;
            return this.cachedFormation;
        }

        IModule<?> module = container.get(FNModules.SWARM_UNIT);
        if (module != null && module.isEnabled()) {
            this.cachedFormation = ((ModuleSwarmUnit) module.getCustomInstance()).swarmFormation();
        } else {
            this.cachedFormation = ModuleSwarmUnit.SwarmFormation.ROUND;
        }
        return this.cachedFormation;
    }

    public EntityMekaRobit getMainDrone() {
        // Looks up the synced entity id in the current level; returns null for non-minions, for
        // owner-bound minions (-1), for unloaded leads, and for an id now held by another kind of
        // entity.
        if (isSwarmMinion() && getMainDroneId() != -1) {
            Entity entity = level().getEntity(getMainDroneId());
            return entity instanceof EntityMekaRobit main ? main : null;
        }
        return null;
    }

    private long getRoundedTravelEnergy() {
        // 1000 plus the configured multiplier times 256 (64 for minions) times squared speed,
        // rounded up; with multiplier 1 and 0.5 blocks per tick, a main drone pays ceil(256 ×
        // 0.25) + 1000 = 1064 per tick.
        return MathUtils.ceilToLong(FluxnauticsConfig.common.mekaRobitTravelEnergyMultiplier.getOrDefault() * (this.isSwarmMinion() ? 64 : 256) * this.getDeltaMovement().lengthSqr()) + 1000;
    }

    @Override
    public @NonNull AABB getBoundingBoxForCulling() {
        // Grows the render box to cover the target's box and the line out to the laser end, so the
        // beam is not culled when only its far end is in view.
        AABB box = super.getBoundingBoxForCulling();

        int targetId = getTargetId();
        if (targetId != -1 && targetId != this.getId()) {
            Entity target = level().getEntity(targetId);
            if (target != null) {
                box = box.minmax(target.getBoundingBox());
            }
        }

        // The laser end is first mapped through projectOutOfSubLevel; a zero result skips the
        // stretch, and inflate(1.0) adds a block of margin around the stretched box.
        Vec3 targetPos = Sable.HELPER.projectOutOfSubLevel(this.level(), this.getLaserTarget());
        if (!targetPos.equals(Vec3.ZERO)) {
            Vec3 delta = targetPos.subtract(this.position());
            box = box.expandTowards(delta).inflate(1.0);
        }
        return box;
    }

    // --- Block Breaking Logic ---

    private void breakBlockWithModules(ServerPlayer player, BlockPos pos, boolean isDelete) {
        // Reproduces a player break: unbreakable blocks are refused unless the owner is in
        // creative, and the break event may cancel. Then playerWillDestroy, onDestroyedByPlayer,
        // destroy and playerDestroy run with the bound stack as the tool, so drops and stats go to
        // the owner. A successful break is followed by area and vein mining in handleAOEMine.
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.getDestroySpeed(level, pos) < 0 && !player.gameMode.isCreative()) {
            return;
        }

        ItemStack stack = this.resolveBoundStack();
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        if (container == null) {
            return;
        }

        // Actual block breaking
        BlockEvent.BreakEvent event = CommonHooks.fireBlockBreak(level, player.gameMode.getGameModeForPlayer(), player, pos, state);
        if (event.isCanceled()) {
            return;
        }

        // The fluid state and block entity are captured before the block is removed, so
        // onDestroyedByPlayer and playerDestroy still receive them.
        FluidState fluidState = state.getFluidState();
        BlockEntity tileEntity = WorldUtils.getTileEntity(level, pos);
        // playerWillDestroy may return a different state, and the later calls use that returned
        // state.
        state = state.getBlock().playerWillDestroy(level, pos, state, player);

        Block block = state.getBlock();
        if (state.onDestroyedByPlayer(level, pos, player, true, fluidState)) {
            block.destroy(level, pos, state);
            block.playerDestroy(level, player, pos, state, tileEntity, stack);
            player.awardStat(Stats.ITEM_USED.get(stack.getItem()));

            this.handleAOEMine(player.level(), state, pos, player, container, stack);
        }
    }

    public float getDestroySpeed(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull IModuleContainer container) {
        // Gives full efficiency (the escalation unit's, or the configured base) when the stack's
        // energy covers one break; otherwise the base efficiency is scaled by the fraction
        // available, e.g., 50 of 100 needed halves it. The draw is only simulated, and a stack
        // without an energy container gives 0.
        IEnergyContainer energyContainer = StorageUtils.getEnergyContainer(stack, 0);
        if (energyContainer == null) {
            return 0;
        } else {
            long energyRequired = getDestroyEnergy(container, state.destroySpeed, container.hasEnabled(MekanismModules.SILK_TOUCH_UNIT));
            long energyAvailable = energyContainer.extract(energyRequired, Action.SIMULATE, AutomationType.MANUAL);
            if (energyAvailable < energyRequired) {
                return (float) (MekanismConfig.gear.mekaToolBaseEfficiency.get() * (energyAvailable / (double) energyRequired));
            } else {
                IModule<ModuleExcavationEscalationUnit> module = container.getIfEnabled(MekanismModules.EXCAVATION_ESCALATION_UNIT);
                return module == null ? MekanismConfig.gear.mekaToolBaseEfficiency.get() : module.getCustomInstance().getEfficiency();
            }
        }
    }

    public void handleAOEMine(@NotNull Level world, @NotNull BlockState state, @NotNull BlockPos pos, @NotNull LivingEntity entity, @NotNull IModuleContainer container, @NotNull ItemStack stack) {
        // Charges the energy for the first block. Then, on the server, for a non-creative player
        // with enough energy left for another such break, it gathers blast-radius positions (or
        // just the mined block if vein mining applies to it). It notes which block types are
        // ore-tagged, expands the set through the vein unit, and passes everything to
        // MekanismUtils.veinMineArea with a distance-based cost.
        IEnergyContainer energyContainer = StorageUtils.getEnergyContainer(stack, 0);
        if (energyContainer == null) {
            return;
        }

        boolean silk = container.hasEnabled(MekanismModules.SILK_TOUCH_UNIT);
        long modDestroyEnergy = getDestroyEnergy(container, silk);
        long energyRequired = getDestroyEnergy(modDestroyEnergy, state.getDestroySpeed(world, pos));

        energyContainer.extract(energyRequired, Action.EXECUTE, AutomationType.MANUAL);
        if (!world.isClientSide && entity instanceof ServerPlayer player && !player.isCreative() && energyContainer.extract(energyRequired, Action.SIMULATE, AutomationType.MANUAL) >= energyRequired) {
            Map<BlockPos, BlockState> blocks = getBlastedBlocks(world, player, container, pos, state);
            blocks = blocks.isEmpty() && ModuleVeinMiningUnit.canVeinBlock(state) ? Map.of(pos, state) : blocks;
            // Maps each distinct block to whether it carries the atomic-disassembler ore tag; the
            // merge function keeps the first entry when a block appears more than once.
            Reference2BooleanMap<Block> oreTracker = blocks.values().stream().collect(Collectors.toMap(BlockBehaviour.BlockStateBase::getBlock, bs -> bs.is(MekanismTags.Blocks.ATOMIC_DISASSEMBLER_ORE), (l, r) -> l, Reference2BooleanArrayMap::new));

            Object2IntMap<BlockPos> veinedBlocks = this.getVeinedBlocks(world, container, blocks, oreTracker);
            if (!veinedBlocks.isEmpty()) {
                long baseDestroyEnergy = getDestroyEnergy(silk);
                MekanismUtils.veinMineArea(energyContainer, energyRequired, modDestroyEnergy, baseDestroyEnergy, world, pos, player, stack, stack.getItem(), veinedBlocks, EntityMekaRobit::getDestroyEnergy, (base, hardness, distance, bs) -> {
                    // Each extra block costs its base break energy times 0.5 × distance^1.5 when
                    // ore-tagged, or 0.5 × distance^2 otherwise, rounded up; at distance 4 that is
                    // 4 times the base for ores and 8 times for other blocks.
                    double multiplier = 0.5 * Math.pow(distance, bs.is(MekanismTags.Blocks.ATOMIC_DISASSEMBLER_ORE) ? 1.5 : 2);
                    return MathUtils.ceilToLong(getDestroyEnergy(base, hardness) * multiplier);
                });
            }
        }
    }

    public Map<BlockPos, BlockState> getBlastedBlocks(Level world, Player player, @NotNull IModuleContainer container, BlockPos pos, BlockState state) {
        // Sneaking turns blasting off; otherwise an enabled blasting unit with a radius above 0
        // returns the positions IBlastingItem finds around pos, and every other case gives an
        // empty map.
        if (!player.isShiftKeyDown()) {
            IModule<ModuleBlastingUnit> blastingUnit = container.getIfEnabled(MekanismModules.BLASTING_UNIT);
            if (blastingUnit != null) {
                int radius = blastingUnit.getCustomInstance().getBlastRadius();
                if (radius > 0 && IBlastingItem.canBlastBlock(world, pos, state)) {
                    return IBlastingItem.findPositions(world, pos, player, radius);
                }
            }
        }
        return Collections.emptyMap();
    }

    private Object2IntMap<BlockPos> getVeinedBlocks(Level world, @NotNull IModuleContainer container, Map<BlockPos, BlockState> blocks, Reference2BooleanMap<Block> oreTracker) {
        // Without a vein unit each blasted block maps to distance 0; with one, the excavation
        // range is used only when the unit is extended, and 0 is passed otherwise.
        IModule<ModuleVeinMiningUnit> veinMiningUnit = container.getIfEnabled(MekanismModules.VEIN_MINING_UNIT);
        if (veinMiningUnit != null) {
            ModuleVeinMiningUnit customInstance = veinMiningUnit.getCustomInstance();
            return ModuleVeinMiningUnit.findPositions(world, blocks, customInstance.extended() ? customInstance.getExcavationRange() : 0, oreTracker);
        }
        return blocks.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, be -> 0, (l, r) -> l, Object2IntArrayMap::new));
    }

    private static long getDestroyEnergy(boolean silk) {
        // The per-break base energy from config, with a separate value when silk touch is enabled.
        return silk ? MekanismConfig.gear.mekaToolEnergyUsageSilk.get() : MekanismConfig.gear.mekaToolEnergyUsage.get();
    }

    public static long getDestroyEnergy(@NotNull IModuleContainer container, float hardness, boolean silk) {
        // Combines the efficiency-scaled base with the hardness rule below; the vein-mining cost
        // also refers to this method.
        return getDestroyEnergy(getDestroyEnergy(container, silk), hardness);
    }

    private static long getDestroyEnergy(long baseDestroyEnergy, float hardness) {
        // Instant-break blocks (hardness 0) cost half, never less than 1; e.g., a base of 10 gives
        // 5 and a base of 1 gives max(0, 1) = 1.
        return hardness == 0 ? Math.max(baseDestroyEnergy / 2, 1) : baseDestroyEnergy;
    }

    private static long getDestroyEnergy(@NotNull IModuleContainer container, boolean silk) {
        // The base energy is scaled by efficiency (the escalation unit's, or the configured base)
        // and clamped into a long, so higher efficiency costs proportionally more per break.
        long destroyEnergy = getDestroyEnergy(silk);
        IModule<ModuleExcavationEscalationUnit> module = container.getIfEnabled(MekanismModules.EXCAVATION_ESCALATION_UNIT);
        float efficiency = module == null ? MekanismConfig.gear.mekaToolBaseEfficiency.get() : module.getCustomInstance().getEfficiency();
        return MathUtils.clampToLong(destroyEnergy * efficiency);
    }

    // --- Animation Logic ---

    private void setupAnimationStates() {
        // Called only on the client, from tick.
        byte state = this.getCombatState();

        if (this.level().isClientSide) {
            float target = (state == STATE_ATTACK_ONGOING || state == STATE_ATTACK_START) ? 1.0f : 0.0f;
            // Colour moves 10% of the remaining gap per tick; starting from 0 toward 1 it reads
            // about 0.1, 0.19 and 0.27 over three ticks.
            this.clientColorTransition = Mth.lerp(0.1f, this.clientColorTransition, target);

            float targetThickness = (state == STATE_ATTACK_ONGOING || state == STATE_ATTACK_START) ? 1.0f : 0.0f;
            this.smoothBeamThickness.chase(targetThickness, 0.25, LerpedFloat.Chaser.EXP);
            this.smoothBeamThickness.tickChaser();

            if (state != STATE_ATTACK_ONGOING && state != STATE_ATTACK_START) {
                this.clientTargetValid = false;
            }
        }

        if (state == STATE_ATTACK_START) {
            this.attackStartState.startIfStopped(this.tickCount);
        } else {
            this.attackStartState.stop();
        }

        if (state == STATE_ATTACK_ONGOING) {
            this.attackOngoingState.startIfStopped(this.tickCount);
        } else {
            this.attackOngoingState.stop();
        }

        if (state == STATE_ATTACK_END) {
            this.attackEndState.startIfStopped(this.tickCount);
        } else {
            this.attackEndState.stop();
        }

        // Movement animations only play in the IDLE combat state: full control takes precedence,
        // then patrol when squared speed exceeds 0.01 (0.1 blocks per tick), otherwise idle.
        if (state == STATE_IDLE) {
            if (this.getMode() == MODE_FULL_CONTROL) {
                this.fullControlAnimationState.startIfStopped(this.tickCount);
                this.patrolAnimationState.stop();
                this.idleAnimationState.stop();
            } else if (this.getDeltaMovement().lengthSqr() > 0.01) {
                this.patrolAnimationState.startIfStopped(this.tickCount);
                this.fullControlAnimationState.stop();
                this.idleAnimationState.stop();
            } else {
                this.idleAnimationState.startIfStopped(this.tickCount);
                this.patrolAnimationState.stop();
                this.fullControlAnimationState.stop();
            }
        } else {
            this.idleAnimationState.stop();
            this.patrolAnimationState.stop();
            this.fullControlAnimationState.stop();
        }
    }

    // --- Goals & Pilot Logic ---

    public void enterFullControl() {
        // Input axes are zeroed on both entry and exit, so leftover pilot input does not move the
        // drone in the next session.
        if (this.getMode() != MODE_FULL_CONTROL) {
            this.previousMode = this.getMode();
            this.setMode(MODE_FULL_CONTROL);
        }
        this.clientForward = 0;
        this.clientStrafe = 0;
        this.clientUp = 0;
    }

    public void exitFullControl() {
        this.setMode(this.previousMode);
        this.clientForward = 0;
        this.clientStrafe = 0;
        this.clientUp = 0;
    }

    @Override
    protected void registerGoals() {
        // Among goals sharing flags, lower numbers take precedence; GoalTeleportToOwner only
        // claims MOVE. Target goals prefer avenging the owner, then the owner's own target, then
        // self-defence, then a scan for hostiles within 32 blocks.
        this.goalSelector.addGoal(0, new GoalTeleportToOwner(this, 24.0));
        this.goalSelector.addGoal(1, new GoalLaserAttack(this, 64.0f));
        this.goalSelector.addGoal(2, new GoalFollowOwner(this, 1.5, 16.0f, 2.0f));
        this.goalSelector.addGoal(2, new GoalFollowMainDrone(this, 1.5));
        this.goalSelector.addGoal(3, new GoalIdlePatrol(this, 0.8));

        this.targetSelector.addGoal(1, new GoalOwnerHurtBy(this));
        this.targetSelector.addGoal(2, new GoalOwnerHurtTarget(this));
        this.targetSelector.addGoal(3, new GoalHurtBy(this));
        this.targetSelector.addGoal(4, new GoalSmartAttackTarget(this, 32.0f));
    }

    @ParametersAreNonnullByDefault
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The absorbed fraction scales the damage down before vanilla handling; e.g., 0.6 absorbed
        // turns 10 into 4.
        if (this.isInvulnerableTo(source)) {
            return false;
        }
        float ratioAbsorbed = getDamageAbsorbed(this, source, amount);
        if (ratioAbsorbed > 0.0F) {
            amount *= Math.max(0.0F, 1.0F - ratioAbsorbed);
        }
        return super.hurt(source, amount);
    }

    /**
     * Checks the bound stack's enabled modules in turn; each may absorb a share for its own energy
     * cost. If the total is still below 1, a per-damage-type ratio from the data map (or the
     * configured fallback) applies, except for technical damage or armour-bypassing damage that is
     * not tagged as always supported. Energy is tallied in EnergyUsageInfo and drawn once at the
     * end, and the result is capped at 1.
     */
    public static float getDamageAbsorbed(EntityMekaRobit entity, DamageSource source, float amount) {
        if (amount <= 0) {
            return 0.0F;
        } else {
            float ratioAbsorbed = 0.0F;
            ItemStack stack = entity.resolveBoundStack();
            if (stack.isEmpty()) {
                return 0.0F;
            } else {
                if (stack.getItem() instanceof IRadialModuleContainerItem container) {
                    IEnergyContainer energyContainer = StorageUtils.getEnergyContainer(stack, 0);
                    if (energyContainer == null || energyContainer.isEmpty()) {
                        return 0.0F;
                    }
                    EnergyUsageInfo usageInfo = new EnergyUsageInfo(energyContainer.getEnergy());
                    for (IModule<?> module : container.getModules(stack)) {
                        if (!module.isEnabled()) {
                            continue;
                        }
                        ICustomModule.ModuleDamageAbsorbInfo damageAbsorbInfo = getModuleDamageAbsorbInfo(module, source);
                        if (damageAbsorbInfo == null) {
                            continue;
                        }
                        float absorption = damageAbsorbInfo.absorptionRatio().getAsFloat();
                        ratioAbsorbed += absorbDamage(usageInfo, amount, absorption, ratioAbsorbed, damageAbsorbInfo.energyCost());
                        if (ratioAbsorbed >= 1.0F) {
                            break;
                        }
                    }

                    if (ratioAbsorbed < 1.0F) {
                        Float absorbRatio = null;
                        if (!source.is(Tags.DamageTypes.IS_TECHNICAL) && (source.is(MekanismAPITags.DamageTypes.MEKASUIT_ALWAYS_SUPPORTED) || !source.is(DamageTypeTags.BYPASSES_ARMOR))) {
                            MekaSuitAbsorption absorptionData = IMekanismDataMapTypes.INSTANCE.getMekaSuitAbsorption(entity.registryAccess(), source.typeHolder());
                            if (absorptionData == null) {
                                absorbRatio = MekanismConfig.gear.mekaSuitUnspecifiedDamageRatio.get();
                            } else {
                                absorbRatio = absorptionData.absorption();
                            }

                            if (absorbRatio != 0.0F) {
                                ratioAbsorbed += absorbDamage(usageInfo, amount, absorbRatio, ratioAbsorbed, MekanismConfig.gear.mekaSuitEnergyUsageDamage);
                            }
                        }
                    }

                    energyContainer.extract(usageInfo.energyUsed, Action.EXECUTE, AutomationType.MANUAL);
                    return Math.min(ratioAbsorbed, 1.0F);
                } else {
                    return 0.0F;
                }
            }
        }
    }

    /**
     * Clamps the share so the running total never exceeds 1, then charges energyCost per point
     * absorbed; e.g., amount 10, share 0.5 and cost 100 need 500 energy. With only 200 left it
     * spends all 200 and returns 0.5 × 0.4 = 0.2; a zero cost returns the full share at no charge,
     * and no energy at all returns 0.
     */
    private static float absorbDamage(EnergyUsageInfo usageInfo, float amount, float absorption, float currentAbsorbed, LongSupplier energyCost) {
        absorption = Math.min(1.0F - currentAbsorbed, absorption);
        float toAbsorb = amount * absorption;
        if (toAbsorb > 0.0F) {
            long usage = MathUtils.ceilToLong(energyCost.getAsLong() * toAbsorb);
            if (usage == 0L) {
                return absorption;
            } else {
                if (usageInfo.energyAvailable >= usage) {
                    usageInfo.energyUsed += usage;
                    usageInfo.energyAvailable -= usage;
                    return absorption;
                }

                if (usageInfo.energyAvailable > 0L) {
                    float absorbedPercent = (float) ((double) usageInfo.energyAvailable / usage);
                    usageInfo.energyUsed += usageInfo.energyAvailable;
                    usageInfo.energyAvailable = 0L;
                    return absorption * absorbedPercent;
                }
            }
        }

        return 0.0F;
    }

    @Nullable
    private static <MODULE extends ICustomModule<MODULE>> ICustomModule.ModuleDamageAbsorbInfo getModuleDamageAbsorbInfo(IModule<MODULE> module, DamageSource damageSource) {
        return module.getCustomInstance().getDamageAbsorbInfo(module, damageSource);
    }

    /**
     * Running budget shared across the absorbDamage calls, so later modules see what earlier ones
     * spent.
     */
    private static class EnergyUsageInfo {
        private long energyAvailable;
        private long energyUsed = 0L;

        public EnergyUsageInfo(long energyAvailable) {
            this.energyAvailable = energyAvailable;
        }
    }

    @Nullable
    public final ILaserDissipation getLaserCapability() {
        // A handler exists only while the bound stack has an enabled laser dissipation unit; its
        // two factors are fixed here.
        if (IModuleHelper.INSTANCE.getIfEnabled(this.resolveBoundStack(), MekanismModules.LASER_DISSIPATION_UNIT) != null) {
            return LaserDissipationHandler.create(0.75, 1.0);
        } else {
            return null;
        }
    }

    @Override
    public @NonNull InteractionResult mobInteract(@NonNull Player player, @NonNull InteractionHand hand) {
        // On the server, the owner sneak-using a non-minion drone removes it; remove then clears
        // the bound-item marker and discards the swarm.
        if (!this.level().isClientSide && player == this.getOwner() && !this.isSwarmMinion()) {
            if (player.isShiftKeyDown()) {
                this.discard();
                return InteractionResult.SUCCESS;
            }
        }
        return super.mobInteract(player, hand);
    }

    @Nullable
    public static EntityMekaRobit findByUuid(Level level, UUID uuid) {
        if (level instanceof ServerLevel serverLevel) {
            Entity e = serverLevel.getEntity(uuid);
            return (e instanceof EntityMekaRobit r && !r.isRemoved()) ? r : null;
        }
        return null;
    }

    // --- Persistence & Helpers ---

    @ParametersAreNonnullByDefault
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Saves owner, mode, hover side, the swarm fields and the encoded home position; the lead
        // is stored as mainDroneUuid, not as an entity id. Colours, rainbow mode and combat state
        // are not written.
        super.addAdditionalSaveData(tag);

        if (this.getOwnerUUID() != null) tag.putUUID("Owner", this.getOwnerUUID());
        tag.putByte("Mode", this.getMode());
        tag.putBoolean("HoverLeft", isHoverLeft());

        // Swarm Data
        tag.putBoolean("IsSwarmMinion", this.isSwarmMinion());
        if (this.mainDroneUuid != null) tag.putUUID("MainDroneUuid", this.mainDroneUuid);
        tag.putInt("FormationIndex", this.getFormationIndex());
        tag.putInt("FormationSize", this.getFormationSize());

        if (this.homeLocation != null) {
            // If encoding fails the key is left out, so the drone loads unbound.
            Optional<Tag> result = GlobalPos.CODEC.encodeStart(this.registryAccess().createSerializationContext(NbtOps.INSTANCE), this.homeLocation).result();
            if (result.isPresent()) {
                tag.put("home_location", result.get());
            }
        }
    }

    @ParametersAreNonnullByDefault
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        // With the owner online the full setOwner runs (UUID and name); otherwise only the UUID is
        // restored.
        NBTUtils.setUUIDIfPresent(tag, "Owner", (uuid) -> {
            Player player = this.level().getPlayerByUUID(uuid);
            if (player != null) {
                this.setOwner(player);
            } else {
                this.setOwnerUUID(uuid);
            }
        });
        NBTUtils.setByteIfPresent(tag, "Mode", this::setMode);
        NBTUtils.setBooleanIfPresent(tag, "HoverLeft", this::setHoverLeft);

        // Swarm Data
        NBTUtils.setBooleanIfPresent(tag, "IsSwarmMinion", this::setSwarmMinion);
        NBTUtils.setUUIDIfPresent(tag, "MainDroneUuid", (uuid) -> this.mainDroneUuid = uuid);
        NBTUtils.setIntIfPresent(tag, "FormationIndex", this::setFormationIndex);
        NBTUtils.setIntIfPresent(tag, "FormationSize", this::setFormationSize);

        // An unparseable home becomes null, so the drone loads unbound.
        NBTUtils.setCompoundIfPresent(tag, "home_location", home -> this.homeLocation = GlobalPos.CODEC.parse(this.registryAccess().createSerializationContext(NbtOps.INSTANCE), home).result().orElse(null));
    }

    public void onContentsChanged() {
        // No-op
    }

    public void clearBoundStackMarker() {
        // Removes the bound-entity component from whatever stack currently resolves, so it no
        // longer matches this drone, and drops the slot hint.
        ItemStack stack = this.resolveBoundStack();
        if (!stack.isEmpty()) {
            stack.remove(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
            this.invalidateBoundStackCache();
        }
    }

    @ParametersAreNonnullByDefault
    @Override
    public void remove(RemovalReason reason) {
        // Minions skip this, so removing one never unbinds the shared item or culls its siblings;
        // a main drone discards every cached swarm member before its own removal.
        if (!this.level().isClientSide && !this.isSwarmMinion()) {
            this.clearBoundStackMarker();
            swarmState.cachedSwarm.forEach(Entity::discard);
        }
        super.remove(reason);
    }

    @Override
    public void aiStep() {
        // On the piloting client in full control, AI and network interpolation are skipped
        // (lerpSteps 0) and travel runs straight from the client inputs, so local input moves the
        // drone at once.
        if (this.level().isClientSide && isLocallyPiloted() && getMode() == MODE_FULL_CONTROL) {
            this.lerpSteps = 0;
            travel(Vec3.ZERO);
            return;
        }
        super.aiStep();
    }

    @ParametersAreNonnullByDefault
    @Override
    public void travel(Vec3 travelVector) {
        // In full control, velocity is rebuilt each tick from the view direction and inputs; e.g.,
        // yaw 0, pitch 0 and forward 1 give forward (0, 0, 1) and motion (0, 0, 0.5).
        if (this.getMode() == MODE_FULL_CONTROL) {
            float yaw = Mth.wrapDegrees(this.clientYRot);
            float pitch = Mth.clamp(this.clientXRot, -90f, 90f);
            Vec3 forward = Vec3.directionFromRotation(pitch, yaw);
            Vec3 right = forward.cross(new Vec3(0, 1, 0));
            // Looking straight up or down makes forward parallel to up, so the cross product
            // vanishes and the right vector is rebuilt from yaw alone.
            if (right.lengthSqr() < 1e-6) {
                right = new Vec3(Mth.cos(-yaw * Mth.DEG_TO_RAD - Mth.PI), 0, Mth.sin(-yaw * Mth.DEG_TO_RAD - Mth.PI));
            }
            right = right.normalize();
            Vec3 motion = forward.scale(this.clientForward)
                    .add(right.scale(this.clientStrafe))
                    .add(0, this.clientUp, 0)
                    .scale(0.5);

            this.setDeltaMovement(motion);
            this.move(MoverType.SELF, this.getDeltaMovement());
            this.setDeltaMovement(this.getDeltaMovement().scale(0.8));
        } else if (this.isEffectiveAi()) {
            // AI flight: moveRelative adds speed along the local yya and zza inputs set by
            // MoveControlHover, and keeping only 40% of the velocity each tick stops the drone
            // quickly once input drops.
            this.moveRelative(this.getSpeed(), new Vec3(0.0, this.yya, this.zza));
            this.move(MoverType.SELF, this.getDeltaMovement());

            this.setDeltaMovement(this.getDeltaMovement().scale(0.4));
        } else {
            // Without effective AI, as on a client that is not piloting, only the velocity decay
            // is applied.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.8));
        }
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        // On the piloting client, server positions are ignored unless they are more than 1 block
        // off (squared error above 1); then the drone snaps there and stops.
        if (isLocallyPiloted()) {
            double dx = x - this.getX();
            double dy = y - this.getY();
            double dz = z - this.getZ();
            double errorSq = dx*dx + dy*dy + dz*dz;
            if (errorSq > 1.0) {
                this.setPos(x, y, z);
                this.setDeltaMovement(Vec3.ZERO);
            }
            return;
        }
        super.lerpTo(x, y, z, yRot, xRot, steps);
    }

    @Override
    public void lerpHeadTo(float yHeadRot, int steps) {
        // The piloting client keeps its own head rotation instead of interpolating toward the
        // server's.
        if (isLocallyPiloted()) {
            return;
        }
        super.lerpHeadTo(yHeadRot, steps);
    }

    @Override
    public boolean isPushable() {
        // Minions cannot be pushed, so the formation positions set by GoalFollowMainDrone are not
        // disturbed by collisions.
        if (this.isSwarmMinion()) {
            return false;
        }
        return super.isPushable();
    }

    public boolean canCollideWith(@NonNull Entity entity) {
        // Returns true only for non-minion drones; players, other mobs and minions pass through.
        return entity != this.getOwner() && (entity instanceof EntityMekaRobit robit && !robit.isSwarmMinion());
    }

    @Override
    public boolean canBeCollidedWith() {
        if (this.isSwarmMinion()) {
            return false;
        }
        return super.canBeCollidedWith();
    }

    public boolean isLocallyPiloted() {
        // True only on a client whose camera entity is this drone.
        return level().isClientSide && ClientPilotCheck.isCameraEntity(this);
    }

    public Vec3 getRandomPositionAround(Vec3 pos, float minRange, float maxRange, int steps) {
        // Tries up to steps random points on a ring between minRange and maxRange, with vertical
        // jitter of plus or minus half the span, and keeps the first one that is inside the build
        // limits with a free box; e.g., 16 to 32 gives y within ±8. Falls back to the first free
        // spot 1 to 5 blocks straight up, then to pos itself, so the result is never null.
        for (int i = 0; i < steps; i++) {
            double angle = Math.random() * Math.PI * 2.0;
            double dist = minRange + Math.random() * (maxRange - minRange);
            double x = pos.x + Math.cos(angle) * dist;
            double z = pos.z + Math.sin(angle) * dist;
            double y = pos.y + (Math.random() * (maxRange - minRange) - (maxRange - minRange) / 2.0);
            if (!(y < this.level().getMinBuildHeight() + 1) && !(y > this.level().getMaxBuildHeight() - 1)
                    && this.level().noCollision(this.getType().getDimensions().makeBoundingBox(x, y, z))) {
                return new Vec3(x, y, z);
            }
        }
        // No free random spot found: try straight above the given position
        for (int i = 1; i <= 5; i++) {
            if (this.level().noCollision(this.getType().getDimensions().makeBoundingBox(pos.x, pos.y + i, pos.z))) {
                return pos.add(0, i, 0);
            }
        }
        return pos;
    }

    private static final class ClientPilotCheck {
        /**
         * The dist check runs before the client-only class is touched, so on a dedicated server
         * ClientPilotCheckClient and Minecraft are never loaded.
         */
        static boolean isCameraEntity(Entity entity) {
            return (FMLEnvironment.dist == Dist.CLIENT && ClientPilotCheckClient.isCameraEntity(entity));
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientPilotCheckClient {
        static boolean isCameraEntity(Entity entity) {
            return Minecraft.getInstance().getCameraEntity() == entity;
        }
    }

    /**
     * Runs while the drone has energy and a live target: keeps about 14 blocks away, teleports
     * near the target when out of sight or beyond maxRange (at most once every 60 ticks), and
     * fires every 4 ticks after a short wind-up.
     */
    public static class GoalLaserAttack extends Goal {
        private final EntityMekaRobit drone;
        private final float maxRange;
        private int attackTime = 0;
        private int teleportCooldown = 0;

        public GoalLaserAttack(EntityMekaRobit drone, float maxRange) {
            this.drone = drone;
            this.maxRange = maxRange;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            IEnergyContainer energyContainer = drone.getEnergyContainer();
            if (energyContainer == null || energyContainer.isEmpty()) return false;
            LivingEntity target = drone.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            IEnergyContainer energyContainer = drone.getEnergyContainer();
            if (energyContainer == null || energyContainer.isEmpty()) return false;
            return drone.getTarget() != null && drone.getTarget().isAlive();
        }

        @Override
        public void tick() {
            LivingEntity target = drone.getTarget();
            if (target == null) return;

            drone.setTargetId(target.getId());

            if (teleportCooldown > 0) teleportCooldown--;

            double distSqr = drone.distanceToSqr(target);
            boolean hasLOS = drone.getSensing().hasLineOfSight(target);
            double desiredDist = 14.0;

            // Inside 14 blocks the drone backs off 2 blocks along the line away from the target;
            // between 14 blocks and maxRange with line of sight it holds its position; otherwise
            // it tries a teleport.
            if (distSqr < desiredDist * desiredDist) {
                Vec3 away = drone.position().subtract(target.position()).normalize();
                Vec3 dest = drone.position().add(away.scale(2.0));
                drone.getMoveControl().setWantedPosition(dest.x, dest.y, dest.z, 1.5);
            }
            else if (!hasLOS || distSqr > maxRange * maxRange) {
                if (teleportCooldown == 0) {
                    tryTeleportToEntity(target);
                    teleportCooldown = 60;
                }
            }

            drone.getLookControl().setLookAt(target, 90, 90);

            // If the target is in its post-hit invulnerability window, the drone switches to
            // another visible, non-allied monster that can be hurt now, so hits are not wasted;
            // the switch takes effect from the next tick.
            if (target.invulnerableTime > 0) {
                List<Monster> otherTargets = drone.level().getEntitiesOfClass(Monster.class, drone.getBoundingBox().inflate(this.maxRange), m -> m != target && m.isAlive() && !drone.isAlliedTo(m) && m.invulnerableTime == 0 && drone.getSensing().hasLineOfSight(m));
                if (!otherTargets.isEmpty()) {
                    drone.setTarget(otherTargets.getFirst());
                    return;
                }
            }

            // attackTime 1 to 4 is START; from 5 onward it is ONGOING, with hits on multiples of 4
            // (8, 12, ...). Losing range or line of sight resets it to 0.
            this.attackTime++;
            if (distSqr < maxRange * maxRange && hasLOS) {
                if (this.attackTime < 5) {
                    drone.setCombatState(STATE_ATTACK_START);
                } else {
                    drone.setCombatState(STATE_ATTACK_ONGOING);
                    if (this.attackTime % 4 == 0) {
                        // A main drone always leads; among owner-bound minions only formation
                        // index 0 does. A leader sums its own and its swarm members' potential
                        // damage and focus-fires when target health exceeds half that total; e.g.,
                        // 40 health against a total of 24 gives 1.67, so it focuses.
                        boolean isLeader = !drone.isSwarmMinion() || (drone.getMainDroneId() == -1 && drone.getFormationIndex() == 0);
                        AtomicReference<Float> totalDmg = new AtomicReference<>(0f);
                        if (isLeader) {
                            totalDmg.set(drone.getPotentialDamage());
                            ModuleSwarmUnit.forEachSwarmMember(drone, drone.swarmState, r -> {
                                if (r.isSwarmMinion() && r.getMainDroneId() == drone.getId()) {
                                    totalDmg.updateAndGet(v -> v + r.getPotentialDamage());
                                } else if (drone.getMainDroneId() == -1 && r.isSwarmMinion() && r.getMainDroneId() == -1) {
                                    totalDmg.updateAndGet(v -> v + r.getPotentialDamage());
                                }
                            });
                            boolean shouldFocus = target.getHealth() / totalDmg.get() > 0.5f;
                            drone.setFocusFiring(shouldFocus);
                            ModuleSwarmUnit.forEachSwarmMember(drone, drone.swarmState, r -> r.setFocusFiring(shouldFocus));
                        }
                        // While focus firing, only the leader deals the combined damage
                        if (drone.isFocusFiring() && !isLeader) {
                            return;
                        }
                        // Under focus fire the leader sends the summed total; otherwise each drone
                        // uses its own damage. A failed energy draw or hurt moves to END.
                        float damageToDeal = drone.isFocusFiring() ? totalDmg.get() : drone.getPotentialDamage();
                        float damage = drone.extractEnergyForDamage(damageToDeal);
                        if (damage == 0 || !drone.dealDamageTo(target, damage)) {
                            drone.setCombatState(STATE_ATTACK_END);
                        }
                    }
                }
            } else {
                if (drone.getCombatState() == STATE_ATTACK_START || drone.getCombatState() == STATE_ATTACK_ONGOING) {
                    drone.setCombatState(STATE_ATTACK_END);
                }
                this.attackTime = 0;
            }
        }
        @Override
        public void stop() {
            // Leaves combat through END, so the 5-tick end animation plays, and clears the target
            // id and focus for the next engagement.
            drone.setCombatState(STATE_ATTACK_END);
            drone.setTargetId(-1);
            drone.setFocusFiring(false);
            this.attackTime = 0;
        }

        private void tryTeleportToEntity(LivingEntity target) {
            Vec3 targetPos = target.position();
            // Lands 4 to 6 blocks from the target; particles mark both the departure and arrival
            // points.
            Vec3 dest = drone.getRandomPositionAround(targetPos, 4, 6, 10);
            if (dest == null) return;
            spawnTeleportParticles(drone.position());
            drone.teleportTo(dest.x, dest.y, dest.z);
            spawnTeleportParticles(dest);
        }

        private void spawnTeleportParticles(Vec3 pos) {
            // Sends 20 single PORTAL particles, each with a small random offset, and only on a
            // server level.
            if (drone.level() instanceof ServerLevel serverLevel) {
                for(int i = 0; i < 20; ++i) {
                    double dx = (Math.random() - 0.5) * 0.5;
                    double dy = (Math.random() - 0.5) * 0.5;
                    double dz = (Math.random() - 0.5) * 0.5;
                    serverLevel.sendParticles(ParticleTypes.PORTAL, pos.x, pos.y, pos.z, 1, dx, dy, dz, 0.1);
                }
            }
        }
    }

    /**
     * Player-bound drones: after the owner has stood still within 22 blocks for more than 200
     * polls, the drone roams to points 16 to 32 blocks around them, pausing 40 to 99 ticks at
     * each. It quits when the owner moves or is over 20 blocks away, a tighter limit than the
     * start check. Dock-bound drones patrol through tickBlockPatrol whenever they are not
     * assisting.
     */
    public static class GoalIdlePatrol extends Goal {
        private final EntityMekaRobit drone;
        private final double speedModifier;
        private Vec3 patrolPos;
        private int timeout = 0;
        private int pauseTicks = 0;
        private int idleTicks = 0;
        private int currentPointIndex = 0;
        private int waitTicks = 0;

        public GoalIdlePatrol(EntityMekaRobit drone, double speedModifier) {
            this.drone = drone;
            this.speedModifier = speedModifier;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        /**
         * Horizontal movement above 0.01 blocks since the last tick (0.0001 squared) counts as
         * moving; vertical motion is ignored.
         */
        private boolean isPlayerMoving(Player owner) {
            double dx = owner.getX() - owner.xOld;
            double dz = owner.getZ() - owner.zOld;
            return (dx * dx + dz * dz) > 0.0001;
        }

        @Override
        public boolean canUse() {
            if (drone.getMode() != MODE_FOLLOW) {
                return false;
            }
            if (drone.isBoundToBlock()) {
                return !drone.isAssisting;
            }
            Player owner = drone.getOwner();
            if (owner == null) {
                return false;
            }
            if (isPlayerMoving(owner)) {
                idleTicks = 0;
                return false;
            }
            if (owner.distanceToSqr(drone) > 22.0 * 22.0) {
                idleTicks = 0;
                return false;
            }
            // idleTicks counts canUse polls and resets whenever the owner moves or strays too far.
            this.idleTicks++;
            return this.idleTicks > 200;
        }

        @Override
        public boolean canContinueToUse() {
            if (drone.getMode() != MODE_FOLLOW) {
                return false;
            }
            if (drone.isBoundToBlock()) {
                return true;
            }
            Player owner = drone.getOwner();
            if (owner == null) {
                return false;
            }
            if (isPlayerMoving(owner)) {
                return false;
            }
            if (owner.distanceToSqr(drone) > 20.0 * 20.0) {
                return false;
            }
            // Player patrol continues only while timeout stays positive; tick refills it whenever
            // a new point is chosen.
            return this.timeout > 0;
        }

        @Override
        public void start() {
            // Dock-bound drones choose their first target inside tickBlockPatrol instead.
            this.timeout = 200;
            if (!drone.isBoundToBlock()) {
                this.patrolPos = this.getRandomPointAroundOwner();

                if (this.patrolPos == null) {
                    this.patrolPos = drone.getEyePosition().add(0, 10, 0);
                }

                this.drone.getMoveControl().setWantedPosition(patrolPos.x, patrolPos.y, patrolPos.z, speedModifier);
            }
        }

        @Override
        public void stop() {
            this.idleTicks = 0;
            this.patrolPos = null;
        }

        @Override
        public void tick() {
            this.timeout--;
            if (drone.isBoundToBlock()) {
                tickBlockPatrol();
                return;
            }
            // While paused the drone is told to hold its current position at speed 0.
            if (this.pauseTicks > 0) {
                this.pauseTicks--;
                drone.getMoveControl().setWantedPosition(drone.getX(), drone.getY(), drone.getZ(), 0);
                return;
            }
            if (this.patrolPos == null || drone.distanceToSqr(this.patrolPos) < 0.5 || this.timeout <= 0) {
                // A new point is chosen on arrival (within about 0.7 blocks), on timeout, or when
                // none exists, after a 40 to 99 tick pause.
                this.pauseTicks = 40 + drone.getRandom().nextInt(60);
                this.timeout = 100;
                this.patrolPos = getRandomPointAroundOwner();
            }
            if (this.patrolPos != null) {
                this.drone.getMoveControl().setWantedPosition(patrolPos.x, patrolPos.y, patrolPos.z, speedModifier);
                this.drone.getLookControl().setLookAt(patrolPos.x, patrolPos.y, patrolPos.z);
            }
        }

        private void tickBlockPatrol() {
            // Point patrol advances the index before reading it, so with several points the first
            // target is points[1] (the index starts at 0), wrapping modulo the size; waitTicks
            // applies only when a point times out after 200 ticks, not on arrival. Wander patrol
            // picks a fresh spot on arrival or after 100 ticks, then holds still for waitTicks
            // before heading to it.
            drone.getHomeBlock().ifPresent(dock -> {
                PatrolConfig config = dock.getPatrolConfig();
                if (config == null) {
                    return;
                }
                if (waitTicks > 0) {
                    waitTicks--;
                    drone.getMoveControl().setWantedPosition(drone.getX(), drone.getY(), drone.getZ(), 0);
                    return;
                }
                if (config.isPoints() && !config.points().isEmpty()) {
                    if (patrolPos == null || drone.distanceToSqr(this.patrolPos) < 0.5 || timeout <= 0) {
                        this.currentPointIndex = (this.currentPointIndex + 1) % config.points().size();
                        BlockPos point = config.points().get(this.currentPointIndex);
                        this.patrolPos = new Vec3(point.getX() + 0.5, point.getY() + 0.5, point.getZ() + 0.5);
                        if (timeout <= 0) {
                            waitTicks = config.waitTicks();
                            timeout = 200;
                        } else {
                            timeout = 200;
                        }
                    }
                } else {
                    BlockPos pos = dock.getWanderCenter().pos();
                    if (patrolPos == null || drone.distanceToSqr(this.patrolPos) < 0.5 || timeout <= 0) {
                        Vec3 center = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                        patrolPos = drone.getRandomPositionAround(center, 2, Math.max(2, config.range()), 10);
                        if (patrolPos == null) {
                            this.patrolPos = center;
                        }
                        patrolPos = Sable.HELPER.projectOutOfSubLevel(this.drone.level(), patrolPos);
                        timeout = 100;
                        waitTicks = config.waitTicks();
                    }
                }
                if (patrolPos != null) {
                    this.drone.getMoveControl().setWantedPosition(patrolPos.x, patrolPos.y, patrolPos.z, speedModifier);
                    this.drone.getLookControl().setLookAt(patrolPos.x, patrolPos.y, patrolPos.z);
                }
            });
        }

        private Vec3 getRandomPointAroundOwner() {
            // Only reached after the owner checks in canUse, so the owner is expected to be
            // present; the position is taken at partial tick 0.
            Player owner = drone.getOwner();
            assert owner != null;
            return drone.getRandomPositionAround(owner.getPosition(0.0f), 16, 32, 10);
        }
    }

    /**
     * Keeps each minion at its formation slot. The pose is computed around the owner for
     * owner-bound minions, and for assisting minions whose lead is not in full control; otherwise
     * it is computed around the lead drone. idleTicks counts consecutive ticks with leader squared
     * speed under 0.0025 (0.05 blocks per tick) and is passed to getFormationPose along with the
     * idle flag.
     */
    public static class GoalFollowMainDrone extends Goal {
        private final EntityMekaRobit drone;
        private final double speedModifier;
        private int idleTicks = 0;
        private final Pose3d pose = new Pose3d();

        public GoalFollowMainDrone(EntityMekaRobit drone, double speedModifier) {
            this.drone = drone;
            this.speedModifier = speedModifier;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (!drone.isSwarmMinion()) return false;
            if (drone.getMainDroneId() != -1) {
                EntityMekaRobit main = drone.getMainDrone();
                return main != null && main.isAlive();
            } else {
                Player owner = drone.getOwner();
                return owner != null && owner.isAlive();
            }
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void tick() {
            EntityMekaRobit main = drone.getMainDrone();
            boolean usePlayerFormation = (drone.isAssisting && main != null && main.getMode() != MODE_FULL_CONTROL) || drone.getMainDroneId() == -1;
            LivingEntity leader;
            if (usePlayerFormation) {
                Player owner = drone.getOwner();
                if (owner == null) return;
                leader = owner;
            } else {
                if (main == null) return;
                leader = main;
            }

            int total = drone.getFormationSize();
            int index = drone.getFormationIndex();
            if (total <= 0) total = 1;

            boolean isIdle = leader.getDeltaMovement().lengthSqr() < 0.0025;
            if (isIdle) {
                idleTicks++;
            } else {
                idleTicks = 0;
            }

            ModuleSwarmUnit.SwarmFormation formation = drone.getSwarmFormation();
            formation.getFormationPose(leader, drone, total, index, isIdle, usePlayerFormation, idleTicks, pose);

            Vector3d dest = pose.position();
            drone.getMoveControl().setWantedPosition(dest.x, dest.y, dest.z, speedModifier);

            // While assisting, the look direction is left to handleAssisting.
            if (!drone.isAssisting) {
                Vector3d view = pose.rotationPoint();
                drone.getLookControl().setLookAt(view.x, view.y, view.z);
            }
        }
    }

    /**
     * Player-bound drones in follow mode start when the owner moves, is beyond startDistance, or
     * an assist is running. The drone holds a spot 3 back, 3 up and 3 to the side of the owner's
     * flat facing (left when hover-left is set); while assisting, it holds 2 blocks behind the
     * eyes and 1.5 up.
     */
    public static class GoalFollowOwner extends Goal {
        private final EntityMekaRobit drone;
        private final double speedModifier;
        private final float startDistance;
        private final float stopDistance;

        public GoalFollowOwner(EntityMekaRobit drone, double speedModifier, float startDistance, float stopDistance) {
            this.drone = drone;
            this.speedModifier = speedModifier;
            this.startDistance = startDistance;
            this.stopDistance = stopDistance;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        private boolean isPlayerMoving(Player owner) {
            double dx = owner.getX() - owner.xOld;
            double dz = owner.getZ() - owner.zOld;
            return (dx * dx + dz * dz) > 0.0001;
        }

        @Override
        public boolean canUse() {
            if (drone.isBoundToBlock()) {
                return false;
            }
            Player owner = drone.getOwner();
            if (owner == null || drone.getMode() != MODE_FOLLOW) {
                return false;
            }
            if (drone.isAssisting) {
                return true;
            }
            if (isPlayerMoving(owner)) {
                return true;
            }
            return owner.distanceToSqr(drone) > (this.startDistance * this.startDistance);
        }

        @Override
        public boolean canContinueToUse() {
            if (drone.isBoundToBlock()) {
                return false;
            }
            Player owner = drone.getOwner();
            if (owner == null || drone.getMode() != MODE_FOLLOW) {
                return false;
            }
            if (drone.isAssisting) {
                return true;
            }
            return isPlayerMoving(owner) || owner.distanceToSqr(drone) > (this.startDistance * this.startDistance);
        }

        @Override
        public void tick() {
            Player owner = drone.getOwner();
            if (owner != null) {
                Vec3 targetPos;
                if (drone.isAssisting) {
                    Vec3 lookVec = owner.getLookAngle();
                    targetPos = owner.getEyePosition().subtract(lookVec.scale(2.0)).add(0, 1.5, 0);
                } else {
                    Vec3 lookVec = owner.getLookAngle();
                    Vec3 flatLook = new Vec3(lookVec.x, 0, lookVec.z);
                    // A near-vertical look leaves almost no horizontal component, so the facing is
                    // rebuilt from yaw instead.
                    if (flatLook.lengthSqr() < 0.001) {
                        flatLook = new Vec3(Math.sin(-owner.getYRot() * Mth.DEG_TO_RAD), 0, Math.cos(owner.getYRot() * Mth.DEG_TO_RAD));
                    }
                    flatLook = flatLook.normalize();
                    // Crossing the facing with up gives the owner's right-hand side; hover-left
                    // negates it.
                    Vec3 rightVec = flatLook.cross(new Vec3(0, 1, 0)).normalize();

                    if (drone.isHoverLeft()) {
                        rightVec = rightVec.scale(-1.0);
                    }
                    targetPos = owner.position().add(flatLook.scale(-3.0).add(0, 3, 0).add(rightVec.scale(3.0)));
                }
                double distToTarget = drone.distanceToSqr(targetPos);
                // Re-targets only when more than stopDistance from the slot or when the controller
                // has no goal, so a drone already near its slot is not nudged every tick.
                if (distToTarget > (this.stopDistance * this.stopDistance) || !this.drone.getMoveControl().hasWanted()) {
                    this.drone.getMoveControl().setWantedPosition(targetPos.x, targetPos.y, targetPos.z, this.speedModifier);
                }

                if (!drone.isAssisting && !drone.isAlerted()) {
                    this.drone.getLookControl().setLookAt(owner.getX(), owner.getY() + owner.getEyeHeight(), owner.getZ());
                }
            }
        }
    }

    /**
     * A one-shot teleport beside the owner, used when the drone is beyond maxDistance, or beyond
     * 10 blocks and moving under 0.5 blocks on three consecutive checks taken every 21 polls. It
     * is skipped for dock-bound drones and when a lead drone has left follow mode.
     */
    public static class GoalTeleportToOwner extends Goal {
        private final EntityMekaRobit drone;
        private final double maxDistance;
        private int checkCooldown = 0;
        private double lastX, lastY, lastZ;
        private int stuckTicks = 0;

        public GoalTeleportToOwner(EntityMekaRobit drone, double maxDistance) {
            this.drone = drone;
            this.maxDistance = maxDistance;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (drone.isBoundToBlock()) {
                return false;
            }
            Player owner = drone.getOwner();
            EntityMekaRobit main = drone.getMainDrone();
            if (owner == null || drone.getMode() != MODE_FOLLOW || (main != null && main.getMode() != MODE_FOLLOW)) {
                return false;
            }
            double distSqr = drone.distanceToSqr(owner);
            if (distSqr > this.maxDistance * this.maxDistance) {
                return true;
            }
            if (distSqr > 100.0) {
                if (this.checkCooldown <= 0) {
                    this.checkCooldown = 20;
                    double dx = drone.getX() - lastX;
                    double dy = drone.getY() - lastY;
                    double dz = drone.getZ() - lastZ;
                    double movedDist = dx * dx + dy * dy + dz * dz;

                    if (movedDist < 0.25) {
                        stuckTicks++;
                    } else {
                        stuckTicks = 0;
                    }

                    lastX = drone.getX();
                    lastY = drone.getY();
                    lastZ = drone.getZ();
                } else {
                    this.checkCooldown--;
                }
                return stuckTicks >= 3;
            }
            stuckTicks = 0;
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            // One-shot: all the work happens in start.
            return false;
        }

        @Override
        public void start() {
            Player owner = drone.getOwner();
            if (owner == null) {
                return;
            }
            Vec3 lookVec = owner.getLookAngle();
            Vec3 flatLook = new Vec3(lookVec.x, 0, lookVec.z);
            if (flatLook.lengthSqr() < 0.001) {
                flatLook = new Vec3(Math.sin(-owner.getYRot() * Mth.DEG_TO_RAD), 0, Math.cos(owner.getYRot() * Mth.DEG_TO_RAD));
            }
            flatLook = flatLook.normalize();
            Vec3 rightVec = flatLook.cross(new Vec3(0, 1, 0)).normalize();
            if (drone.isHoverLeft()) {
                rightVec = rightVec.scale(-1.0);
            }
            // Lands 2.5 back, 2 up and 2 to the side, a little inside GoalFollowOwner's 3-block
            // slot. Clearing the move target first keeps the controller from pulling the drone
            // back toward its old destination, and recording the landing spot makes the next stuck
            // check measure from the arrival point.
            Vec3 offset = flatLook.scale(-2.5).add(0, 2, 0).add(rightVec.scale(2.0));
            Vec3 targetPos = owner.position().add(offset);
            drone.setDeltaMovement(Vec3.ZERO);
            drone.getMoveControl().setWantedPosition(drone.getX(), drone.getY(), drone.getZ(), 0);
            drone.teleportTo(targetPos.x, targetPos.y, targetPos.z);
            stuckTicks = 0;
            lastX = targetPos.x;
            lastY = targetPos.y;
            lastZ = targetPos.z;
        }
    }

    /**
     * Targets a non-allied attacker once per new hurt timestamp; the stored timestamp keeps the
     * same hit from retriggering the goal.
     */
    public static class GoalHurtBy extends TargetGoal {
        private final EntityMekaRobit drone;
        private LivingEntity hurtBy;
        private int timestamp;

        public GoalHurtBy(EntityMekaRobit drone) {
            super(drone, false);
            this.drone = drone;
        }

        @Override
        public boolean canUse() {
            int hurtTimestamp = drone.getLastHurtByMobTimestamp();
            LivingEntity attacker = drone.getLastHurtByMob();
            if (hurtTimestamp != this.timestamp && attacker != null) {
                if (drone.isAlliedTo(attacker)) {
                    return false;
                }
                this.hurtBy = attacker;
                return true;
            }
            return false;
        }

        @Override
        public void start() {
            drone.setTarget(this.hurtBy);
            this.timestamp = drone.getLastHurtByMobTimestamp();
            super.start();
        }
    }

    /**
     * Defends the owner by targeting whoever last hurt them, once per new timestamp, skipping
     * allies such as other drones with the same owner.
     */
    public static class GoalOwnerHurtBy extends TargetGoal {
        private final EntityMekaRobit drone;
        private LivingEntity ownerLastHurtBy;
        private int timestamp;

        public GoalOwnerHurtBy(EntityMekaRobit drone) {
            super(drone, false);
            this.drone = drone;
        }

        @Override
        public boolean canUse() {
            LivingEntity owner = drone.getOwner();
            if (owner == null) return false;
            this.ownerLastHurtBy = owner.getLastHurtByMob();
            int hurtTimestamp = owner.getLastHurtByMobTimestamp();
            return hurtTimestamp != this.timestamp && this.ownerLastHurtBy != null && !drone.isAlliedTo(this.ownerLastHurtBy);
        }

        @Override
        public void start() {
            drone.setTarget(this.ownerLastHurtBy);
            LivingEntity owner = drone.getOwner();
            if (owner != null) {
                this.timestamp = owner.getLastHurtByMobTimestamp();
            }
            super.start();
        }
    }

    /**
     * Joins in on whatever the owner last hit, once per new timestamp, skipping allies.
     */
    public static class GoalOwnerHurtTarget extends TargetGoal {
        private final EntityMekaRobit drone;
        private LivingEntity ownerLastHurtTarget;
        private int timestamp;

        public GoalOwnerHurtTarget(EntityMekaRobit drone) {
            super(drone, false);
            this.drone = drone;
        }

        @Override
        public boolean canUse() {
            LivingEntity owner = drone.getOwner();
            if (owner == null) return false;
            this.ownerLastHurtTarget = owner.getLastHurtMob();
            int hurtTimestamp = owner.getLastHurtMobTimestamp();
            return hurtTimestamp != this.timestamp && this.ownerLastHurtTarget != null && !drone.isAlliedTo(this.ownerLastHurtTarget);
        }

        @Override
        public void start() {
            drone.setTarget(this.ownerLastHurtTarget);
            LivingEntity owner = drone.getOwner();
            if (owner != null) {
                this.timestamp = owner.getLastHurtMobTimestamp();
            }
            super.start();
        }
    }

    /**
     * Scans on every third poll. Living monsters are accepted before the ally check; other
     * non-allied entities are accepted only when the dock marks them as enemies, and creative and
     * spectator players are excluded. Ranking puts targets that can be hurt now before
     * invulnerable ones, then nearest to the owner, then lowest health, then nearest to the drone.
     */
    public static class GoalSmartAttackTarget extends TargetGoal {
        private final EntityMekaRobit drone;
        private final float range;
        private LivingEntity target;
        private int cooldown = 0;

        public GoalSmartAttackTarget(EntityMekaRobit drone, float range) {
            super(drone, true, false);
            this.drone = drone;
            this.range = range;
        }

        @Override
        public boolean canUse() {
            if (cooldown++ < 2) {
                return false;
            }
            cooldown = 0;
            Optional<IMekaRobitDock> dock = drone.getHomeBlock();
            List<LivingEntity> list = drone.level().getEntitiesOfClass(LivingEntity.class, drone.getBoundingBox().inflate(range), m -> {
                if (!m.isAlive()) {
                    return false;
                }
                if (m instanceof Player player && (player.isCreative() || player.isSpectator())) {
                    return false;
                }
                if (m instanceof Monster) {
                    return true;
                }
                if (drone.isAlliedTo(m)) {
                    return false;
                }
                return dock.map(d -> d.isEnemy(m)).orElse(false);
            });

            if (list.isEmpty()) {
                return false;
            }
            Player owner = drone.getOwner();
            list.sort((e1, e2) -> {
                int invuln1 = e1.invulnerableTime > 0 ? 1 : 0;
                int invuln2 = e2.invulnerableTime > 0 ? 1 : 0;
                if (invuln1 != invuln2) {
                    return Integer.compare(invuln1, invuln2);
                }

                if (owner != null) {
                    double distOwner1 = e1.distanceToSqr(owner);
                    double distOwner2 = e2.distanceToSqr(owner);
                    int distCmp = Double.compare(distOwner1, distOwner2);
                    if (distCmp != 0) return distCmp;
                }

                int hpCmp = Float.compare(e1.getHealth(), e2.getHealth());
                if (hpCmp != 0) return hpCmp;

                return Double.compare(e1.distanceToSqr(drone), e2.distanceToSqr(drone));
            });

            this.target = list.getFirst();
            return true;
        }

        @Override
        public void start() {
            drone.setTarget(this.target);
            super.start();
        }
    }

    /**
     * Flies straight at the wanted point in 3D, turning body yaw and pitch by up to 20 degrees per
     * tick. Forward input is speedModifier, cut to 20% while more than 45 degrees off and scaled
     * by distance/3 inside 3 blocks, never below 0.1; vertical input is 30% of the height gap.
     * Within 0.5 blocks it stops and damps velocity to 20%.
     */
    public static class MoveControlHover extends MoveControl {
        public MoveControlHover(Mob mob) {
            super(mob);
        }

        @Override
        public void tick() {
            if (this.operation == Operation.MOVE_TO) {
                double dx = this.wantedX - this.mob.getX();
                double dy = this.wantedY - this.mob.getY();
                double dz = this.wantedZ - this.mob.getZ();
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

                if (dist < 0.5) {
                    this.operation = Operation.WAIT;
                    this.mob.setZza(0);
                    this.mob.setYya(0);
                    this.mob.setDeltaMovement(this.mob.getDeltaMovement().scale(0.2));
                    return;
                }

                // Calculate desired rotation to face movement direction
                double horizontalDist = Math.sqrt(dx * dx + dz * dz);
                // atan2(dz, dx) - 90 converts to Minecraft yaw, where 0 faces +Z; e.g., a target
                // due +X gives -90.
                float targetYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                // Flooring the horizontal distance at 0.3 keeps pitch short of ±90 when the target
                // is nearly straight above or below; e.g., dy 1 with no horizontal offset gives
                // about 73 degrees.
                float targetXRot = (float) -Math.toDegrees(Math.atan2(dy, Math.max(horizontalDist, 0.3)));

                // Smoothly rotate body towards movement direction
                this.mob.setYRot(this.rotlerp(this.mob.getYRot(), targetYaw, 20.0f));
                this.mob.setXRot(this.rotlerp(this.mob.getXRot(), targetXRot, 20.0f));

                // Only move forward (zza) when facing target, scaled by rotation alignment
                float yawDiff = Mth.wrapDegrees(targetYaw - this.mob.getYRot());

                // Full speed when well-aligned, slower when turning
                double speed = this.speedModifier;
                if (Math.abs(yawDiff) > 45.0f) {
                    speed *= 0.2; // Slow down significantly when not facing target
                } else if (dist < 3.0) {
                    // e.g., 1.5 blocks away with a modifier of 1.5 gives 0.75.
                    speed *= (dist / 3.0); // Slow down when close
                }

                if (speed < 0.1 && dist > 0.5) speed = 0.1;

                // Set movement in LOCAL space
                this.mob.setSpeed((float) speed);
                this.mob.setZza((float) speed);

                // Vertical movement still allowed to help with height
                this.mob.setYya((float) (dy * 0.3));
            } else {
                this.mob.setZza(0);
                this.mob.setYya(0);
            }
        }
    }
}
