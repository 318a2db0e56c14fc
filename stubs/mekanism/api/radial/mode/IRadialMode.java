// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.radial.mode;

import mekanism.api.text.EnumColor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface IRadialMode {

    Component sliceName();

    ResourceLocation icon();

    @Nullable
    default EnumColor color() {
        return null;
    }
}
