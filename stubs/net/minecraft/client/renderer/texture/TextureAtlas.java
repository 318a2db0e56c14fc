// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public void addSprite(TextureAtlasSprite sprite) {
        texturesByName.put(sprite.name(), sprite);
    }

    // Unknown names get a sprite spanning the whole atlas, standing in for the missing-texture sprite.
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return texturesByName.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n, 0.0F, 1.0F, 0.0F, 1.0F));
    }
}
