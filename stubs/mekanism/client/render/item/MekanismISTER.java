// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Item renderer that is also told when resources reload. */
public abstract class MekanismISTER {

    public abstract void onResourceManagerReload(ResourceManager resourceManager);

    public abstract void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight);
}
