// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.tier;

import java.util.Locale;
import mekanism.api.text.EnumColor;
import net.minecraft.world.level.material.MapColor;

public enum BaseTier {
    BASIC("Basic", EnumColor.BRIGHT_GREEN, MapColor.COLOR_LIGHT_GREEN),
    ADVANCED("Advanced", EnumColor.RED, MapColor.COLOR_RED),
    ELITE("Elite", EnumColor.DARK_AQUA, MapColor.COLOR_CYAN),
    ULTIMATE("Ultimate", EnumColor.PURPLE, MapColor.COLOR_PURPLE),
    CREATIVE("Creative", EnumColor.BLACK, MapColor.COLOR_BLACK);

    private final String name;
    private final EnumColor color;
    private final MapColor mapColor;

    BaseTier(String name, EnumColor color, MapColor mapColor) {
        this.name = name;
        this.color = color;
        this.mapColor = mapColor;
    }

    public String getSimpleName() {
        return name;
    }

    public String getLowerName() {
        return name.toLowerCase(Locale.ROOT);
    }

    public EnumColor getColor() {
        return color;
    }

    public MapColor getMapColor() {
        return mapColor;
    }
}
