// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.type;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

// Builds a menu on the server from the tile, and on the client from the opening packet.
public class MekanismContainerType<T, CONTAINER extends AbstractContainerMenu> extends MenuType<CONTAINER> {

    private final Class<T> type;
    private final IMekanismContainerFactory<T, CONTAINER> mekanismConstructor;
    private final IContainerFactory<CONTAINER> constructor;

    protected MekanismContainerType(Class<T> type, IMekanismContainerFactory<T, CONTAINER> mekanismConstructor, IContainerFactory<CONTAINER> constructor) {
        this.type = type;
        this.mekanismConstructor = mekanismConstructor;
        this.constructor = constructor;
    }

    public Class<T> getType() {
        return type;
    }

    public CONTAINER create(int id, Inventory inv, T data) {
        return mekanismConstructor.create(id, inv, data);
    }

    public CONTAINER create(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        return constructor.create(id, inv, buf);
    }

    @FunctionalInterface
    public interface IMekanismContainerFactory<T, CONTAINER extends AbstractContainerMenu> {

        CONTAINER create(int id, Inventory inv, T data);
    }

    @FunctionalInterface
    public interface IContainerFactory<CONTAINER extends AbstractContainerMenu> {

        CONTAINER create(int id, Inventory inv, RegistryFriendlyByteBuf buf);
    }
}
