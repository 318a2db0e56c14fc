/*
 * Declares one method that maps a ClientSubLevel to a SubLevelEmbedding supplied by the
 * implementing class.
 */
package dev.landalor.sable.fluxnautics.common.mixin_interface.field;

import dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel.SubLevelEmbedding;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

public interface VisualManagerExtension {
    SubLevelEmbedding fluxnautics$getBEEmbeddingInfo(ClientSubLevel subLevel);
}
