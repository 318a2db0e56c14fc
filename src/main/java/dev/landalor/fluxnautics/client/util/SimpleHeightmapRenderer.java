/*
 * Samples the loaded level's surface between two block corners into an RGBA8 byte buffer, with map
 * color in RGB and normalized surface height in alpha. It then uploads that buffer as the first
 * color texture of the dynamic framebuffer Veil returns for the given one.
 * generateHeightmapTexture flushes the shared buffer source first and reads each column through
 * the chunk that holds it. It binds, configures and unbinds the attachment itself, so it has to
 * run where GL calls are valid.
 */
package dev.landalor.fluxnautics.client.util;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import foundry.veil.api.client.render.framebuffer.AdvancedFboTextureAttachment;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class SimpleHeightmapRenderer {

    public static void generateHeightmapTexture(AdvancedFbo fbo, BlockPos minPos, BlockPos maxPos) {
        Minecraft mc = Minecraft.getInstance();
        var bufferSource = mc.renderBuffers().bufferSource();
        // Draws anything still batched in the shared buffer source before the texture binding
        // below is changed.
        bufferSource.endBatch();

        Level level = mc.level;
        // Without a level there are no chunks to read, so the texture keeps its previous contents.
        if (level == null) return;

        // maxPos is exclusive on both axes, for example minX 0 and maxX 16 give a width of 16, so
        // maxPos must exceed minPos to give a non-empty texture.
        int width = maxPos.getX() - minPos.getX();
        int depth = maxPos.getZ() - minPos.getZ();

        // RGBA8 layout: 4 bytes per pixel
        // Alpha = Normalized Y elevation (0 to 255 mapped to 0.0 to 1.0)
        // RGB = map color of the surface block
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * depth * 4);

        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight();
        // Span of the whole build height, for example minY -64 and maxY 320 give 384.
        float heightRange = maxY - minY;

        for (int x = minPos.getX(); x < maxPos.getX(); x++) {
            for (int z = maxPos.getZ(); z > minPos.getZ(); z--) {
                
                // The arithmetic shift turns block coordinates into chunk coordinates and floors
                // negatives, so x = -1 maps to chunk -1.
                ChunkAccess chunk = level.getChunk(x >> 4, z >> 4);
                
                // Get surface height
                int height = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                
                // Normalize Y to an alpha value
                float normalized = (float) (height - minY) / heightRange;
                // Keeps the value in 0..1 so the byte conversion below stays within 0..255.
                normalized = Math.max(0.0f, Math.min(1.0f, normalized)); // Clamp
                
                // For example, height 128 with minY -64 gives 192/384 = 0.5, which becomes 127;
                // values above 127 become negative Java bytes but keep the unsigned bits GL reads.
                byte alphaVal = (byte) (normalized * 255.0f);
                
                // Get BlockState at surface to approximate color.
                BlockPos surfacePos = new BlockPos(x, height, z);
                BlockState state = chunk.getBlockState(surfacePos);
                
                MapColor mapColor = state.getMapColor(chunk, surfacePos);
                // col is a packed 0xRRGGBB integer, which the shifts below split into channels.
                int packedColor = mapColor.col;
                
                // Extract RGB
                byte r = (byte) ((packedColor >> 16) & 0xFF);
                byte g = (byte) ((packedColor >> 8) & 0xFF);
                byte b = (byte) (packedColor & 0xFF);

                // Byte order matches the GL_RGBA / GL_UNSIGNED_BYTE format passed to glTexImage2D.
                buffer.put(r);
                buffer.put(g);
                buffer.put(b);
                buffer.put(alphaVal);
            }
        }
        
        // Sets the limit to the bytes written and the position to zero, so the upload reads the
        // buffer from its start.
        buffer.flip();

        AdvancedFbo drawFbo = VeilRenderSystem.renderer().getDynamicBufferManger().getDynamicFbo(fbo);
        AdvancedFboTextureAttachment fboColor = drawFbo.getColorTextureAttachment(0);
        fboColor.bindAttachment();

        // Clamped edges stop sampling from wrapping across opposite borders, and linear filtering
        // blends neighbouring columns.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

        // Reallocates mip level 0 at width by depth on every call, replacing whatever size the
        // attachment had before.
        GL11.glTexImage2D(
            GL11.GL_TEXTURE_2D, 
            0, 
            GL11.GL_RGBA, 
            width, 
            depth, 
            0, 
            GL11.GL_RGBA, 
            GL11.GL_UNSIGNED_BYTE, 
            buffer
        );

        fboColor.unbindAttachment();
    }
}
