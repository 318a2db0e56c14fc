// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util;

import java.util.List;
import mekanism.api.Upgrade;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.text.TextUtils;
import net.minecraft.network.chat.Component;

public class UpgradeUtils {

    public static List<Component> getMultScaledInfo(TileEntityMekanism tile, Upgrade upgrade) {
        int installed = tile.getComponent().getUpgrades(upgrade);
        // Base fixed at 2; Mekanism takes it from its upgrade-multiplier config.
        double effect = Math.pow(2, (double) installed / upgrade.getMax());
        return List.of(Component.literal("Effect: " + TextUtils.format(effect) + "x"));
    }
}
