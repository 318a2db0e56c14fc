// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.blocktype;

import java.util.function.Supplier;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.AttributeGui;
import mekanism.common.block.attribute.AttributeSideConfig;
import mekanism.common.block.attribute.AttributeSound;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.registration.impl.SoundEventRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

public class BlockTypeTile<TILE extends TileEntityMekanism> extends BlockType {

    private final Supplier<TileEntityTypeRegistryObject<TILE>> tileEntityRegistrar;

    public BlockTypeTile(Supplier<TileEntityTypeRegistryObject<TILE>> tileEntityRegistrar, ILangEntry description) {
        super(description);
        this.tileEntityRegistrar = tileEntityRegistrar;
    }

    public TileEntityTypeRegistryObject<TILE> getTileType() {
        return tileEntityRegistrar.get();
    }

    public static class BlockTileBuilder<TYPE extends BlockTypeTile<TILE>, TILE extends TileEntityMekanism, BUILDER extends BlockTileBuilder<TYPE, TILE, BUILDER>>
          extends BlockTypeBuilder<TYPE, BUILDER> {

        protected BlockTileBuilder(TYPE holder) {
            super(holder);
        }

        public static <TILE extends TileEntityMekanism> BlockTileBuilder<BlockTypeTile<TILE>, TILE, ?> createBlock(Supplier<TileEntityTypeRegistryObject<TILE>> tileEntityRegistrar,
              ILangEntry description) {
            return new BlockTileBuilder<>(new BlockTypeTile<>(tileEntityRegistrar, description));
        }

        public BUILDER withGui(Supplier<? extends ContainerTypeRegistryObject<?>> containerRegistrar) {
            return with(new AttributeGui(containerRegistrar));
        }

        public BUILDER withSound(SoundEventRegistryObject<?> sound) {
            return with(new AttributeSound(sound));
        }

        public BUILDER withSideConfig(TransmissionType... types) {
            return with(new AttributeSideConfig(types));
        }
    }
}
