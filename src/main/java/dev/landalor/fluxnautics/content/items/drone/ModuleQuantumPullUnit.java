/*
 * Mekanism custom module that tickRobit uses to collect dropped items around a drone. It picks a
 * pull target: the owner's body, else the center of the bound home block, else the drone itself.
 * Each item handled costs energy in proportion to the configured range. Each item is first offered
 * to the drone item's tryMassInsertIntoQIO, and any remainder is pulled toward the target.
 * Lightning-render packets go to players tracking the drone. The Range enum supplies the radius
 * and its serialized forms, and changeMode turns the module on or off rather than cycling ranges.
 */
package dev.landalor.fluxnautics.content.items.drone;

import com.mojang.serialization.Codec;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.IntFunction;

import mekanism.api.annotations.NothingNullByDefault;
import mekanism.api.annotations.ParametersAreNotNullByDefault;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.math.MathUtils;
import mekanism.api.text.IHasTextComponent;
import mekanism.api.text.TextComponentUtil;
import mekanism.common.MekanismLang;
import mekanism.common.config.MekanismConfig;
import mekanism.common.network.to_client.PacketLightningRender;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The single record component is the Range read from the module's RANGE config entry.
 */
@ParametersAreNotNullByDefault
public record ModuleQuantumPullUnit(ModuleQuantumPullUnit.Range range) implements ICustomModule<ModuleQuantumPullUnit> {

    public static final ResourceLocation RANGE = Fluxnautics.id("range");

    /**
     * The cast assumes the RANGE config entry holds a Range value.
     */
    public ModuleQuantumPullUnit(IModule<ModuleQuantumPullUnit> module) {
        this((Range) module.getConfigOrThrow(RANGE).get());
    }

    /**
     * Returns at once for OFF. The drone itself is the fallback target when there is no owner,
     * when the drone is not bound to a block, or when it has no home.
     */
    public void tickRobit(EntityMekaRobit drone, IModule<ModuleQuantumPullUnit> module, ItemStack stack) {
        if (range == Range.OFF) {
            return;
        }
        Player owner = drone.getOwner();
        Vec3 targetPos = null;

        // Priority 1: Explicit owner
        if (owner != null) {
            targetPos = owner.position().add(0, 0.5, 0); // Center on player body
        }
        // Priority 2: Home position
        else if (drone.isBoundToBlock()) {
            Optional<GlobalPos> home = drone.getHome();
            if (home.isPresent()) {
                targetPos = home.map(x -> Vec3.atCenterOf(x.pos())).orElse(drone.position());
            }
        }

        if (targetPos == null) {
            // Priority 3: Self-Attraction (Grab items around the drone)
            targetPos = drone.position();
        }

        // Search a slightly larger box than the actual range
        float size = 4 + range.getRange();
        // The per-unit config cost times the range, rounded up. For example, a configured 250 at
        // MED (3) costs 750 per item.
        long usage = MathUtils.ceilToLong(MekanismConfig.gear.mekaSuitEnergyUsageItemAttraction.get() * range.getRange());
        // When free, no energy container is fetched and every energy check below is skipped
        // through the !free guards.
        boolean free = usage == 0 || (owner != null && owner.isCreative());
        IEnergyContainer energyContainer = free ? null : module.getEnergyContainer(stack);
        // The whole pass is skipped unless at least one item's cost is stored.
        if (free || (energyContainer != null && energyContainer.getEnergy() >= usage)) {
            List<ItemEntity> items = drone.level().getEntitiesOfClass(ItemEntity.class, drone.getBoundingBox().inflate(size),
                    item -> !item.hasPickUpDelay());
            for (ItemEntity item : items) {
                // Skip items already at the drone's position
                if (item.distanceTo(drone) > 0.001) { //Arbitrary epsilon check
                    // A return of 0 means no energy was drawn, which stops the loop before any
                    // further items.
                    if (!free && module.useEnergy(owner, energyContainer, usage, true) == 0) {
                        //If something went wrong with using the energy, then abort the rest of our attraction
                        break;
                    }
                    ItemStack itemStack = item.getItem();
                    boolean removedEntity = false;
                    // The QIO insert is only tried when the stack is a MekaRobitItem. The entity
                    // is discarded only once its whole stack has been inserted.
                    if (stack.getItem() instanceof MekaRobitItem mekaDroneItem) {
                        long inserted = mekaDroneItem.tryMassInsertIntoQIO(stack, itemStack, itemStack.getCount());
                        if (inserted > 0) {//If we inserted any, shrink the stack, send particles to tracking players, and if it is now empty remove the entity
                            itemStack.shrink((int) inserted);
                            // The bolt runs from 0.2 above the drone to the item. Its seed mixes
                            // the drone UUID hash with the item's hash, and the last argument is
                            // four times their distance.
                            PacketDistributor.sendToPlayersTrackingEntityAndSelf(drone, new PacketLightningRender(PacketLightningRender.LightningPreset.MAGNETIC_ATTRACTION,
                                    31 * drone.getUUID().hashCode() + item.hashCode(), drone.position().add(0, 0.2, 0), item.position(), (int) (drone.distanceTo(item) * 4)));
                            if (itemStack.isEmpty()) {
                                item.discard();
                                removedEntity = true;
                            }
                        }
                    }
                    if (!removedEntity) {//If we didn't remove the entity then try to attract the item
                        // The item's velocity is replaced, not added to: 0.2 × (target offset
                        // clamped to ±1 per axis − current velocity). An item at rest 5 blocks
                        // east gets 0.2; if it still moves at 0.2 on the next tick, it gets (1 −
                        // 0.2) · 0.2 = 0.16.
                        Vec3 diff = targetPos.subtract(item.position());
                        //TODO: Our move speed isn't super intuitive
                        Vec3 motionNeeded = new Vec3(
                                Math.max(Math.min(diff.x, 1), -1),
                                Math.max(Math.min(diff.y, 1), -1),
                                Math.max(Math.min(diff.z, 1), -1)
                        );
                        //Change our desired motion to be the target
                        Vec3 motionDiff = motionNeeded.subtract(item.getDeltaMovement());
                        item.setDeltaMovement(motionDiff.scale(0.2));

                        PacketDistributor.sendToPlayersTrackingEntityAndSelf(drone, new PacketLightningRender(PacketLightningRender.LightningPreset.MAGNETIC_ATTRACTION,
                                31 * drone.getUUID().hashCode() + item.hashCode(), targetPos.add(0, 0.2, 0), item.position(), (int) (diff.length() * 4)));
                    }
                    // Stops once the stored energy no longer covers one more item.
                    if (!free && energyContainer.getEnergy() < usage) {
                        //If we can no longer continue to handle this item, break the overall handling loop
                        break;
                    }
                }
            }
        }
    }

    /**
     * This lets changeMode, which toggles enabled, also run while the module is disabled.
     */
    @Override
    public boolean canChangeModeWhenDisabled(IModule<ModuleQuantumPullUnit> module) {
        return true;
    }

    @Override
    public void changeMode(IModule<ModuleQuantumPullUnit> module, Player player, IModuleContainer moduleContainer, ItemStack stack, int shift, boolean displayChangeMessage) {
        //Toggle whether the module is enabled, so the player doesn't even have to do that separately
        module.toggleEnabled(moduleContainer, stack, player, MekanismLang.MODULE_MAGNETIC_ATTRACTION.translate());
    }

    @NothingNullByDefault
    public enum Range implements IHasTextComponent, StringRepresentable {
        /**
         * The number is the extra search radius in blocks added to 4; OFF makes tickRobit return
         * at once.
         */
        OFF(0),
        LOW(1),
        MED(3),
        HIGH(5),
        ULTRA(10);

        public static final Codec<Range> CODEC = StringRepresentable.fromEnum(Range::values);
        /**
         * Out-of-range ids wrap around: id 5 decodes to OFF and -1 to ULTRA.
         */
        public static final IntFunction<Range> BY_ID = ByIdMap.continuous(Range::ordinal, values(), ByIdMap.OutOfBoundsStrategy.WRAP);
        /**
         * The network form is the ordinal, so reordering constants changes what ids mean on the
         * wire.
         */
        public static final StreamCodec<ByteBuf, Range> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, Range::ordinal);

        /**
         * The lowercased constant name, such as "ultra", is the string CODEC reads and writes.
         */
        private final String serializedName = name().toLowerCase(Locale.ROOT);
        private final float range;
        private final Component label;

        Range(float range) {
            this.range = range;
            // The label is the float as text, so MED shows "3.0".
            this.label = TextComponentUtil.getString(Float.toString(range));
        }

        @Override
        public Component getTextComponent() {
            return label;
        }

        public float getRange() {
            return range;
        }

        @Override
        public String getSerializedName() {
            return serializedName;
        }
    }
}
