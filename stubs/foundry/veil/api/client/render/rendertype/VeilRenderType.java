// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.rendertype;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import net.minecraft.resources.ResourceLocation;

// Render types defined by id; get() answers null for ids nobody registered.
public class VeilRenderType {
    private static final Map<ResourceLocation, RenderType> RENDER_TYPES = new HashMap<>();
    private static final RenderType LIGHTNING = RenderType.create("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
            1536, false, true, RenderType.CompositeState.builder().setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY).setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    public static void register(ResourceLocation id, RenderType renderType) {
        RENDER_TYPES.put(id, renderType);
    }

    /**
     * The params are ignored here; Veil passes them into the render type it builds from the named
     * definition.
     */
    public static RenderType get(ResourceLocation id, Object... params) {
        return RENDER_TYPES.get(id);
    }

    public static RenderType.CompositeState getShards(RenderType renderType) {
        return renderType.state().orElse(null);
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }
}
