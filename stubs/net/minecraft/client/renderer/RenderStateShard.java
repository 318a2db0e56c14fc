// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

// A named pair of setup/clear actions; the GL work they stand for is left out.
public class RenderStateShard {
    /**
     * Both shader shards supply null here, while Minecraft's supply the game's position-color and
     * lines shaders.
     */
    public static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard();
    public static final ShaderStateShard RENDERTYPE_LINES_SHADER = new ShaderStateShard();
    public static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", () -> {}, () -> {});
    public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    public static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard("additive_transparency", () -> {}, () -> {});
    public static final CullStateShard NO_CULL = new CullStateShard(false);
    public static final OutputStateShard TRANSLUCENT_TARGET = new OutputStateShard("translucent_target", () -> {}, () -> {});
    public static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    public static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    public static final LayeringStateShard VIEW_OFFSET_Z_LAYERING = new LayeringStateShard("view_offset_z_layering", () -> {}, () -> {});

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> {}, () -> {});
            this.shader = shader;
        }

        public ShaderStateShard() {
            this(() -> null);
        }

        protected ShaderStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
            this.shader = () -> null;
        }

        public Supplier<ShaderInstance> getShader() {
            return shader;
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
            super("texture", setupState, clearState);
        }
    }

    // One texture bound to unit 0 while the type draws.
    public static class TextureStateShard extends EmptyTextureStateShard {
        /**
         * Texture, blur and mipmap are ignored, so nothing is bound and no location is kept,
         * whereas Minecraft's shard binds the texture on setup.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super(() -> {}, () -> {});
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        private final boolean enabled;

        public CullStateShard(boolean enabled) {
            super("cull", () -> {}, () -> {});
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        private final boolean writeColor;
        private final boolean writeDepth;

        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_state", () -> {}, () -> {});
            this.writeColor = writeColor;
            this.writeDepth = writeDepth;
        }

        public boolean writeColor() {
            return writeColor;
        }

        public boolean writeDepth() {
            return writeDepth;
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class LineStateShard extends RenderStateShard {
        private final OptionalDouble width;

        public LineStateShard(OptionalDouble width) {
            super("line_width", () -> {}, () -> {});
            this.width = width;
        }

        public OptionalDouble width() {
            return width;
        }
    }
}
