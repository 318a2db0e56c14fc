// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component;

import java.util.EnumMap;
import java.util.Map;
import mekanism.api.Upgrade;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

// Installed upgrade counts of a tile; a change makes the tile recalculate that upgrade.
public class TileComponentUpgrade implements ITileComponent {

    private final TileEntityMekanism tile;
    private final Map<Upgrade, Integer> upgrades = new EnumMap<>(Upgrade.class);

    public TileComponentUpgrade(TileEntityMekanism tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    public int getUpgrades(Upgrade upgrade) {
        return upgrades.getOrDefault(upgrade, 0);
    }

    public Map<Upgrade, Integer> getInstalledTypes() {
        return upgrades;
    }

    // Returns how many were actually added.
    public int addUpgrades(Upgrade upgrade, int count) {
        if (!tile.supportsUpgrade(upgrade)) {
            return 0;
        }
        int current = getUpgrades(upgrade);
        int toAdd = Math.max(0, Math.min(count, upgrade.getMax() - current));
        if (toAdd > 0) {
            upgrades.put(upgrade, current + toAdd);
            tile.recalculateUpgrades(upgrade);
            tile.markForSave();
        }
        return toAdd;
    }

    public void removeUpgrade(Upgrade upgrade, boolean removeAll) {
        int current = getUpgrades(upgrade);
        if (current > 0) {
            int left = removeAll ? 0 : current - 1;
            if (left == 0) {
                upgrades.remove(upgrade);
            } else {
                upgrades.put(upgrade, left);
            }
            tile.recalculateUpgrades(upgrade);
            tile.markForSave();
        }
    }

    @Override
    public String getComponentKey() {
        return "upgrades";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<Upgrade, Integer> entry : upgrades.entrySet()) {
            tag.putInt(entry.getKey().name(), entry.getValue());
        }
        return tag;
    }

    @Override
    public void deserialize(CompoundTag nbt, HolderLookup.Provider provider) {
        upgrades.clear();
        for (Upgrade upgrade : Upgrade.values()) {
            if (nbt.contains(upgrade.name())) {
                upgrades.put(upgrade, nbt.getInt(upgrade.name()));
                tile.recalculateUpgrades(upgrade);
            }
        }
    }
}
