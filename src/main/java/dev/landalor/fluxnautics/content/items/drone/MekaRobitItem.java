package dev.landalor.fluxnautics.content.items.drone;

import com.mojang.serialization.Codec;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.landalor.fluxnautics.registry.FNEntityTypes;
import dev.landalor.fluxnautics.util.FNModuleUtils;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.Pair;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import mekanism.api.annotations.NothingNullByDefault;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.radial.IRadialDataHelper;
import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.text.EnumColor;
import mekanism.api.text.ILangEntry;
import mekanism.common.content.gear.IRadialModuleContainerItem;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.frequency.IFrequencyItem;
import mekanism.common.lib.radial.IGenericRadialModeItem;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.StorageUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * The drone remote. Using it deploys a Meka-Robit bound to this stack (its UUID is stored in the
 * bound-entity component); using it again dismisses the drone, which clears the binding. The
 * drone draws energy and modules from this stack, and the installed modules tick while the stack
 * sits in a player's inventory. The drone mode picks what the remote's clicks do and is chosen
 * from the radial menu. The stack can be bound to a QIO frequency, which the Quantum Pull Unit
 * fills with the items it collects.
 */
public class MekaRobitItem extends Item implements IRadialModuleContainerItem, IGenericRadialModeItem, IFrequencyItem {

    private static final RadialData<DroneMode> RADIAL_DATA = IRadialDataHelper.INSTANCE.dataForTruncated(Fluxnautics.id("drone_mode"), DroneMode.values().length, DroneMode.PATROL);

    public MekaRobitItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * The stack's drone mode, PATROL when none was chosen. Empty for any other item.
     */
    public static Optional<DroneMode> getDroneMode(ItemStack stack) {
        if (!(stack.getItem() instanceof MekaRobitItem)) {
            return Optional.empty();
        }
        return Optional.of(stack.getOrDefault(FNDataComponents.DRONE_MODE.get(), DroneMode.PATROL));
    }

    /**
     * Mode and deployed drone of the main hand (first) and the off hand (second).
     */
    public static Pair<Pair<Optional<DroneMode>, Optional<EntityMekaRobit>>, Pair<Optional<DroneMode>, Optional<EntityMekaRobit>>> getBothHandDroneModes(Player player) {
        return Pair.of(getHandDroneMode(player, InteractionHand.MAIN_HAND), getHandDroneMode(player, InteractionHand.OFF_HAND));
    }

    private static Pair<Optional<DroneMode>, Optional<EntityMekaRobit>> getHandDroneMode(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Optional<DroneMode> mode = getDroneMode(stack);
        Optional<EntityMekaRobit> drone = mode.isEmpty() ? Optional.empty() : getDrone(player.level(), stack)
                .filter(EntityMekaRobit.class::isInstance)
                .map(EntityMekaRobit.class::cast);
        return Pair.of(mode, drone);
    }

    /**
     * The live drone bound to the stack in this level, if it is loaded. On the client only
     * entities the client tracks can be found.
     */
    public static Optional<? extends Entity> getDrone(Level level, ItemStack stack) {
        UUID bound = stack.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
        if (bound == null) {
            return Optional.empty();
        }
        if (level instanceof ServerLevel) {
            return Optional.ofNullable(EntityMekaRobit.findByUuid(level, bound));
        }
        return Optional.ofNullable(ClientDroneLookup.find(level, bound));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.has(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get())) {
            if (!level.isClientSide) {
                // Dismiss. Removing the drone clears the binding itself; a drone that can no
                // longer be found leaves a stale binding, which is dropped here.
                getDrone(level, stack).ifPresent(Entity::discard);
                stack.remove(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // A drone on an empty stack would remove itself on its first tick.
        IEnergyContainer energy = StorageUtils.getEnergyContainer(stack, 0);
        if (energy == null || energy.isEmpty()) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        EntityMekaRobit drone = FNEntityTypes.MEKA_ROBIT.get().create(level);
        if (drone == null) {
            return InteractionResultHolder.fail(stack);
        }
        // Appears one block in front of the player's eyes, centred on its own eye height.
        Vec3 pos = player.getEyePosition().add(player.getLookAngle()).subtract(0, drone.getEyeHeight(), 0);
        drone.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0);
        drone.setOwner(player);
        stack.set(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get(), drone.getUUID());
        level.addFreshEntity(drone);
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        if (!(entity instanceof Player player)) {
            return;
        }
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        if (container == null) {
            return;
        }
        for (IModule<?> module : container.modules()) {
            if (module.isEnabled()) {
                tickModule(module, container, stack, player);
            }
        }
    }

    private static <MODULE extends ICustomModule<MODULE>> void tickModule(IModule<MODULE> module, IModuleContainer container, ItemStack stack, Player player) {
        if (player.level().isClientSide) {
            module.getCustomInstance().tickClient(module, container, stack, player);
        } else {
            module.getCustomInstance().tickServer(module, container, stack, player);
        }
    }

    /**
     * Inserts up to count of the items into the QIO frequency bound to the robit stack. Returns
     * how many went in; 0 when no valid frequency is bound. The items stack is not changed.
     */
    public long tryMassInsertIntoQIO(ItemStack robit, ItemStack items, int count) {
        if (items.isEmpty() || count <= 0) {
            return 0;
        }
        if (!(getFrequency(robit) instanceof QIOFrequency frequency) || !frequency.isValid()) {
            return 0;
        }
        return frequency.massInsert(items, Math.min(count, items.getCount()));
    }

    @Override
    public FrequencyType<?> getFrequencyType() {
        return FrequencyType.QIO;
    }

    /**
     * Creative tab entries: the bare charged drone, and one with every supported module at its
     * maximum.
     */
    public void addItems(Holder<Item> item, Consumer<ItemStack> adder, HolderLookup.Provider provider) {
        adder.accept(StorageUtils.getFilledEnergyVariant(item));
        adder.accept(FNModuleUtils.maxModules(item, provider));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        getDroneMode(stack).ifPresent(mode -> tooltip.add(FNLang.MEKA_ROBIT_MODE.translateColored(EnumColor.GRAY).append(": ").append(mode.sliceName())));
    }

    @Nullable
    @Override
    public RadialData<?> getRadialData(ItemStack stack) {
        return RADIAL_DATA;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <M extends IRadialMode> M getMode(ItemStack stack, RadialData<M> radialData) {
        if (radialData == RADIAL_DATA) {
            return (M) getDroneMode(stack).orElse(DroneMode.PATROL);
        }
        return null;
    }

    @Override
    public <M extends IRadialMode> void setMode(ItemStack stack, Player player, RadialData<M> radialData, M mode) {
        if (radialData == RADIAL_DATA && mode instanceof DroneMode droneMode) {
            stack.set(FNDataComponents.DRONE_MODE.get(), droneMode);
        }
    }

    /**
     * What the remote's clicks do: PATROL leaves the drone to its own AI, ASSIST and DELETE turn
     * attack clicks into assist orders (DELETE hits harder and explodes), MANUAL flies the drone
     * from its own view.
     */
    @NothingNullByDefault
    public enum DroneMode implements IRadialMode, StringRepresentable {
        PATROL(FNLang.MEKA_ROBIT_MODE_PATROL, EnumColor.BRIGHT_GREEN, "drone_patrol"),
        ASSIST(FNLang.MEKA_ROBIT_MODE_ASSIST, EnumColor.AQUA, "drone_assist"),
        DELETE(FNLang.MEKA_ROBIT_MODE_DELETE, EnumColor.RED, "drone_delete"),
        MANUAL(FNLang.MEKA_ROBIT_MODE_MANUAL, EnumColor.YELLOW, "drone_manual");

        public static final Codec<DroneMode> CODEC = StringRepresentable.fromEnum(DroneMode::values);
        public static final IntFunction<DroneMode> BY_ID = ByIdMap.continuous(DroneMode::ordinal, values(), ByIdMap.OutOfBoundsStrategy.WRAP);
        public static final StreamCodec<ByteBuf, DroneMode> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, DroneMode::ordinal);

        private final String serializedName = name().toLowerCase(Locale.ROOT);
        private final ILangEntry langEntry;
        private final EnumColor color;
        private final ResourceLocation icon;

        DroneMode(ILangEntry langEntry, EnumColor color, String texture) {
            this.langEntry = langEntry;
            this.color = color;
            this.icon = Fluxnautics.id(MekanismUtils.ResourceType.GUI_RADIAL.getPrefix() + texture + ".png");
        }

        @Override
        public Component sliceName() {
            return langEntry.translateColored(color);
        }

        @Override
        public ResourceLocation icon() {
            return icon;
        }

        @Override
        public EnumColor color() {
            return color;
        }

        @Override
        public String getSerializedName() {
            return serializedName;
        }
    }

    /**
     * Kept apart so the client level class is only loaded on the client.
     */
    @OnlyIn(Dist.CLIENT)
    private static final class ClientDroneLookup {
        @Nullable
        static Entity find(Level level, UUID uuid) {
            if (!(level instanceof ClientLevel clientLevel)) {
                return null;
            }
            for (Entity entity : clientLevel.entitiesForRendering()) {
                if (entity instanceof EntityMekaRobit && !entity.isRemoved() && uuid.equals(entity.getUUID())) {
                    return entity;
                }
            }
            return null;
        }
    }
}
