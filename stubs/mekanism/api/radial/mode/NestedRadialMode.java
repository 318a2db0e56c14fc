// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.radial.mode;

import mekanism.api.radial.RadialData;
import mekanism.api.text.EnumColor;
import mekanism.api.text.ILangEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public record NestedRadialMode(RadialData<?> nestedData, Component sliceName, ResourceLocation icon, @Nullable EnumColor color) implements IRadialMode {

    public NestedRadialMode(RadialData<?> nestedData, ILangEntry sliceName, ResourceLocation icon, @Nullable EnumColor color) {
        this(nestedData, sliceName.translate(), icon, color);
    }

    public NestedRadialMode(RadialData<?> nestedData, Component sliceName, ResourceLocation icon) {
        this(nestedData, sliceName, icon, null);
    }
}
