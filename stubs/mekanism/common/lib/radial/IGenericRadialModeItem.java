// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.radial;

import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IGenericRadialModeItem {

    @Nullable
    RadialData<?> getRadialData(ItemStack stack);

    @Nullable
    <M extends IRadialMode> M getMode(ItemStack stack, RadialData<M> radialData);

    <M extends IRadialMode> void setMode(ItemStack stack, Player player, RadialData<M> radialData, M mode);
}
