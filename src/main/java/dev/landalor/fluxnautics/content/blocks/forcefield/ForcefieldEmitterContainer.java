/*
 * A container that pairs an emitter tile with a bubble config for its screen. The server-side
 * factory gives it the shared INITIAL_SERVER config. The client-side factory reads, from the
 * opening buffer, first the block position to find the tile and then the config. The player
 * inventory is drawn 100 units lower than its usual Y offset.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.util.FNDistUtil;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.container.type.MekanismContainerType;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

public class ForcefieldEmitterContainer extends MekanismTileContainer<ForcefieldEmitterBlockEntity> {
    public final ForcefieldBubbleEmitterConfig config;

    private ForcefieldEmitterContainer(int id, Inventory inv, ForcefieldEmitterBlockEntity tile, boolean remote, ForcefieldBubbleEmitterConfig config) {
        super(FNContainerTypes.FORCEFIELD_EMITTER, id, inv, tile);
        this.config = config;
        // Runs after config is assigned, so anything that runs while the slots are added can
        // already read it.
        addSlotsAndOpen();
    }

    public static MekanismContainerType<ForcefieldEmitterBlockEntity, ForcefieldEmitterContainer> configContainer() {
        // The first factory is used where the tile is at hand. The second reads the buffer, and
        // Java evaluates its arguments left to right, so the block position is read before
        // STREAM_CODEC decodes the config.
        return new MekanismContainerType<>(ForcefieldEmitterBlockEntity.class,
                (id, inv, tile) -> new ForcefieldEmitterContainer(id, inv, tile, false, ForcefieldBubbleEmitterConfig.INITIAL_SERVER),
                (id, inv, buf) -> new ForcefieldEmitterContainer(id, inv, getTileFromBuf(buf, ForcefieldEmitterBlockEntity.class), true, ForcefieldBubbleEmitterConfig.STREAM_CODEC.decode(buf))) {};
    }

    @Override
    protected int getInventoryXOffset() {
        return super.getInventoryXOffset();
    }

    @Override
    protected int getInventoryYOffset() {
        return super.getInventoryYOffset() + 100;
    }

    @NotNull
    private static <TILE extends BlockEntity> TILE getTileFromBuf(FriendlyByteBuf buf, Class<TILE> type) {
        if (buf == null) {
            throw new IllegalArgumentException("Null packet buffer");
        }
        if (!FMLEnvironment.dist.isClient()) {
            throw new UnsupportedOperationException("This method is only supported on the client.");
        }
        BlockPos pos = buf.readBlockPos();
        TILE tile = WorldUtils.getTileEntity(type, FNDistUtil.getClientLevel(), pos);
        if (tile == null) {
            throw new IllegalStateException("Client could not locate tile at " + pos + " for tile container. This is likely caused by a mod breaking client side tile lookup");
        }
        return tile;
    }
}
