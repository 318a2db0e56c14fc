// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
    private final ResourceLocation skin;

    public PlayerRenderer(EntityRendererProvider.Context context, ResourceLocation skin) {
        super(context);
        this.skin = skin;
    }

    /**
     * Returns the constructor's one skin for every player, whereas Minecraft uses each player's
     * own skin.
     */
    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        return skin;
    }

    /**
     * Empty here, whereas Minecraft draws the arm in first person.
     */
    public void renderRightHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) {
    }

    public void renderLeftHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) {
    }
}
