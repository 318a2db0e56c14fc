// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;
    protected boolean blur;
    protected boolean mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public int getId() {
        if (id == -1) {
            id = TextureUtil.generateTextureId();
        }
        return id;
    }

    /**
     * This only forgets the id, whereas Minecraft also deletes the GL texture.
     */
    public void releaseId() {
        id = -1;
    }

    public abstract void load(ResourceManager resourceManager) throws IOException;

    @Override
    public void close() {
        releaseId();
    }
}
