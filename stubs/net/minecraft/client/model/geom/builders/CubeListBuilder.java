// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

// Collects the boxes of one part; each box takes the texture offset set before it.
public class CubeListBuilder {
    public record Cube(int texU, int texV, float originX, float originY, float originZ, float width, float height, float depth) {}

    private final List<Cube> cubes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth) {
        cubes.add(new Cube(texU, texV, originX, originY, originZ, width, height, depth));
        return this;
    }

    public List<Cube> getCubes() {
        return List.copyOf(cubes);
    }
}
