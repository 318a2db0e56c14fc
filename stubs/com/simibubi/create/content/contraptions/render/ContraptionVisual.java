// Stand-in for Create: only what this mod calls.
package com.simibubi.create.content.contraptions.render;

import dev.engine_room.flywheel.api.visualization.VisualEmbedding;

public class ContraptionVisual {
    protected VisualEmbedding embedding;
}
