/*
 * Draws the hologram map above each holo block and manages the heightmap textures behind it. Each
 * frame, render records the block's position and, if a texture for that position already exists,
 * draws a shared flat grid mesh as wireframe, turned by the block's yaw and textured with the map.
 * The static renderLevel pass reads the recorded positions, bakes a heightmap around each one into
 * a shared framebuffer and copies it into that position's texture. It then frees textures whose
 * positions were not recorded and clears the set. A block therefore shows nothing until a
 * renderLevel pass has run after its first render call.
 */
package dev.landalor.fluxnautics.content.blocks.holomap;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.fluxnautics.client.util.SimpleHeightmapRenderer;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.Sable;

import foundry.veil.api.client.render.CullFrustum;
import foundry.veil.api.client.render.VeilLevelPerspectiveRenderer;
import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import foundry.veil.api.client.render.framebuffer.FramebufferManager;
import foundry.veil.api.client.render.rendertype.VeilRenderType;
import foundry.veil.api.client.render.shader.program.ShaderProgram;
import foundry.veil.api.client.render.shader.uniform.ShaderUniform;
import foundry.veil.api.client.render.vertex.VertexArray;

import it.unimi.dsi.fastutil.longs.Long2ObjectArrayMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectArraySet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;
import it.unimi.dsi.fastutil.objects.ObjectSet;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector4f;
import org.jspecify.annotations.NonNull;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

public class HoloRenderer extends MekanismTileEntityRenderer<HoloBlockEntity> {
    /**
     * Id of the Veil framebuffer that every heightmap is baked into before being copied out to its
     * own texture.
     */
    private static final ResourceLocation MAP_FBO = Fluxnautics.id("map");
    private static final float RENDER_DISTANCE = 256;

    private static final Matrix4f RENDER_MODELVIEW = new Matrix4f();
    private static final Matrix4f RENDER_PROJECTION = new Matrix4f();
    private static final Vector4f OBLIQUE_PLANE = new Vector4f();
    private static final Quaternionf VIEW = new Quaternionf();
    /**
     * Filled by render during the frame, then read and cleared by renderLevel. It is static, so it
     * is shared by every renderer instance.
     */
    private static final ObjectSet<BlockPos> RENDER_POSITIONS = new ObjectArraySet<>();
    /**
     * Textures keyed by getKey. An entry is created in renderLevel and removed there once no
     * recorded position uses it.
     */
    private static final Long2ObjectMap<MapTexture> TEXTURES = new Long2ObjectArrayMap<>();

    private static boolean regenerateMesh = false;

    private static final boolean useTessellation = true;
    private static final boolean tessellationWireframe = false;
    private static final boolean tessellateEntities = true;

    private static final int[] baseResolution = {16};

    // The key of the texture a holo block shows
    private static long getKey(final BlockPos pos, final Direction face) {
        // One texture per block, as each bakes the heightmap around its own position. Only the
        // UP face is drawn, so the face does not enter the key.
        return pos.asLong();
    }

    private static VertexArray previousVao;

    private final VertexArray vao;

    public HoloRenderer(final BlockEntityRendererProvider.Context context) {
        super(context);
        // The grid is uploaded once and shared by every holo block this renderer draws. It is
        // unbound afterwards so that later vertex-array calls cannot change it.
        this.vao = VertexArray.create();
        this.vao.upload(render(16), VertexArray.DrawUsage.STATIC);
        VertexArray.unbind();
        // The renderer replaced by a resource reload no longer draws, so its mesh is released.
        if (previousVao != null) {
            previousVao.free();
        }
        previousVao = this.vao;
    }

    @Override
    public int getViewDistance() {
        return 16;
    }

    @Override
    protected void render(final @NonNull HoloBlockEntity blockEntity, final float partialTicks, final @NonNull PoseStack stack, final @NonNull MultiBufferSource renderer, final int light, final int overlayLight, final @NonNull ProfilerFiller profiler) {
        final BlockPos pos = blockEntity.getBlockPos();
        // Stored as an immutable copy because the set keeps it after this call, until renderLevel
        // reads it.
        RENDER_POSITIONS.add(pos.immutable());
        MapTexture texture = TEXTURES.get(getKey(pos, Direction.UP));
        // No texture exists until renderLevel has baked one for this position, so the first frame
        // a block is seen draws nothing.
        if (texture == null) return;
        RenderType renderType = SFRenderTypes.heightmap(true);
        if (renderType == null) return;
        RenderStateShard.ShaderStateShard shaderState = VeilRenderType.getShards(renderType).shaderState();
        shaderState.setupRenderState();
        ShaderProgram shader = VeilRenderSystem.getShader();
        // Without an active shader nothing is drawn, and the shader state set up just above is
        // cleared so it does not leak into later draws.
        if (shader == null) {
            shaderState.clearRenderState();
            return;
        }
        stack.pushPose();
        // Turns the map around the block's centre about the negative Y axis by EAST's yaw (270)
        // plus the block's own yaw. The translations on either side keep the centre fixed.
        stack.translate(0.5, 0.5, 0.5);
        stack.mulPose(Axis.YN.rotationDegrees((Direction.EAST.toYRot() + blockEntity.getYRotation())));
        stack.translate(-0.5, -0.5, -0.5);
        // The vertex array is drawn directly rather than through the buffer source, so the block's
        // pose is multiplied into the global model-view stack and pushed with
        // applyModelViewMatrix.
        Matrix4fStack model = RenderSystem.getModelViewStack();
        model.pushMatrix();
        model.mul(stack.last().pose());
        // Places the unit grid 2.6 blocks wide and 1.3 above the block origin: x and z run from
        // -0.8 to 1.8, which is centred on 0.5.
        model.translate(-0.8f, 1.3f, -0.8f);
        model.scale(2.6f, 1f, 2.6f);
        RenderSystem.applyModelViewMatrix();
        // Texture unit 0 gets this block's baked heightmap.
        RenderSystem.setShaderTexture(0, texture.getId());
        this.vao.bind();
        ShaderUniform scale = shader.getUniform("Scale");
                if (scale != null) {
                    scale.setVector(1, 1, 1);
                }
        // The grid is drawn as lines. Fill mode is restored straight after, so later draws are not
        // affected.
        GL11C.glPolygonMode(GL11C.GL_FRONT_AND_BACK, GL11C.GL_LINE);
        this.vao.drawWithRenderType(renderType);
        GL11C.glPolygonMode(GL11C.GL_FRONT_AND_BACK, GL11C.GL_FILL);
        VertexBuffer.unbind();
        // Undone in reverse order. applyModelViewMatrix is called again so the popped matrix
        // reaches the shader state.
        model.popMatrix();
        RenderSystem.applyModelViewMatrix();
        stack.popPose();
    }

    @Override
    protected @NonNull String getProfilerSection() {
        return "holo";
    }

    /**
     * Builds a resolution by resolution grid of quads in the unit square at y = 0, with UVs equal
     * to x and z so the texture covers the grid once. At 16 this is 256 quads and 1024 vertices,
     * each cell 1/16 wide.
     */
    private static MeshData render(final int resolution) {
        final Tesselator tesselator = RenderSystem.renderThreadTesselator();
        final BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        for (int z = 0; z < resolution; z++) {
            for (int x = 0; x < resolution; x++) {
                buffer.addVertex((float) x / resolution, 0, (float) z / resolution).setUv((float) x / resolution, (float) z / resolution);
                buffer.addVertex((float) (x + 1) / resolution, 0, (float) z / resolution).setUv((float) (x + 1) / resolution, (float) z / resolution);
                buffer.addVertex((float) (x + 1) / resolution, 0, (float) (z + 1) / resolution).setUv((float) (x + 1) / resolution, (float) (z + 1) / resolution);
                buffer.addVertex((float) x / resolution, 0, (float) (z + 1) / resolution).setUv((float) x / resolution, (float) (z + 1) / resolution);
            }
        }
        return buffer.buildOrThrow();
    }

    private static float dot(final BlockPos pos, final Vec3i normal, final double x, final double y, final double z) {
        return (float) ((pos.getX() + 0.5 - normal.getX() * 0.5 - x) * normal.getX()
                + (pos.getY() + 0.5 - normal.getY() * 0.5 - y) * normal.getY()
                + (pos.getZ() + 0.5 - normal.getZ() * 0.5 - z) * normal.getZ());
    }

    public static void renderLevel(final ClientLevel level, final Matrix4fc projection, final DeltaTracker partialTicks, final CullFrustum frustum, final Camera camera) {
        // A perspective render, a non-finite projection or a paused game skips the whole pass.
        // Recorded positions are then not cleared and carry over to the next pass.
        if (VeilLevelPerspectiveRenderer.isRenderingPerspective() || !projection.isFinite() || Minecraft.getInstance().isPaused()) {
            return;
        }
        FramebufferManager framebufferManager = VeilRenderSystem.renderer().getFramebufferManager();
        AdvancedFbo fbo = framebufferManager.getFramebuffer(MAP_FBO);
        if (fbo == null) {
            return;
        }
        for (BlockPos pos : RENDER_POSITIONS) {
            BlockState state = level.getBlockState(pos);
            // No texture is created or rebaked for a position whose block is no longer a holo
            // block.
            if (!state.is(FNBlocks.HOLO)) continue;

            Direction facing = Direction.UP;
            MapTexture map = TEXTURES.computeIfAbsent(getKey(pos, facing), e -> new MapTexture());
            map.positions.add(pos);

            // Each key is baked once per pass.
            if (map.hasRendered()) {
                continue;
            }

            int halfSpan = 256;
            // The centre of a block on a sub-level is projected into level coordinates before the
            // bounds are taken. The int casts truncate toward zero, so -3.7 becomes -3.
            if (Sable.HELPER.isInPlotGrid(level, pos)) {
                Vec3 projected = Sable.HELPER.projectOutOfSubLevel(level, pos.getCenter());
                BlockPos projectedPos = new BlockPos((int) projected.x, (int) projected.y, (int) projected.z);
                // The bounds span 512 blocks in x and z and share the block's y. For (100, 64,
                // -20) they run from (-156, 64, -276) to (356, 64, 236).
                BlockPos min = projectedPos.immutable().offset(-halfSpan, 0, -halfSpan);
                BlockPos max = projectedPos.immutable().offset(halfSpan, 0, halfSpan);
                SimpleHeightmapRenderer.generateHeightmapTexture(fbo, min, max);
            } else {
                BlockPos min = pos.immutable().offset(-halfSpan, 0, -halfSpan);
                BlockPos max = pos.immutable().offset(halfSpan, 0, halfSpan);
                SimpleHeightmapRenderer.generateHeightmapTexture(fbo, min, max);
            }
            // The framebuffer is shared, so its result is copied out at once, before the next
            // position overwrites it.
            map.copy(fbo);
            map.setRendered(true);
        }

        // Every flag is reset so the next pass bakes again. Positions not recorded this frame are
        // dropped, and a texture left with no position is removed through the iterator and closed.
        for (final ObjectIterator<Long2ObjectMap.Entry<MapTexture>> iterator = TEXTURES.long2ObjectEntrySet().iterator(); iterator.hasNext(); ) {
            final Long2ObjectMap.Entry<MapTexture> entry = iterator.next();
            final MapTexture map = entry.getValue();
            map.setRendered(false);
            map.positions.removeIf(p -> !RENDER_POSITIONS.contains(p));
            if (map.positions.isEmpty()) {
                iterator.remove();
                map.close();
            }
        }

        // Cleared so that the next frame's render calls report only blocks that are still drawn.
        RENDER_POSITIONS.clear();
    }

    /**
     * GL texture whose contents come only from copy, which is why load does nothing. Mipmapping is
     * enabled in the filter to match the glGenerateMipmap call after each copy.
     */
    private static class MapTexture extends AbstractTexture {
        private final ObjectSet<BlockPos> positions = new ObjectArraySet<>();
        private boolean rendered;
        private int width;
        private int height;

        private MapTexture() {
            this.setFilter(false, true);
            // The -1 size makes the first copy always allocate storage.
            this.width = -1;
            this.height = -1;
        }

        @Override
        public void load(final ResourceManager resourceManager) {
        }

        public void copy(final AdvancedFbo fbo) {
            final int id = this.getId();
            final int width = fbo.getWidth(), height = fbo.getHeight();
            // Storage is reallocated only when the framebuffer size changes. A 512 by 512
            // framebuffer allocates on the first copy, and later copies at that size reuse the
            // storage.
            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;
                TextureUtil.prepareImage(NativeImage.InternalGlFormat.RGBA, id, 4, width, height);
            }
            RenderSystem.bindTexture(id);

            fbo.bindRead();
            // Copies the whole bound read framebuffer, from its origin, into mip level 0. The mip
            // chain is then rebuilt from that level.
            GL11C.glCopyTexSubImage2D(GL11C.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
            AdvancedFbo.unbind();

            GL30C.glGenerateMipmap(GL11C.GL_TEXTURE_2D);
        }

        public boolean hasRendered() {
            return this.rendered;
        }

        public void setRendered(final boolean rendered) {
            this.rendered = rendered;
        }
    }
}
