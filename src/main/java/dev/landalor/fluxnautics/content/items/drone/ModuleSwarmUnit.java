/*
 * Keeps a Mekanism gear module's two settings, a drone count and a formation, and on each server
 * tick adds or removes EntityMekaRobit minions around the wearer until the count matches. Radial
 * menus and mode scrolling read the current settings from this record and write changes back into
 * the module config. tickServer hands a per-player SwarmState to manageSwarm, which rescans for
 * minions now and then, changes the swarm by at most one minion per call, keeps formation indices
 * compact and reshuffles them while the leader is idle. Each SwarmFormation constant turns a
 * minion's index and the swarm size into a target pose around the leader.
 */
package dev.landalor.fluxnautics.content.items.drone;

import com.mojang.serialization.Codec;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.registry.FNEntityTypes;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import foundry.veil.api.network.VeilPacketManager;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.stream.Collectors;

import mekanism.api.IIncrementalEnum;
import mekanism.api.annotations.NothingNullByDefault;
import mekanism.api.annotations.ParametersAreNotNullByDefault;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.radial.IRadialDataHelper;
import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.radial.mode.NestedRadialMode;
import mekanism.api.text.EnumColor;
import mekanism.api.text.IHasTextComponent;
import mekanism.api.text.ILangEntry;
import mekanism.api.text.TextComponentUtil;
import mekanism.common.MekanismLang;
import mekanism.common.network.to_client.PacketLightningRender;
import mekanism.common.util.MekanismUtils;

import net.minecraft.Util;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.TranslatableEnum;
import net.neoforged.neoforge.common.util.Lazy;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

/**
 * Instances are built from the module config by the one-argument constructor, and mode changes go
 * back through replaceModuleConfig, never by changing this record.
 */
@ParametersAreNotNullByDefault
public record ModuleSwarmUnit(SwarmMode swarmMode, SwarmFormation swarmFormation) implements ICustomModule<ModuleSwarmUnit> {

    /**
     * Serves both as a config key and as the id of the mode radial's enclosing data, while
     * SWARM_FORMATION also doubles as the formation radial's own id.
     */
    public static final ResourceLocation SWARM_MODE = Fluxnautics.id("swarm_mode");
    public static final ResourceLocation SWARM_FORMATION = Fluxnautics.id("swarm_formation");
    private static final ResourceLocation RADIAL_ID = Fluxnautics.id("swarm");
    /**
     * Swarm state must outlive the record, so it lives here, shared across all module instances
     * and keyed weakly by Player so the entry can go once the player object is unreachable.
     */
    private static final WeakHashMap<Player, SwarmState> playerStates = new WeakHashMap<>();

    /**
     * swapTimer counts idle calls until the next random index swap, cacheUpdateTimer counts calls
     * until the next entity rescan, and cachedSwarm is the live list that manageSwarm prunes,
     * sorts and extends.
     */
    public static class SwarmState {
        public int swapTimer = 0;
        public int cacheUpdateTimer = 0;
        public final List<EntityMekaRobit> cachedSwarm = new ArrayList<>();
    }

    @NothingNullByDefault
    public enum SwarmMode implements IIncrementalEnum<SwarmMode>, IHasTextComponent, TranslatableEnum, IRadialMode, StringRepresentable {
        /**
         * Ordinals run 0 to 8 and the drone count is always twice the ordinal, which is what lets
         * changeMode cap modes by ordinal against the installed module count.
         */
        OFF(FNLang.RADIAL_SWARM_OFF,0, EnumColor.WHITE, "swarm_off"),
        TWO(FNLang.RADIAL_SWARM_TWO,2, EnumColor.PINK, "swarm_two"),
        FOUR(FNLang.RADIAL_SWARM_FOUR,4, EnumColor.BRIGHT_GREEN, "swarm_four"),
        SIX(FNLang.RADIAL_SWARM_SIX,6, EnumColor.YELLOW, "swarm_six"),
        EIGHT(FNLang.RADIAL_SWARM_EIGHT,8, EnumColor.YELLOW, "swarm_eight"),
        TEN(FNLang.RADIAL_SWARM_TEN,10, EnumColor.RED, "swarm_ten"),
        TWELVE(FNLang.RADIAL_SWARM_TWELVE,12, EnumColor.RED, "swarm_twelve"),
        FOURTEEN(FNLang.RADIAL_SWARM_FOURTEEN,14, EnumColor.AQUA, "swarm_twelve"),
        SIXTEEN(FNLang.RADIAL_SWARM_SIXTEEN,16, EnumColor.AQUA, "swarm_twelve");

        /**
         * Serializes by the lowercase constant name, so FOUR is stored as "four".
         */
        public static final Codec<SwarmMode> CODEC = StringRepresentable.fromEnum(SwarmMode::values);
        /**
         * Out-of-range ids wrap around, so id 9 gives OFF and id -1 gives SIXTEEN.
         */
        public static final IntFunction<SwarmMode> BY_ID = ByIdMap.continuous(SwarmMode::ordinal, values(), ByIdMap.OutOfBoundsStrategy.WRAP);
        /**
         * The network form is just the ordinal, decoded back through the wrapping BY_ID.
         */
        public static final StreamCodec<ByteBuf, SwarmMode> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, SwarmMode::ordinal);

        private final String serializedName;
        private final ResourceLocation icon;
        private final ILangEntry langEntry;
        private final Component label;
        private final EnumColor color;
        private final int drones;

        /**
         * The icon path joins Mekanism's radial GUI prefix, the texture name and ".png" under this
         * mod's namespace, and the label is only the drone number, so SIX shows "6".
         */
        SwarmMode(ILangEntry langEntry, int drones, EnumColor color, String texture) {
            this.serializedName = name().toLowerCase(Locale.ROOT);
            this.langEntry = langEntry;
            this.drones = drones;
            this.color = color;
            this.icon = Fluxnautics.id(MekanismUtils.ResourceType.GUI_RADIAL.getPrefix() + texture + ".png");
            this.label = TextComponentUtil.getString(Integer.toString(drones));
        }

        /**
         * Index lookups go through the wrapping BY_ID, so stepping past the last constant lands on
         * the first.
         */
        @Override
        public SwarmMode byIndex(int index) {
            return BY_ID.apply(index);
        }

        public Component getTextComponent() {
            return this.label;
        }

        @Override
        public Component getTranslatedName() {
            return sliceName();
        }

        public int getDrones() {
            return drones;
        }

        /**
         * Produces the lang entry in this mode's color, and getTranslatedName returns the same
         * text.
         */
        public Component sliceName() {
            return this.langEntry.translateColored(this.color);
        }

        public ResourceLocation icon() {
            return this.icon;
        }

        public EnumColor color() {
            return this.color;
        }

        @Override
        public String getSerializedName() {
            return this.serializedName;
        }
    }

    @NothingNullByDefault
    public enum SwarmFormation implements IIncrementalEnum<SwarmFormation>, IHasTextComponent, TranslatableEnum, IRadialMode, StringRepresentable {
        /**
         * Places minions on a circle in the plane facing the leader's gaze, spanned by the right
         * and up vectors built from the look direction.
         */
        ROUND(FNLang.RADIAL_SWARM_FORMATION_CIRCLE_V, EnumColor.WHITE, "swarm_off") {
            @Override
            public Pose3dc getFormationPose(LivingEntity leader, EntityMekaRobit self, int total, int index, boolean isIdle, boolean isAssist, int tickCount, Pose3d dest) {
                // Clamping to 1 keeps the 2π / total angle step from dividing by zero.
                if (total <= 0) total = 1;

                Vec3 forward = leader.getLookAngle();
                Vec3 worldUp = new Vec3(0, 1, 0);
                // When the gaze is nearly vertical, crossing it with world up gives an almost-zero
                // vector, so the Z axis is used to keep right and up well defined.
                if (Math.abs(forward.y) > 0.99) worldUp = new Vec3(0, 0, 1);
                Vec3 right = forward.cross(worldUp).normalize();
                Vec3 up = right.cross(forward).normalize();

                double radius = 0.5;
                double perRadius = 0.15;
                // Assist mode doubles both radius terms; with total 4 the radius grows from 0.5 +
                // 4 × 0.15 = 1.1 to 1.0 + 4 × 0.1875 = 1.75.
                if (isAssist) {
                    radius *= 2.0;
                    perRadius *= 1.25;
                }
                // The circle widens with swarm size, so more minions keep their spacing.
                double baseRadius = radius + (total * perRadius);
                double angle = (2.0 * Math.PI / total) * index;

                double forwardOffset = 0.5;
                double upOffset = 0.0;

                // On the ground, assist spreads minions over a half circle from angle 0 (right) to
                // π (left), set behind and above the leader by half the radius each. In the air it
                // only lifts the full circle by 0.5.
                if (isAssist) {
                    if (leader.onGround()) {
                        if (total > 1) {
                            angle = Math.PI * index / (double) (total - 1);
                        } else {
                            angle = Math.PI / 2.0;
                        }
                        forwardOffset = -baseRadius * 0.5;
                        upOffset = baseRadius * 0.5;
                    } else {
                        upOffset = 0.5;
                    }
                }

                double currentRadius = baseRadius;
                // While idle, the radius swings by ±0.25 as sin(tickCount × 0.075), a cycle of
                // about 84 ticks.
                if (isIdle) {
                    double orbitRad = tickCount * 0.05;
                    currentRadius = baseRadius + (Math.sin(orbitRad * 1.5) * 0.25);
                }

                Vec3 targetPos = leader.position().add(0, upOffset, 0)
                        .add(forward.scale(forwardOffset))
                        .add(right.scale(Math.cos(angle) * currentRadius))
                        .add(up.scale(Math.sin(angle) * currentRadius));

                // Every minion aims at a point 20 blocks ahead of the leader's eyes, so the whole
                // swarm faces where the leader looks.
                Vec3 leaderEyePos = leader.getEyePosition();
                Vec3 lookTarget = leaderEyePos.add(forward.scale(20.0));

                // The caller's dest is filled in and returned, so one Pose3d can be reused each
                // tick.
                JOMLConversion.toJOML(targetPos, dest.position());
                JOMLConversion.toJOML(lookTarget, dest.rotationPoint());

                return dest;
            }
        },

        /**
         * Lays the ring out across the forward and right axes 0.5 below the leader's position. It
         * turns by 0.03 rad per tick, about 209 ticks per full turn. With total 8 the radius is 2
         * + 8 × 0.2 = 3.6.
         */
        RING(FNLang.RADIAL_SWARM_FORMATION_CIRCLE_H, EnumColor.AQUA, "swarm_eight") {
            @Override
            public Pose3dc getFormationPose(LivingEntity leader, EntityMekaRobit self, int total, int index, boolean isIdle, boolean isAssist, int tickCount, Pose3d dest) {
                if (total <= 0) total = 1;

                Vec3 forward = leader.getLookAngle();
                Vec3 worldUp = new Vec3(0, 1, 0);
                if (Math.abs(forward.y) > 0.99) worldUp = new Vec3(0, 0, 1);
                Vec3 right = forward.cross(worldUp).normalize();
                Vec3 up = right.cross(forward).normalize();

                double baseRadius = 2.0 + (total * 0.2);
                double forwardOffset = 0.0;
                double upOffset = -0.5;

                if (isAssist) {
                    baseRadius *= 2.0;
                    // Assist on the ground uses the same static half-arc behind the leader as
                    // ROUND, now at double radius, and returns early. Assist in the air keeps the
                    // turning ring but raises it to +0.5.
                    if (leader.onGround()) {
                        double angle = total > 1 ? Math.PI * index / (double) (total - 1) : Math.PI / 2.0;
                        forwardOffset = -baseRadius * 0.5;
                        upOffset = baseRadius * 0.5;
                        Vec3 targetPos = leader.position()
                                .add(forward.scale(forwardOffset))
                                .add(right.scale(Math.cos(angle) * baseRadius))
                                .add(up.scale(Math.sin(angle) * baseRadius + upOffset));

                        Vec3 leaderEyePos = leader.getEyePosition();
                        Vec3 lookTarget = leaderEyePos.add(forward.scale(20.0));
                        JOMLConversion.toJOML(targetPos, dest.position());
                        JOMLConversion.toJOML(lookTarget, dest.rotationPoint());
                        return dest;
                    }
                    upOffset = 0.5;
                }

                double angle = (2.0 * Math.PI / total) * index + (tickCount * 0.03);
                double rightOffset = Math.cos(angle) * baseRadius;
                double forwardOffsetFlat = Math.sin(angle) * baseRadius;
                Vec3 targetPos = leader.position()
                        .add(forward.scale(forwardOffsetFlat))
                        .add(right.scale(rightOffset))
                        .add(up.scale(upOffset));

                Vec3 leaderEyePos = leader.getEyePosition();
                Vec3 lookTarget = leaderEyePos.add(forward.scale(20.0));

                JOMLConversion.toJOML(targetPos, dest.position());
                JOMLConversion.toJOML(lookTarget, dest.rotationPoint());

                return dest;
            }
        },
        
        /**
         * Spreads minions over a sphere with a golden-angle (Fibonacci) pattern: the height steps
         * evenly from top to bottom and each index turns a further π(3 − √5) ≈ 2.4 rad.
         */
        SPHERE(FNLang.RADIAL_SWARM_FORMATION_SPHERE, EnumColor.PINK, "swarm_two") {
            @Override
            public Pose3dc getFormationPose(LivingEntity leader, EntityMekaRobit self, int total, int index, boolean isIdle, boolean isAssist, int tickCount, Pose3d dest) {
                if (total <= 0) total = 1;

                Vec3 forward = leader.getLookAngle();
                Vec3 worldUp = new Vec3(0, 1, 0);
                if (Math.abs(forward.y) > 0.99) worldUp = new Vec3(0, 0, 1);
                Vec3 right = forward.cross(worldUp).normalize();
                Vec3 up = right.cross(forward).normalize();

                double baseRadius = 2.0 + (total * 0.1);
                double upShift = 0.0;

                // Assist doubles the radius, and on the ground it lifts the shape by 0.6 of that
                // radius so the lower half sits higher.
                if (isAssist) {
                    baseRadius *= 2.0;
                    if (leader.onGround()) {
                        upShift = baseRadius * 0.6;
                    }
                }

                // Idle makes the radius breathe by ±0.2 as sin(tickCount × 0.05).
                if (isIdle) {
                    baseRadius += Math.sin(tickCount * 0.05) * 0.2;
                }

                double phi = Math.PI * (3.0 - Math.sqrt(5.0));

                // With yScale 1, y only runs from 1 to 0, a dome, which is used when assisting on
                // the ground; otherwise it runs from 1 to -1.
                double yScale = (isAssist && leader.onGround()) ? 1.0 : 2.0;

                // Math.max(1, …) guards a one-minion swarm, which then sits at y = 1 at the top.
                // Example: total 5, index 2 gives y = 1 − (2/4) × 2 = 0.
                double y = 1 - (index / (double) Math.max(1, total - 1)) * yScale;
                // Math.max(0, …) stops rounding from taking the square root of a tiny negative. At
                // y = 0 the slice radius is 1.
                double radiusAtY = Math.sqrt(Math.max(0, 1 - y * y));

                double theta = phi * index;

                // For index 2, theta ≈ 4.8 rad, so x ≈ 0.09 and z ≈ -1.0, and with radius 2.5 the
                // minion sits about 2.5 behind the leader's gaze at eye-level offset 0.
                double x = Math.cos(theta) * radiusAtY;
                double z = Math.sin(theta) * radiusAtY;

                Vec3 targetPos = leader.position()
                        .add(forward.scale(z * baseRadius))
                        .add(right.scale(x * baseRadius))
                        .add(up.scale(y * baseRadius + upShift));

                Vec3 leaderEyePos = leader.getEyePosition();
                Vec3 lookTarget = leaderEyePos.add(forward.scale(20.0));

                JOMLConversion.toJOML(targetPos, dest.position());
                JOMLConversion.toJOML(lookTarget, dest.rotationPoint());

                return dest;
            }
        };

        /**
         * These codecs match SwarmMode's: the lowercase name on disk, and a wrapping ordinal on
         * the network.
         */
        public static final Codec<SwarmFormation> CODEC = StringRepresentable.fromEnum(SwarmFormation::values);
        public static final IntFunction<SwarmFormation> BY_ID = ByIdMap.continuous(SwarmFormation::ordinal, values(), ByIdMap.OutOfBoundsStrategy.WRAP);
        public static final StreamCodec<ByteBuf, SwarmFormation> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, SwarmFormation::ordinal);

        private final String serializedName;
        private final ResourceLocation icon;
        private final ILangEntry langEntry;
        private final Component label;
        private final EnumColor color;

        /**
         * Unlike SwarmMode, the label here is the plain translation of the lang entry, without
         * color.
         */
        SwarmFormation(ILangEntry langEntry, EnumColor color, String texture) {
            this.serializedName = name().toLowerCase(Locale.ROOT);
            this.langEntry = langEntry;
            this.color = color;
            this.icon = Fluxnautics.id(MekanismUtils.ResourceType.GUI_RADIAL.getPrefix() + texture + ".png");
            this.label = langEntry.translate();
        }

        @Override
        public SwarmFormation byIndex(int index) {
            return BY_ID.apply(index);
        }

        public Component getTextComponent() {
            return this.label;
        }

        @Override
        public Component getTranslatedName() {
            return sliceName();
        }

        public Component sliceName() {
            return this.langEntry.translateColored(this.color);
        }

        public ResourceLocation icon() {
            return this.icon;
        }

        public EnumColor color() {
            return this.color;
        }

        @Override
        public String getSerializedName() {
            return this.serializedName;
        }

        /**
         * Implementations write the target position into dest.position() and the look target into
         * dest.rotationPoint(), then return dest. index is the minion's slot among total minions.
         */
        public abstract Pose3dc getFormationPose(LivingEntity leader, EntityMekaRobit self, int total, int index, boolean isIdle, boolean isAssist, int tickCount, Pose3d dest);
    }

    private static final Int2ObjectMap<Lazy<NestedRadialMode>> RADIAL_DATAS_MODE = Util.make(() -> {
        // Keyed by installed module count; each entry exposes OFF plus one mode per installed module.
        int types = SwarmMode.values().length - 1;
        // Keys run 1 to 8, one per possible installed count. For key 3, accessibleValues is 4, so
        // the radial holds OFF through SIX and defaults to values()[3], which is SIX.
        Int2ObjectMap<Lazy<NestedRadialMode>> map = new Int2ObjectArrayMap<>(types);
        for (int type = 1; type <= types; type++) {
            int accessibleValues = type + 1;
            // Lazy creates each radial once on first use and then returns that same instance,
            // which lets getMode and setMode match radial data by reference.
            map.put(type, Lazy.of(() -> new NestedRadialMode(IRadialDataHelper.INSTANCE.dataForTruncated(RADIAL_ID, accessibleValues, SwarmMode.values()[accessibleValues - 1]), FNLang.RADIAL_SWARM, SwarmMode.SIX.icon(), EnumColor.YELLOW)));
        }
        return map;
    });
    /**
     * The single formation radial offers all three formations and defaults to ROUND.
     */
    private static final NestedRadialMode RADIAL_DATA_FORMATION = new NestedRadialMode(IRadialDataHelper.INSTANCE.dataForTruncated(SWARM_FORMATION, SwarmFormation.values().length, SwarmFormation.ROUND), FNLang.RADIAL_SWARM_FORMATION, SwarmFormation.RING.icon(), EnumColor.AQUA);

    /**
     * Reads both settings from the module config and casts them to the enum types.
     */
    public ModuleSwarmUnit(IModule<ModuleSwarmUnit> module) {
        this((SwarmMode) module.getConfigOrThrow(SWARM_MODE).get(), (SwarmFormation) module.getConfigOrThrow(SWARM_FORMATION).get());
    }

    /**
     * Compared by reference because callers pass the static constants. Any other id resolves to
     * the mode radial sized for the current installed count.
     */
    private NestedRadialMode getNestedData(IModule<ModuleSwarmUnit> module, ResourceLocation id) {
        if (id == SWARM_FORMATION) return RADIAL_DATA_FORMATION;
        return RADIAL_DATAS_MODE.get(module.getInstalledCount()).get();
    }

    private @NonNull RadialData<?> getRadialData(IModule<ModuleSwarmUnit> module, ResourceLocation id) {
        return getNestedData(module, id).nestedData();
    }

    @Override
    public void addRadialModes(IModule<ModuleSwarmUnit> module, ItemStack stack, Consumer<NestedRadialMode> adder) {
        adder.accept(getNestedData(module, SWARM_MODE));
        adder.accept(getNestedData(module, SWARM_FORMATION));
    }

    /**
     * Tells the two radials apart by identity against the cached instances, and returns null for
     * radial data that belongs to neither.
     */
    @Nullable
    @Override
    public <MODE extends IRadialMode> MODE getMode(IModule<ModuleSwarmUnit> module, ItemStack stack, RadialData<MODE> radialData) {
        if (radialData == getRadialData(module, SWARM_MODE)) {
            return (MODE) this.swarmMode;
        } else if (radialData == getRadialData(module, SWARM_FORMATION)) {
            return (MODE) this.swarmFormation;
        }
        return null;
    }

    /**
     * Writes a new config only when the chosen value differs from the current one, and returns
     * false on every path.
     */
    @Override
    public <MODE extends IRadialMode> boolean setMode(IModule<ModuleSwarmUnit> module, Player player, IModuleContainer moduleContainer, ItemStack stack, RadialData<MODE> radialData, MODE mode) {
        if (radialData == getRadialData(module, SWARM_MODE)) {
            SwarmMode newMode = (SwarmMode) mode;
            if (this.swarmMode != newMode) {
                moduleContainer.replaceModuleConfig(player.registryAccess(), stack, module.getDataHolder(), module.getConfigOrThrow(SWARM_MODE).with(newMode));
            }
        } else if (radialData == getRadialData(module, SWARM_FORMATION)) {
            SwarmFormation newMode = (SwarmFormation) mode;
            if (this.swarmFormation != newMode) {
                moduleContainer.replaceModuleConfig(player.registryAccess(), stack, module.getDataHolder(), module.getConfigOrThrow(SWARM_FORMATION).with(newMode));
            }
        }
        return false;
    }

    @Override
    public Component getModeScrollComponent(IModule<ModuleSwarmUnit> module, ItemStack stack) {
        // Shows the colored mode name together with its drone count, for example SIX with 6.
        return MekanismLang.GENERIC_WITH_PARENTHESIS.translateColored(EnumColor.INDIGO, this.swarmMode.sliceName(), EnumColor.AQUA, this.swarmMode.getDrones());
    }

    @Override
    public void changeMode(IModule<ModuleSwarmUnit> module, Player player, IModuleContainer moduleContainer, ItemStack stack, int shift, boolean displayChangeMessage) {
        // Only ordinals up to the installed count are allowed, so with 2 modules installed
        // scrolling cycles through OFF, TWO and FOUR.
        SwarmMode newMode = this.swarmMode.adjust(shift, v -> v.ordinal() < module.getInstalledCount() + 1);
        if (this.swarmMode != newMode) {
            if (displayChangeMessage) {
                module.displayModeChange(player, FNLang.RADIAL_SWARM_COUNT.translate(), newMode);
            }
            moduleContainer.replaceModuleConfig(player.registryAccess(), stack, module.getDataHolder(), module.getConfigOrThrow(SWARM_MODE).with(newMode));
        }
    }

    @Override
    public void addHUDStrings(IModule<ModuleSwarmUnit> module, IModuleContainer moduleContainer, ItemStack stack, Player player, Consumer<Component> hudStringAdder) {
        // Adds the drone-count line only while the module is enabled.
        if (module.isEnabled()) {
        hudStringAdder.accept(
                FNLang.RADIAL_SWARM_COUNT.translateColored(EnumColor.DARK_GRAY, EnumColor.INDIGO, this.getDrones())
            );
        }
    }

    @Override
    public void tickServer(IModule<ModuleSwarmUnit> module, IModuleContainer moduleContainer, ItemStack stack, Player player) {
        // Returns early when this stack is itself a MekaRobitItem, and also below 1000 energy; in
        // either case manageSwarm is not called, so existing minions are neither added nor
        // removed.
        if (stack.getItem() instanceof MekaRobitItem) return;
        if (!module.hasEnoughEnergy(stack, 1000)) return;

        SwarmState state = playerStates.computeIfAbsent(player, k -> new SwarmState());
        // A disabled module asks for zero minions, which makes manageSwarm discard the whole
        // swarm.
        int targetMinions = module.isEnabled() ? this.getDrones() : 0;

        manageSwarm(player, targetMinions, state);
    }

    /**
     * Static so that a robit can also act as a leader. It takes the leader, the wanted size and a
     * state that the caller keeps between calls.
     */
    public static void manageSwarm(LivingEntity leader, int targetMinions, SwarmState state) {
        // The rescan finds minions within 64 blocks whose mainDroneUuid matches the leader.
        // Setting the timer to 20 and counting down means a rescan every 21 calls.
        if (state.cacheUpdateTimer <= 0) {
            state.cacheUpdateTimer = 20;
            state.cachedSwarm.clear();
            leader.level().getEntitiesOfClass(EntityMekaRobit.class, leader.getBoundingBox().inflate(64.0f)).forEach(e -> {
                if (e.isSwarmMinion() && e.mainDroneUuid != null && e.mainDroneUuid.equals(leader.getUUID())) {
                    state.cachedSwarm.add(e);
                }
            });
        } else {
            state.cacheUpdateTimer--;
        }

        // Pruning every call drops minions discarded earlier, including those this method
        // discarded on the previous call.
        state.cachedSwarm.removeIf(e -> !e.isAlive() || e.isRemoved());
        List<EntityMekaRobit> minions = state.cachedSwarm;

        if (targetMinions == 0) {
            minions.forEach(Entity::discard);
            return;
        }

        // A player leader gets id -1 and no home. A robit leader passes on its entity id and home.
        int leaderId = (leader instanceof EntityMekaRobit r) ? r.getId() : -1;
        Optional<GlobalPos> home = (leader instanceof EntityMekaRobit r) ? r.getHome() : Optional.empty();

        // Every call stamps the current leader id and swarm size onto each minion.
        for (EntityMekaRobit m : minions) {
            m.setMainDroneId(leaderId);
            m.setFormationSize(minions.size());
        }

        // Adds at most one minion per call into the lowest free slot; with indices {0, 1, 3} the
        // new minion gets 2. It goes into the cache right away, so the next call counts it.
        if (minions.size() < targetMinions) {
            // Find lowest free index
            Set<Integer> activeIndices = minions.stream().map(EntityMekaRobit::getFormationIndex).collect(Collectors.toSet());
            int nextIndex = 0;
            while (activeIndices.contains(nextIndex)) {
                nextIndex++;
            }
            
            EntityMekaRobit newMinion = spawnSwarmMinion(leader, nextIndex, leader.getUUID(), leaderId);
            home.ifPresent(newMinion::setHome);
            state.cachedSwarm.add(newMinion);
        } else if (minions.size() > targetMinions) {
            // Despawn the one with the highest index
            minions.stream().max(Comparator.comparingInt(EntityMekaRobit::getFormationIndex)).ifPresent(Entity::discard);
        } else {
            // Compact indices if gaps were created by discards
            minions.sort(Comparator.comparingInt(EntityMekaRobit::getFormationIndex));
            // Sorting first and then renumbering turns indices 0, 2, 5 into 0, 1, 2 without
            // changing their relative order.
            for (int i = 0; i < minions.size(); i++) {
                if (minions.get(i).getFormationIndex() != i) {
                    minions.get(i).setFormationIndex(i);
                }
            }

            // Idle means squared velocity below 0.0025, that is, less than 0.05 blocks per tick.
            boolean isIdle = leader.getDeltaMovement().lengthSqr() < 0.0025;

            if (isIdle) {
                if (state.swapTimer > 0) {
                    state.swapTimer--;
                } else {
                    RandomSource random = leader.level().getRandom();
                    // After each attempt the next one waits 100 to 199 idle calls. Any movement
                    // resets the timer to 0, so the first idle call after moving tries a swap at
                    // once.
                    state.swapTimer = 100 + random.nextInt(100);

                    // Needs at least 3 minions. If both random picks are the same, nothing swaps,
                    // but the timer has already been reset.
                    if (minions.size() >= 3) {
                        int idx1 = random.nextInt(minions.size());
                        int idx2 = random.nextInt(minions.size());
                        
                        if (idx1 != idx2) {
                            EntityMekaRobit m1 = minions.get(idx1);
                            EntityMekaRobit m2 = minions.get(idx2);
                            int temp = m1.getFormationIndex();
                            m1.setFormationIndex(m2.getFormationIndex());
                            m2.setFormationIndex(temp);
                        }
                    }
                }
            } else {
                state.swapTimer = 0;
            }
        }
    }

    /**
     * Creates a robit near the leader's eyes, using getRandomPositionAround with arguments 3, 6
     * and 10, and falls back to the leader's position when that returns null. It links the robit
     * to the leader by UUID and id and copies ownership from the player or from the leader robit's
     * owner. If create returns null, nothing is spawned and null is returned.
     */
    private static EntityMekaRobit spawnSwarmMinion(LivingEntity leader, int assignedIndex, UUID mainUuid, int leaderId) {
        EntityMekaRobit minion = FNEntityTypes.MEKA_ROBIT.get().create(leader.level());
        if (minion != null) {
            Vec3 basePos = leader.getEyePosition();
            Vec3 dest = minion.getRandomPositionAround(basePos, 3.0F, 6.0F, 10);
            if (dest == null) dest = leader.position();

            minion.setSwarmMinion(true);
            minion.mainDroneUuid = mainUuid;
            minion.setMainDroneId(leaderId);
            if (leader instanceof Player p) minion.setOwner(p);
            else if (leader instanceof EntityMekaRobit r) minion.setOwner(r.getOwner());

            // The slot is set before addFreshEntity, so the minion joins the world already in its
            // slot.
            minion.setFormationIndex(assignedIndex);

            minion.setPos(dest.x, dest.y, dest.z);
            leader.level().addFreshEntity(minion);

            // Clients tracking the new minion get a lightning effect drawn from the leader's eyes
            // to the spawn point, seeded from the minion's hash code.
            VeilPacketManager.tracking(minion).sendPacket(new PacketLightningRender(PacketLightningRender.LightningPreset.TOOL_AOE, 31 * minion.hashCode(), basePos, dest, 10));
        }
        return minion;
    }

    /**
     * Only walks the cached list and skips dead or removed entries, so its results are as current
     * as manageSwarm's last rescan and update.
     */
    public static void forEachSwarmMember(LivingEntity leader, SwarmState state, Consumer<EntityMekaRobit> action) {
        for (EntityMekaRobit minion : state.cachedSwarm) {
            if (minion.isAlive() && !minion.isRemoved()) {
                action.accept(minion);
            }
        }
    }

    /**
     * Returns the current mode's drone count, which is 0 for OFF.
     */
    public int getDrones() {
        return this.swarmMode.getDrones();
    }
}
