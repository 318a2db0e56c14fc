package dev.landalor.fluxnautics.index;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.lang.FNLang;

import mekanism.api.text.IHasTextComponent;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * How the plume of a thruster group is drawn: the classic laser, or a shader of its own.
 */
public enum ThrusterPlumeEffect implements IHasTextComponent {
    CLASSIC(FNLang.GUI_GROUP_PLUME_EFFECT_CLASSIC, null),
    FBM(FNLang.GUI_GROUP_PLUME_EFFECT_FBM, Fluxnautics.id("thruster_plume_fbm"));

    private final FNLang label;
    private final @Nullable ResourceLocation shader;

    ThrusterPlumeEffect(FNLang label, @Nullable ResourceLocation shader) {
        this.label = label;
        this.shader = shader;
    }

    /** The render type of the plume; null draws the classic laser. */
    public @Nullable ResourceLocation getShader() {
        return shader;
    }

    @Override
    public Component getTextComponent() {
        return label.translate();
    }
}
