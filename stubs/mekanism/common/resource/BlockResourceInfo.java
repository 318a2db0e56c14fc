// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.resource;

import net.minecraft.world.level.material.MapColor;

public enum BlockResourceInfo {
    OSMIUM(MapColor.METAL),
    STEEL(MapColor.STONE);

    private final MapColor mapColor;

    BlockResourceInfo(MapColor mapColor) {
        this.mapColor = mapColor;
    }

    public MapColor getMapColor() {
        return mapColor;
    }
}
