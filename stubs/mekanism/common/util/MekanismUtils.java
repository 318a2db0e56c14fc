// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.Mekanism;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.text.EnergyDisplay;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class MekanismUtils {

    public static ResourceLocation getResource(ResourceType type, String name) {
        return ResourceLocation.fromNamespaceAndPath(Mekanism.MODID, type.getPrefix() + name);
    }

    public static Component getEnergyDisplayShort(long energy) {
        return EnergyDisplay.of(energy).getTextComponent();
    }

    // The stored share of the capacity, 0 without capacity. A move of under 1 % keeps the last
    // value, so it is not resent on every tick, unless the container became empty or full.
    public static float getScale(float prevScale, IEnergyContainer container) {
        long capacity = container.getMaxEnergy();
        float scale = capacity == 0 ? 0 : (float) ((double) container.getEnergy() / capacity);
        return Math.abs(scale - prevScale) < 0.01F && scale != 0 && scale != 1 ? prevScale : scale;
    }

    // Each speed upgrade divides the time by a further factor, down to one tick.
    public static int getTicks(TileEntityMekanism tile, int def) {
        int speedUpgrades = tile.getComponent().getUpgrades(Upgrade.SPEED);
        // The base 10 is fixed in this stub, while Mekanism reads it from its configurable maximum
        // upgrade multiplier, whose default is 10.
        return (int) Math.max(1, def * Math.pow(10, -speedUpgrades / (double) Upgrade.SPEED.getMax()));
    }

    public static int getOperationsPerTick(TileEntityMekanism tile, int def, int max) {
        int speedUpgrades = tile.getComponent().getUpgrades(Upgrade.SPEED);
        double ticks = def * Math.pow(10, -speedUpgrades / (double) Upgrade.SPEED.getMax());
        return ticks >= 1 ? max : (int) Math.max(max, Math.round(max / ticks));
    }

    public static void veinMineArea(IEnergyContainer energyContainer, long energyRequired, long modDestroyEnergy, long baseDestroyEnergy, Level world,
          BlockPos pos, ServerPlayer player, ItemStack stack, Item usedTool, Object2IntMap<BlockPos> found, DestroyEnergyFunction destroyEnergy,
          VeinEnergyFunction veinEnergy) {
        for (Object2IntMap.Entry<BlockPos> entry : found.object2IntEntrySet()) {
            BlockPos foundPos = entry.getKey();
            if (foundPos.equals(pos)) {
                continue;
            }
            BlockState foundState = world.getBlockState(foundPos);
            float hardness = foundState.getDestroySpeed(world, foundPos);
            long cost = destroyEnergy.calc(modDestroyEnergy, hardness) + veinEnergy.calc(baseDestroyEnergy, hardness, entry.getIntValue(), foundState);
            if (energyContainer.extract(cost, Action.SIMULATE, AutomationType.MANUAL) < cost) {
                return;
            }
            energyContainer.extract(cost, Action.EXECUTE, AutomationType.MANUAL);
            world.destroyBlock(foundPos, true, player);
        }
    }

    @FunctionalInterface
    public interface DestroyEnergyFunction {

        long calc(long baseDestroyEnergy, float hardness);
    }

    @FunctionalInterface
    public interface VeinEnergyFunction {

        long calc(long baseDestroyEnergy, float hardness, int distance, BlockState state);
    }

    public enum ResourceType {
        GUI("gui/"),
        GUI_RADIAL("gui/radial/");

        private final String prefix;

        ResourceType(String folder) {
            this.prefix = "textures/" + folder;
        }

        public String getPrefix() {
            return prefix;
        }
    }
}
