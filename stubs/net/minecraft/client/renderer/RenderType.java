// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_KEY = new ConcurrentHashMap<>();
    /**
     * Unlike Minecraft's lines type, no output target shard is set here, so this state carries no
     * item-entity render target.
     */
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false,
            CompositeState.builder().setShaderState(RENDERTYPE_LINES_SHADER).setLineState(new LineStateShard(OptionalDouble.empty()))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL).createCompositeState(false));
    private static final RenderType DEBUG_QUADS = create("debug_quads", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setCullState(NO_CULL)
                    .createCompositeState(false));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;
    private CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.states.forEach(RenderStateShard::setupRenderState),
                () -> state.states.forEach(RenderStateShard::clearRenderState));
        type.state = state;
        return type;
    }

    /**
     * This uses an empty shader shard and adds no lightmap or overlay shard. Minecraft's
     * translucent entity type sets its entity shader, lightmap and overlay, and so does its cutout
     * no-cull type below.
     */
    public static RenderType entityTranslucent(ResourceLocation texture) {
        return BY_KEY.computeIfAbsent("entity_translucent:" + texture, key -> create("entity_translucent", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, true, CompositeState.builder().setShaderState(new ShaderStateShard())
                        .setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setCullState(NO_CULL).createCompositeState(true)));
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return BY_KEY.computeIfAbsent("entity_cutout_no_cull:" + texture, key -> create("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, false, CompositeState.builder().setShaderState(new ShaderStateShard())
                        .setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(NO_TRANSPARENCY).setCullState(NO_CULL).createCompositeState(true)));
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    public Optional<CompositeState> state() {
        return Optional.ofNullable(state);
    }

    public static final class CompositeState {
        private final ShaderStateShard shaderState;
        private final boolean outline;
        private final List<RenderStateShard> states;

        private CompositeState(ShaderStateShard shaderState, boolean outline, List<RenderStateShard> states) {
            this.shaderState = shaderState;
            this.outline = outline;
            this.states = List.copyOf(states);
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public ShaderStateShard shaderState() {
            return shaderState;
        }

        public boolean outline() {
            return outline;
        }

        public List<RenderStateShard> states() {
            return states;
        }

        public static class CompositeStateBuilder {
            private ShaderStateShard shaderState = new ShaderStateShard();
            private EmptyTextureStateShard textureState;
            private TransparencyStateShard transparencyState = NO_TRANSPARENCY;
            private CullStateShard cullState = new CullStateShard(true);
            private OutputStateShard outputState;
            private WriteMaskStateShard writeMaskState = COLOR_DEPTH_WRITE;
            private LineStateShard lineState;
            private LayeringStateShard layeringState;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shaderState) {
                this.shaderState = shaderState;
                return this;
            }

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard textureState) {
                this.textureState = textureState;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparencyState) {
                this.transparencyState = transparencyState;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard cullState) {
                this.cullState = cullState;
                return this;
            }

            public CompositeStateBuilder setOutputState(OutputStateShard outputState) {
                this.outputState = outputState;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMaskState) {
                this.writeMaskState = writeMaskState;
                return this;
            }

            public CompositeStateBuilder setLineState(LineStateShard lineState) {
                this.lineState = lineState;
                return this;
            }

            public CompositeStateBuilder setLayeringState(LayeringStateShard layeringState) {
                this.layeringState = layeringState;
                return this;
            }

            /**
             * Unset texture, output, line and layering shards are left out of the list. Minecraft
             * puts a default shard in each slot, and also adds depth test, lightmap, overlay,
             * texturing and colour logic shards, all in its own fixed order.
             */
            public CompositeState createCompositeState(boolean outline) {
                List<RenderStateShard> states = new ArrayList<>();
                states.add(shaderState);
                if (textureState != null) {
                    states.add(textureState);
                }
                states.add(transparencyState);
                states.add(cullState);
                if (outputState != null) {
                    states.add(outputState);
                }
                states.add(writeMaskState);
                if (lineState != null) {
                    states.add(lineState);
                }
                if (layeringState != null) {
                    states.add(layeringState);
                }
                return new CompositeState(shaderState, outline, states);
            }
        }
    }
}
