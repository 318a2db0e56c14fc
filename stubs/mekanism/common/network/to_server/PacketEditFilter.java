// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.network.to_server;

import mekanism.common.Mekanism;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.filter.SortableFilterManager;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;
import mekanism.common.tile.interfaces.ITileFilterHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.jetbrains.annotations.Nullable;

// A filter saved from its window: new without an original, else an edit of the original.
public record PacketEditFilter(BlockPos pos, @Nullable IFilter<?> original, IFilter<?> filter) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<PacketEditFilter> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(Mekanism.MODID, "edit_filter"));

    @Override
    public CustomPacketPayload.Type<PacketEditFilter> type() {
        return TYPE;
    }

    // Adds the filter to the tile's filter manager, or puts it in the original's place.
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void handle(IPayloadContext context) {
        if (PacketUtils.blockEntity(context, pos) instanceof ITileFilterHolder<?> holder) {
            SortableFilterManager manager = holder.getFilterManager();
            if (original == null) {
                manager.addFilter(filter);
            } else {
                manager.replaceFilter(original, filter);
            }
        }
    }
}
