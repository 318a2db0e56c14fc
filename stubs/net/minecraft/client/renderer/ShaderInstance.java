// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniformMap = new HashMap<>();

    /**
     * Every uniform here gets four components, whatever type the shader's JSON would declare in
     * Minecraft.
     */
    public ShaderInstance(String name, Collection<String> uniformNames) {
        this.name = name;
        for (String uniformName : uniformNames) {
            uniformMap.put(uniformName, new Uniform(uniformName, 4));
        }
    }

    public String getName() {
        return name;
    }

    public Uniform getUniform(String name) {
        return uniformMap.get(name);
    }
}
