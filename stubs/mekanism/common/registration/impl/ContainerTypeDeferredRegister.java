// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import net.minecraft.core.registries.Registries;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.container.type.MekanismContainerType;
import mekanism.common.registration.MekanismDeferredRegister;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ContainerTypeDeferredRegister extends MekanismDeferredRegister<MenuType<?>> {

    public ContainerTypeDeferredRegister(String namespace) {
        super(Registries.MENU, namespace);
    }

    public <TILE extends TileEntityMekanism, CONTAINER extends AbstractContainerMenu> ContainerTypeRegistryObject<CONTAINER> register(
          BlockRegistryObject<?, ?> block, Supplier<? extends MekanismContainerType<TILE, CONTAINER>> factory) {
        return registerHolder(new ContainerTypeRegistryObject<>(id(block.getName()), factory));
    }

    public <TILE extends TileEntityMekanism> ContainerBuilder<TILE> custom(BlockRegistryObject<?, ?> block, Class<TILE> tileClass) {
        return new ContainerBuilder<>(block, tileClass);
    }

    public class ContainerBuilder<TILE extends TileEntityMekanism> {

        private final BlockRegistryObject<?, ?> block;
        private final Class<TILE> tileClass;
        private int offsetX;
        private int offsetY;

        private ContainerBuilder(BlockRegistryObject<?, ?> block, Class<TILE> tileClass) {
            this.block = block;
            this.tileClass = tileClass;
        }

        public ContainerBuilder<TILE> offset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public ContainerTypeRegistryObject<MekanismTileContainer<TILE>> build() {
            List<ContainerTypeRegistryObject<MekanismTileContainer<TILE>>> self = new ArrayList<>(1);
            self.add(registerHolder(new ContainerTypeRegistryObject<>(id(block.getName()),
                    () -> new MekanismContainerType<TILE, MekanismTileContainer<TILE>>(tileClass,
                            (id, inv, tile) -> create(self.get(0), id, inv, tile),
                            (id, inv, buf) -> create(self.get(0), id, inv, MekanismTileContainer.getTileFromBuf(buf, tileClass))) {})));
            return self.get(0);
        }

        private MekanismTileContainer<TILE> create(ContainerTypeRegistryObject<MekanismTileContainer<TILE>> type, int id, Inventory inv, TILE tile) {
            int x = offsetX;
            int y = offsetY;
            return new MekanismTileContainer<>(type, id, inv, tile) {
                @Override
                protected int getInventoryXOffset() {
                    return super.getInventoryXOffset() + x;
                }

                @Override
                protected int getInventoryYOffset() {
                    return super.getInventoryYOffset() + y;
                }
            };
        }
    }
}
