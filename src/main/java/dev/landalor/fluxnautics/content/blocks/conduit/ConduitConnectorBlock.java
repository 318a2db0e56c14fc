package dev.landalor.fluxnautics.content.blocks.conduit;

import mekanism.common.content.blocktype.Machine;

/**
 * The conduit holder that strands are drawn between.
 */
public class ConduitConnectorBlock extends AbstractConduitHolderBlock<ConduitConnectorBlockEntity, Machine<ConduitConnectorBlockEntity>> {

    public ConduitConnectorBlock(Machine<ConduitConnectorBlockEntity> type) {
        super(type, properties -> properties);
    }
}
