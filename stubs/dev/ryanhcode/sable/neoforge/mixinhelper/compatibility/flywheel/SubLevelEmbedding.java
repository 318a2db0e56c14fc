// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel;

import dev.engine_room.flywheel.api.visualization.VisualEmbedding;

public record SubLevelEmbedding(VisualEmbedding embedding) {
}
