/*
 * Adds an ImGui window to Veil's editor for tuning thruster plume and trail visuals while the game
 * runs. Each frame it resolves the shader program named in the text field and draws sliders for
 * the uniforms of whichever sections are expanded. It writes those values straight into the
 * program, then copies the trail-manager controls into ThrusterTrailManager's static fields.
 * Slider state lives in this instance, so values persist between frames and are re-sent whenever
 * their section is drawn.
 */
package dev.landalor.fluxnautics.client.editor;

import dev.landalor.fluxnautics.client.render.ThrusterTrailManager;

import foundry.veil.api.client.editor.SingleWindowInspector;
import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.shader.program.ShaderProgram;
import foundry.veil.platform.VeilEventPlatform;

import imgui.ImGui;
import imgui.type.ImBoolean;
import imgui.type.ImString;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class VeilPlumeInspector extends SingleWindowInspector {

    private static final Component TITLE =
        Component.literal("Fluxnautics Veil Plume Inspector");

    private static final String DEFAULT_PROGRAM = "fluxnautics:laser/laser_classic";
    private static final String FBM_PROGRAM = "fluxnautics:laser/laser_fbm";
    private static final String TRAIL_PROGRAM = "fluxnautics:trail_fbm";

    /**
     * A tunable float uniform: the shader uniform name, the visible label, the slider range, and
     * the value restored by the reset buttons.
     */
    private record Knob(String uniform, String label, float min, float max, float def) {}

    private final ImString programId = new ImString(DEFAULT_PROGRAM);

    private static final Knob[] COMMON = {
        new Knob("uDisplace", "Master displacement", 0f, 0.30f, 0.0f),
        new Knob("uTessBulge", "Throat bulge (tess, ta-27)", 0f, 0.40f, 0.0f),
        new Knob("uTessFit", "Billow size fit (full at radius)", 0f, 3.0f, 0.0f),
        new Knob("uTessDensity", "Tess density (motes need this up)", 0f, 48f, 0.0f),
    };
    private static final Knob[] RAINBOW = {
        new Knob("uHueSpan", "Hue sweep nozzle->tip", 0f, 1.5f, 1.0f),
        new Knob("uHueWave", "Wave amplitude (hue)", 0f, 0.6f, 0.3f),
        new Knob("uHueWaveLen", "Waves along plume", 0.25f, 6f, 1.0f),
        new Knob("uHueWaveSpeed", "Wave travel (lengthPos/s)", 0f, 2.5f, 0.4f),
    };
    private static final Knob[] TRAIL = {
        new Knob("uTrailSpan", "Hue sweep nozzle->tail", 0f, 1f, 0.0f),
        new Knob("uTrailGamma", "Edge softness", 0.5f, 4f, 2.2f),
        new Knob("uTrailFade", "Tail fade power", 0.25f, 4f, 1.4f),
        new Knob("uTrailNoise", "Wisp amount", 0f, 1f, 0.45f),
        new Knob("uTrailScale", "Wisp scale (cells/block)", 0.1f, 4f, 0.9f),
        new Knob("uTrailSpeed", "Wisp drift (cells/s)", 0f, 2f, 0.35f),
        new Knob("uTrailBrightness", "Brightness", 0f, 2f, 1.0f),
    };

    /**
     * Each knob gets a single-element array because ImGui.sliderFloat edits the value in place
     * through a float array. Index i matches knob i in the corresponding table.
     */
    private final float[][] commonState = defaults(COMMON);
    private final float[][] rainbowState = defaults(RAINBOW);
    private final float[][] trailState = defaults(TRAIL);

    /**
     * These are seeded from ThrusterTrailManager's static values when the inspector is
     * constructed, so the controls start from whatever the manager held at that moment.
     */
    private final float[] trailLifetime =
        { ThrusterTrailManager.lifetimeS };
    private final float[] trailWidth =
        { ThrusterTrailManager.widthScale };
    private final float[] trailMinDist =
        { ThrusterTrailManager.minDist };
    private final float[] trailFadeTau =
        { ThrusterTrailManager.fadeTauS };
    private final ImBoolean trailEnabled =
        new ImBoolean(ThrusterTrailManager.enabled);
    private final int[] trailShape =
        { ThrusterTrailManager.shapeMode };
    private final float[] trailCore =
        { ThrusterTrailManager.coreGlow };
    private final float[] trailGate =
        { ThrusterTrailManager.gateDegrees };
    private final float[] trailHueSpan =
        { ThrusterTrailManager.hueSpan };

    /**
     * Indexed by shape mode 0 to 2.
     */
    private static final String[] TRAIL_SHAPE_NAMES = {"Ribbon", "Walls", "Profile"};

        private static float[][] defaults(Knob[] knobs) {
        float[][] state = new float[knobs.length][1];
        for (int i = 0; i < knobs.length; i++) {
            state[i][0] = knobs[i].def();
        }
        return state;
    }

        /**
         * Registers a fresh instance through Veil's inspector-registration callback.
         */
        public static void register() {
        VeilEventPlatform.INSTANCE.onVeilRegisterInspectors(
            registry -> registry.registerInspector(new VeilPlumeInspector()));
    }

    @Override
    protected void renderComponents() {
        ImGui.inputText("Program", this.programId);
        ImGui.sameLine();
        if (ImGui.smallButton("classic##prog")) {
            this.programId.set(DEFAULT_PROGRAM);
        }
        ImGui.sameLine();
        if (ImGui.smallButton("fbm##prog")) {
            this.programId.set(FBM_PROGRAM);
        }
        ImGui.sameLine();
        if (ImGui.smallButton("trail##prog")) {
            this.programId.set(TRAIL_PROGRAM);
        }

        // tryParse yields null for a malformed ID. A well-formed ID that is absent from Veil's
        // shader manager also leaves program null.
        ResourceLocation id = ResourceLocation.tryParse(this.programId.get());
        ShaderProgram program = null;
        if (id != null) {
            Map<ResourceLocation, ShaderProgram> shaders =
                VeilRenderSystem.renderer().getShaderManager().getShaders();
            program = shaders.get(id);
        }
        // Returning here also skips the write-back to ThrusterTrailManager at the end, so
        // trail-manager edits are not applied while no program resolves.
        if (program == null) {
            ImGui.textColored(0xFF5555FF, "Program not loaded - enter a world and check the id.");
            return;
        }

        // Uniforms of a collapsed section are not written that frame; the program keeps whatever
        // value was last set.
        if (ImGui.collapsingHeader("Common")) {
            section(COMMON, this.commonState, program);
            ImGui.separator();
        }
        if (ImGui.collapsingHeader("Rainbow State")) {
            section(RAINBOW, this.rainbowState, program);
            ImGui.separator();
        }
        if (ImGui.collapsingHeader("Trail shader")) {
            section(TRAIL, this.trailState, program);
            ImGui.separator();
        }
        if (ImGui.collapsingHeader("Trail manager")) {
            ImGui.checkbox("Trails enabled", this.trailEnabled);
            ImGui.sliderFloat("Lifetime (s)##trailLife", this.trailLifetime, 0.25f, 4f);
            ImGui.sliderFloat("Width scale##trailWidth", this.trailWidth, 0.25f, 4f);
            ImGui.sliderFloat("Min sample dist##trailMin", this.trailMinDist, 0.05f, 1f);
            ImGui.sliderFloat("Cutoff fade tau (s)##trailTau", this.trailFadeTau, 0.1f, 1.5f);
            ImGui.sameLine();
            // ImGui hides the text after ## and uses it as the widget ID, which keeps the many
            // visible "r" buttons distinct. This one restores tau to 0.45.
            if (ImGui.smallButton("r##trailTau")) {
                this.trailFadeTau[0] = 0.45f;
            }
            // floorMod keeps a negative mode in range for the label, so -1 shows "Profile". Each
            // click advances the mode through 0, 1, 2 and back to 0.
            if (ImGui.smallButton("Shape: " + TRAIL_SHAPE_NAMES[Math.floorMod(this.trailShape[0], 3)] + "##trailShape")) {
                this.trailShape[0] = (this.trailShape[0] + 1) % 3;
            }
            ImGui.sameLine();
            ImGui.sliderFloat("Core glow##trailCore", this.trailCore, 0f, 1f);
            ImGui.sameLine();
            if (ImGui.smallButton("r##trailCore")) this.trailCore[0] = 0.45f;
            ImGui.sliderFloat("Motion gate (deg)##trailGate", this.trailGate, 10f, 180f);
            ImGui.sameLine();
            if (ImGui.smallButton("r##trailGate")) this.trailGate[0] = 75f;
            ImGui.sliderFloat("Hue sweep (trail)##trailHue", this.trailHueSpan, 0f, 1f);
            ImGui.sameLine();
            if (ImGui.smallButton("r##trailHue")) this.trailHueSpan[0] = 0f;
            ImGui.separator();
        }
        // This resets only the local state; the manager receives the new values through the
        // write-back below in the same frame.
        if (ImGui.button("Reset all to shader defaults")) {
            applyDefaults(COMMON, this.commonState);
            applyDefaults(RAINBOW, this.rainbowState);
            applyDefaults(TRAIL, this.trailState);
            this.trailLifetime[0] = 2.0f;
            this.trailWidth[0] = 1.0f;
            this.trailMinDist[0] = 0.25f;
            this.trailFadeTau[0] = 0.45f;
            this.trailEnabled.set(true);
            this.trailShape[0] = 2;
            this.trailCore[0] = 0.45f;
            this.trailGate[0] = 75f;
        }
        // Runs every frame that a program resolves, whether or not the Trail manager header is
        // open. These locals therefore override any value set on the manager from elsewhere.
        ThrusterTrailManager.enabled = this.trailEnabled.get();
        ThrusterTrailManager.lifetimeS = this.trailLifetime[0];
        ThrusterTrailManager.widthScale = this.trailWidth[0];
        ThrusterTrailManager.minDist = this.trailMinDist[0];
        ThrusterTrailManager.fadeTauS = this.trailFadeTau[0];
        // floorMod again keeps the published mode within 0 to 2.
        ThrusterTrailManager.shapeMode =
            Math.floorMod(this.trailShape[0], 3);
        ThrusterTrailManager.coreGlow = this.trailCore[0];
        ThrusterTrailManager.gateDegrees = this.trailGate[0];
        ThrusterTrailManager.hueSpan = this.trailHueSpan[0];
    }

    /**
     * For each knob, draws a slider and a reset button, then writes the current value to the
     * uniform of that name. A reset therefore reaches the shader in the same frame.
     */
    private void section(Knob[] knobs, float[][] state, ShaderProgram program) {
        for (int i = 0; i < knobs.length; i++) {
            Knob knob = knobs[i];
            ImGui.sliderFloat(knob.label() + "##" + knob.uniform(), state[i], knob.min(), knob.max());
            ImGui.sameLine();
            if (ImGui.smallButton("r##" + knob.uniform())) {
                state[i][0] = knob.def();
            }
            program.getUniformSafe(knob.uniform()).setFloat(state[i][0]);
        }
    }

    /**
     * Does the same as defaults but in place, keeping the arrays that the sliders already edit.
     */
    private void applyDefaults(Knob[] knobs, float[][] state) {
        for (int i = 0; i < knobs.length; i++) {
            state[i][0] = knobs[i].def();
        }
    }

    /**
     * The title shown for this inspector in Veil's editor.
     */
    public Component getDisplayName() {
        return TITLE;
    }
}
