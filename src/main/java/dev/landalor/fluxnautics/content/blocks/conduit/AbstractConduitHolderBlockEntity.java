/*
 * Abstract block entity for one end of a conduit, holding a TileComponentConduitStrandHolder that
 * it ticks on each server update. Subclasses supply the attachment point, and the visual point
 * defaults to the same position. For Sable it lists the sublevels the conduit touches: from the
 * server strand's attachment IDs when there is one, otherwise from the positions of the client
 * strand's two ends. It also adds hover tooltip lines describing the connection state.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import dev.landalor.fluxnautics.api.content.tooltip.IHoverTooltip;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ConduitAttachment;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractConduitHolderBlockEntity extends TileEntityMekanism implements BlockEntitySubLevelActor, IHoverTooltip {
    /**
     * Exactly one holder is created per block entity, with this block entity as its owner.
     */
    private final TileComponentConduitStrandHolder<?> componentStrandHolder = new TileComponentConduitStrandHolder<>(this);

    /**
     * Subclasses return where the conduit meets the block; getVisualAttachmentPoint returns the
     * same point unless it is overridden.
     */
    abstract Vec3 getAttachmentPoint(BlockPos pos, BlockState state);

    Vec3 getVisualAttachmentPoint(BlockPos pos, BlockState state) {
        return getAttachmentPoint(pos, state);
    }

    public AbstractConduitHolderBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    public boolean onUpdateServer() {
        // The strand holder ticks before Mekanism's own server update.
        this.componentStrandHolder.tick();
        return super.onUpdateServer();
    }

    public TileComponentConduitStrandHolder<?> getStrandHolder() {
        return componentStrandHolder;
    }

    @Override
    public @Nullable Iterable<@NotNull SubLevel> sable$getConnectionDependencies()
    {
        // Returns null when there is neither a server strand nor a client strand. On the server
        // path, attachments with a null sublevel ID, or whose sublevel the container no longer
        // has, are skipped. On the client path, each end's sublevel is found from its position,
        // and ends that lie in no sublevel are left out.
        TileComponentConduitStrandHolder<?> strandHolder = this.getStrandHolder();
        Level level = this.getLevel();
        var container = SubLevelContainer.getContainer(level);
        // The assert only takes effect when assertions are enabled, so a null container can reach
        // getSubLevel otherwise.
        assert container != null;
        var serverStrand = strandHolder.getAttachedStrand();
        if (serverStrand != null) {
            var dependencies = new ObjectArrayList<SubLevel>();
            var attachments = serverStrand.getAttachments();
            for (ConduitAttachment attachment : attachments) {
                UUID id = attachment.subLevelID();
                if (id == null) continue;

                SubLevel subLevel = container.getSubLevel(id);
                if (subLevel != null) dependencies.add(subLevel);
            }
            return dependencies;
        } else {
            var clientStrand = strandHolder.getClientStrand();
            if (clientStrand != null) {
                var dependencies = new ObjectArrayList<SubLevel>();
                SubLevel subLevelA = Sable.HELPER.getContaining(level, clientStrand.startAttachment);
                SubLevel subLevelB = Sable.HELPER.getContaining(level, clientStrand.endAttachment);

                if (subLevelA != null) dependencies.add(subLevelA);
                if (subLevelB != null) dependencies.add(subLevelB);
                return dependencies;
            }
        }
        return null;
    }

    @Override
    public void addLines(List<Component> list) {
        var holder = this.getStrandHolder();
        if (holder != null)
        {
            if (holder.isAttached())
            {
                list.add(Component.literal("Conduit connected and %s".formatted(holder.ownsConduit() ? "owned by this point" : "owned by the other point")));
                var clientStrand = holder.getClientStrand();
                if (clientStrand != null)
                {
                    // For example, an extension of 3.456 with 5 points shows as "Current
                    // extension: 3.46 (5 points)".
                    list.add(Component.literal("Current extension: %.2f (%d points)".formatted(clientStrand.getCurrentExtension(), clientStrand.getPoints().size())));
                }
            }
            else
            {
                list.add(Component.literal("Conduit not connected"));
            }
        }
    }
}
