/*
 * Conduit connector that acts as a winch for the strand it owns. A motor speed in [-1, 1], synced
 * to open containers, changes the first segment's extension on each server tick. Points are added
 * at this end when the extension passes 1.0 and removed when it falls below 0.0, and the strand is
 * never reduced below two points. Stretch and length limits from FluxnauticsConfig restrict which
 * way the motor may move. On the client, speed only turns a visual angle. getRemoteConnector finds
 * the connector at the other end, and openGui decides when the GUI opens.
 */
package dev.landalor.fluxnautics.content.blocks.conduit;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ConduitAttachmentPoint;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerConduitStrand;
import dev.landalor.fluxnautics.math.LerpedFloat;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNItems;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.JOMLConversion;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class ConduitConnectorBlockEntity extends AbstractConduitHolderBlockEntity
{
    /**
     * Clamped to [-1, 1] by setMotorSpeed, while the container tracker writes synced values
     * straight into this field.
     */
    private double motorSpeed = 0.0;
    /**
     * Counts down one per server tick; when stretched while at zero, it is set to a random value
     * from 100 to 300.
     */
    private int stretchTimer = 0;
    private boolean stretched;
    private boolean stretchedLastTick;

    protected LerpedFloat clientAngle = LerpedFloat.linear();


    @Override
    public Vec3 getAttachmentPoint(BlockPos pos, BlockState state)
    {
        return pos.getCenter();
    }

    public ConduitConnectorBlockEntity(BlockPos pos, BlockState state)
    {
        super(FNBlocks.CONDUIT_CONNECTOR, pos, state);
    }

    /**
     * The owning end looks at the strand's END attachment and the other end looks at START.
     * Returns null if there is no strand or attachment, the remote position is not loaded, or the
     * block there is not a connector.
     */
    public @Nullable ConduitConnectorBlockEntity getRemoteConnector()
    {
        var holder = this.getStrandHolder();
        var strand = holder.ownsConduit() ? holder.getOwnedStrand() : holder.getAttachedStrand();
        if (strand == null) return null;

        var remotePoint = holder.ownsConduit() ? ConduitAttachmentPoint.END : ConduitAttachmentPoint.START;
        var remoteAttachment = strand.getAttachment(remotePoint);
        if (remoteAttachment == null) return null;

        BlockPos remotePos = remoteAttachment.blockAttachment();

        Level level = this.getLevel();
        if (level == null || !level.isLoaded(remotePos)) return null;

        BlockEntity be = level.getBlockEntity(remotePos);
        if (be instanceof ConduitConnectorBlockEntity remoteBe)
        {
            return remoteBe;
        }

        return null;
    }

    @Override
    public void onUpdateClient() {
        // The angle grows by the speed on every client tick; at 0.5 it gains 10 over 20 ticks.
        clientAngle.setValue(clientAngle.getValue() + getMotorSpeed());
    }

    @Override
    public boolean onUpdateServer()
    {
        boolean update = super.onUpdateServer();
        // Only the owning end drives the strand, so the non-owning connector never changes its
        // length.
        ServerConduitStrand strand = this.getStrandHolder().getOwnedStrand();
        boolean hasConduit = strand != null;
        if (hasConduit && this.getStrandHolder().ownsConduit()) this.updateConduitStrandExtension(strand);
        if (stretchTimer > 0) stretchTimer--;
        return update;
    }

    private void updateConduitStrandExtension(ServerConduitStrand strand)
    {
        double movementSpeed = this.getMotorSpeed();

        // Allows one unit per point past the first two; for example, an extension of 0.4 with 5
        // points gives a desired value of 3.4.
        double desiredExtension = strand.getExtension() + (strand.getPoints().size() - 2) * 1.0;
        double currentExtension = strand.getCurrentExtension();

        // logic for "sticking" the conduit to the block
        this.stretched = currentExtension > desiredExtension * (1 + FluxnauticsConfig.common.conduitsMaxStretch.get() / 100.0);
        // With a configured max stretch of 20, a desired value of 3.4 counts as stretched above
        // 4.08.
        if (this.stretched)
        {
            if (!this.stretchedLastTick)
            {
            }

            if (this.stretchTimer == 0)
            {
                this.stretchTimer = level.random.nextIntBetweenInclusive(100, 300);
            }

            movementSpeed = Math.max(0.0, movementSpeed); // don't allow moving motors to pull in
        }
        this.stretchedLastTick = this.stretched;
        if (currentExtension > FluxnauticsConfig.common.conduitsMaxLength.get())
        {
            movementSpeed = Math.min(0.0, movementSpeed); // don't allow moving motors to push out
        }

        // Motor speed is added to the first segment's own extension, not to the total.
        double extension = strand.getExtension();
        extension += movementSpeed;

        // we don't want to add or remove points if there's only 2 points
        int minPointCount = 2;
        // With only two points, the extension is held at 1.0 so the strand never shrinks below its
        // endpoints.
        if (extension < 1.0 && strand.getPoints().size() == minPointCount)
        {
            extension = 1.0;
        }
        else
        {
            // add or remove points if it exceeds the subdivision
            while (extension < 0.0)
            {
                // Each removed point gives back one unit; for example, -0.3 with 4 points removes
                // one point and becomes 0.7, and the loop stops there.
                strand.removeFirstPoint();
                extension += 1.0;

                // stop removing as soon as we hit the required point count
                if (extension < 1.0 && strand.getPoints().size() == minPointCount)
                {
                    extension = 1.0;
                    break;
                }
            }

            // For example, 1.6 becomes 0.6, with one new point at this end's attachment point
            // projected out of the sublevel into world coordinates.
            while (extension > 1.0)
            {
                extension -= 1.0;
                Vector3d point = JOMLConversion.toJOML(Sable.HELPER.projectOutOfSubLevel(this.level, this.getStrandHolder().getAttachmentPoint()));
                strand.addPoint(point);
            }

            // double-check
            if (extension < 1.0 && strand.getPoints().size() <= minPointCount) extension = 1.0;
        }

        // The remaining fraction, in [0, 1] except when the two-point floor sets it, becomes the
        // first segment's extension.
        strand.updateFirstSegmentExtension(extension);
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Syncs motor speed to open containers: reads go through the getter, and writes set the
        // field without clamping.
        container.track(SyncableDouble.create(this::getMotorSpeed, value -> {
            this.motorSpeed = value;
        }));
    }

    public double getMotorSpeed()
    {
        return motorSpeed;
    }

    public void setMotorSpeed(double speed)
    {
        this.motorSpeed = Mth.clamp(speed, -1.0, 1.0);
    }

    @Override
    public InteractionResult openGui(Player player)
    {
        // sneaking, or holding a conduit item, passes instead of opening the gui
        if (this.hasGui() && !this.isRemote() && !player.isShiftKeyDown())
        {
            // A player without access gets an error and FAIL, so the GUI does not open.
            if (this.hasSecurity() && !IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, player.level(), this.worldPosition, this))
            {
                return InteractionResult.FAIL;
            }

            ItemStack stack = player.getMainHandItem();
            if (this.isDirectional() && !stack.isEmpty() && (stack.is(FNItems.CONDUIT_CORE) || stack.is(FNBlocks.CONDUIT_PORT.asItem())))
            {
                return InteractionResult.PASS;
            }

            return super.openGui(player);
        }
        // Client side, sneaking players or blocks without a GUI get PASS without a GUI opening.
        return InteractionResult.PASS;
    }


}
