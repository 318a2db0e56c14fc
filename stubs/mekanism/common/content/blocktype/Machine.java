// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.blocktype;

import java.util.EnumSet;
import java.util.function.Supplier;
import mekanism.api.Upgrade;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

// A tile block type that starts with the usual machine attributes.
public class Machine<TILE extends TileEntityMekanism> extends BlockTypeTile<TILE> {

    public Machine(Supplier<TileEntityTypeRegistryObject<TILE>> tileEntityRegistrar, ILangEntry description) {
        super(tileEntityRegistrar, description);
        // Mekanism's machines also accept the muffling upgrade by default, but this default set
        // has only speed and energy.
        add(Attributes.ACTIVE, Attributes.INVENTORY, Attributes.REDSTONE, Attributes.SECURITY, new AttributeStateFacing(), new AttributeParticleFX(),
              new AttributeUpgradeSupport(EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    public static class MachineBuilder<MACHINE extends Machine<TILE>, TILE extends TileEntityMekanism, BUILDER extends MachineBuilder<MACHINE, TILE, BUILDER>>
          extends BlockTileBuilder<MACHINE, TILE, BUILDER> {

        protected MachineBuilder(MACHINE holder) {
            super(holder);
        }

        public static <TILE extends TileEntityMekanism> MachineBuilder<Machine<TILE>, TILE, ?> createMachine(Supplier<TileEntityTypeRegistryObject<TILE>> tileEntityRegistrar,
              ILangEntry description) {
            return new MachineBuilder<>(new Machine<>(tileEntityRegistrar, description));
        }
    }
}
