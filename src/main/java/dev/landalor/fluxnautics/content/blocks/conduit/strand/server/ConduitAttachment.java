package dev.landalor.fluxnautics.content.blocks.conduit.strand.server;

import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * One end of a strand: which end it is, the sublevel it sits on (null for the main level) and the
 * holder block it is tied to.
 */
public record ConduitAttachment(ConduitAttachmentPoint point, @Nullable UUID subLevelID, BlockPos blockAttachment) {
}
