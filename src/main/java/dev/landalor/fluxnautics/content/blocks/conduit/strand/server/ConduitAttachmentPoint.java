/*
 * Names the two ends a conduit strand attaches at, START and END.
 */
package dev.landalor.fluxnautics.content.blocks.conduit.strand.server;

public enum ConduitAttachmentPoint {
    END,
    START
}
