// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final Map<Item, BakedModel> models = new HashMap<>();

    public void register(Item item, BakedModel model) {
        models.put(item, model);
    }

    /**
     * An unregistered item gives null here, not Minecraft's missing model, and level, entity and
     * seed are ignored.
     */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return models.get(stack.getItem());
    }
}
