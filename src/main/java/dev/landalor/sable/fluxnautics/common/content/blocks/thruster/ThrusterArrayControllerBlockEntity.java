/*
 * The one thruster array block able to act as master. On each server update it runs the shared
 * structural logic and, once the array is formed, feeds the redstone signal around it into group
 * 0's thrust level unless that group is under digital control. It then marks itself active to
 * match formation. Only the master opens the configuration GUI.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.registry.FNBlocks;

import mekanism.api.IConfigurable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class ThrusterArrayControllerBlockEntity extends ThrusterArrayStructuralBlockEntity implements IConfigurable  {

    public ThrusterArrayControllerBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.THRUSTER_ARRAY_CONTROLLER, pos, state);
        this.delaySupplier = NO_DELAY;
    }

    @Override
    protected boolean onUpdateServer(ThrusterArrayMultiblockData multiblock) {
        boolean needsPacket = super.onUpdateServer(multiblock);
        if (multiblock.isFormed() && this.level != null) {
            // The group index is fixed at 0, so redstone only ever drives the first group.
            int assignedGroup = 0;

            ThrusterArrayMultiblockData.GroupData group = multiblock.thrusters.groups.get(assignedGroup);
            // A missing group or one with digitalControl set keeps its current thrust level.
            if (group != null && !group.digitalControl) {
                // Strongest signal from any neighbour, 0..15, converted to a thrust level by the
                // multiblock.
                int redstoneLevel = level.getBestNeighborSignal(this.getBlockPos());
                group.thrustLevel = multiblock.getThrustLevelFromRedstoneLevel(redstoneLevel);
            }
        }
        this.setActive(multiblock.isFormed());

        return needsPacket;
    }

    @Override
    public InteractionResult openGui(Player player) {
        // Non-master controllers pass, so the interaction falls through instead of opening a GUI
        // for a block that does not own the multiblock.
        return isMaster() ? super.openGui(player) : InteractionResult.PASS;
    }

    @Override
    public boolean canBeMaster() {
        return true;
    }
}
