// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

// One client instance; the host fills the public fields (level, player, screen, hitResult...).
public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(new Camera());
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new ItemInHandRenderer());
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final Window window = new Window(0L);
    private Entity cameraEntity;
    private boolean pause;

    public static Minecraft getInstance() {
        return instance;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /**
     * Any location gets a new atlas on first request and keeps it, whereas Minecraft looks up the
     * atlas already loaded by its model manager.
     */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new)::getSprite;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    /**
     * Only the field changes; Minecraft's setter also has the game renderer choose the
     * post-processing effect for the new camera entity.
     */
    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    public boolean isPaused() {
        return pause;
    }

    public void setPaused(boolean pause) {
        this.pause = pause;
    }
}
