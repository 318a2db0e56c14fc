/*
 * Declares one method that returns the SubLevelEmbedding for a given ClientSubLevel; there are no
 * other members.
 */
package dev.landalor.fluxnautics.mixin_interface.field;

import dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel.SubLevelEmbedding;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

public interface VisualManagerExtension {

	SubLevelEmbedding fluxnautics$getBEEmbeddingInfo(ClientSubLevel subLevel);

}
