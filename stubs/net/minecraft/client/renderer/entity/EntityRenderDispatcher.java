// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

/**
 * Renderers are keyed by Java class here, whereas Minecraft keys them by entity type and picks
 * player renderers by skin model.
 */
public class EntityRenderDispatcher {
    private final Map<Class<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final ItemInHandRenderer itemInHandRenderer;

    public EntityRenderDispatcher(ItemInHandRenderer itemInHandRenderer) {
        this.itemInHandRenderer = itemInHandRenderer;
    }

    public <T extends Entity> void register(Class<T> entityClass, EntityRenderer<? super T> renderer) {
        renderers.put(entityClass, renderer);
    }

    // Looks the renderer up by the entity's class, then by its superclasses.
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            EntityRenderer<?> renderer = renderers.get(type);
            if (renderer != null) {
                return (EntityRenderer<? super T>) renderer;
            }
        }
        return null;
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }
}
