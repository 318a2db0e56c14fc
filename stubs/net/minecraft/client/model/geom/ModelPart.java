// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final Map<String, ModelPart> children;
    private final float[] initialPose = new float[6];

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    // Records the current position and rotation as the pose resetPose() returns to.
    public void setInitialPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        initialPose[0] = x;
        initialPose[1] = y;
        initialPose[2] = z;
        initialPose[3] = xRot;
        initialPose[4] = yRot;
        initialPose[5] = zRot;
        resetPose();
    }

    public void resetPose() {
        setPos(initialPose[0], initialPose[1], initialPose[2]);
        setRotation(initialPose[3], initialPose[4], initialPose[5]);
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    /**
     * Draws nothing, whereas Minecraft's ModelPart draws its cubes and its children under its
     * pose; no cubes are kept here.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }
}
