// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.tile;

import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.WorldUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.NotNull;

public class MekanismTileContainer<TILE extends TileEntityMekanism> extends MekanismContainer {

    @NotNull
    protected final TILE tile;

    // Subclasses that need their own fields set before opening call addSlotsAndOpen themselves.
    public MekanismTileContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv, @NotNull TILE tile) {
        super(type, id, inv);
        this.tile = tile;
        if (getClass() == MekanismTileContainer.class) {
            addSlotsAndOpen();
        }
    }

    // Client side: the tile at the position the opening packet starts with.
    @NotNull
    public static <TILE extends BlockEntity> TILE getTileFromBuf(RegistryFriendlyByteBuf buf, Class<TILE> type) {
        BlockPos pos = buf.readBlockPos();
        TILE tile = WorldUtils.getTileEntity(type, Minecraft.getInstance().level, pos);
        if (tile == null) {
            throw new IllegalStateException("Client could not locate tile at " + pos + " for tile container.");
        }
        return tile;
    }

    @NotNull
    public TILE getTileEntity() {
        return tile;
    }

    @Override
    protected void openContainer() {
        tile.addContainerTrackers(this);
    }
}
