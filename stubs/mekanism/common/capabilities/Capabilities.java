// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities;

import mekanism.api.IConfigurable;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public final class Capabilities {

    private Capabilities() {
    }

    public static final BlockCapability<IConfigurable, @Nullable Direction> CONFIGURABLE =
          BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("mekanism", "configurable"), IConfigurable.class);

    // The tile itself carries the data a configuration card copies.
    public static final BlockCapability<TileEntityMekanism, @Nullable Direction> CONFIG_CARD =
          BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("mekanism", "config_card"), TileEntityMekanism.class);

    public static final BlockCapability<IStrictEnergyHandler, @Nullable Direction> STRICT_ENERGY =
          BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("mekanism", "strict_energy"), IStrictEnergyHandler.class);
}
