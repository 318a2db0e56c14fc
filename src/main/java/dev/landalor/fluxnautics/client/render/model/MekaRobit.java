package dev.landalor.fluxnautics.client.render.model;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;

/**
 * The drone: a core inside a cubic shell, a thruster at the back and a cross of two wing bars in
 * front that spins about the forward axis. All parts hang directly off the root so each can be
 * hidden alone. The body centre sits 6 px above the feet (the eye height), and the wing pivot 4.8
 * px in front of it, which is where MekaRobitRenderer's laser layer expects the wing tips.
 */
public class MekaRobit extends HierarchicalModel<EntityMekaRobit> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(Fluxnautics.id("meka_robit"), "main");

    /**
     * Wing spin in radians per tick.
     */
    private static final float WING_SPIN = 0.1f;
    private static final float ATTACK_START_TICKS = 10f;
    private static final float ATTACK_END_TICKS = 5f;

    private final ModelPart root;
    public final ModelPart core;
    public final ModelPart shell;
    public final ModelPart wings_h;
    public final ModelPart wings_v;
    public final ModelPart thruster;

    public MekaRobit(ModelPart root) {
        this.root = root;
        this.core = root.getChild("core");
        this.shell = root.getChild("shell");
        this.wings_h = root.getChild("wings_h");
        this.wings_v = root.getChild("wings_v");
        this.thruster = root.getChild("thruster");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("shell", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0f, -4.0f, -4.0f, 8, 8, 8), PartPose.offset(0.0f, 18.0f, 0.0f));
        root.addOrReplaceChild("core", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-2.0f, -2.0f, -2.0f, 4, 4, 4), PartPose.offset(0.0f, 18.0f, 0.0f));
        // Each bar reaches 7.5 px from the pivot, so the beam anchors at 7.2 px sit on its ends.
        root.addOrReplaceChild("wings_h", CubeListBuilder.create().texOffs(0, 24)
                .addBox(-7.5f, -0.5f, -0.5f, 15, 1, 1), PartPose.offset(0.0f, 18.0f, -4.8f));
        root.addOrReplaceChild("wings_v", CubeListBuilder.create().texOffs(0, 28)
                .addBox(-0.5f, -7.5f, -0.5f, 1, 15, 1), PartPose.offset(0.0f, 18.0f, -4.8f));
        root.addOrReplaceChild("thruster", CubeListBuilder.create().texOffs(32, 0)
                .addBox(-2.0f, -2.0f, 0.0f, 4, 4, 2), PartPose.offset(0.0f, 18.0f, 4.0f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * Poses are rebuilt from scratch each call. The wings spin at a steady rate and the core
     * tumbles slowly. While attacking, the core and shell swell with a charge that rises over the
     * 10 start ticks and falls over the 5 end ticks. The thruster stretches while the drone moves
     * and more under manual control.
     */
    @Override
    public void setupAnim(EntityMekaRobit entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);

        float spin = ageInTicks * WING_SPIN;
        wings_h.zRot = spin;
        wings_v.zRot = spin;

        core.xRot = ageInTicks * 0.05f;
        core.yRot = ageInTicks * 0.08f;

        float charge = getCharge(entity, ageInTicks);
        float coreScale = 1.0f + 0.25f * charge + 0.05f * charge * Mth.sin(ageInTicks * 0.8f);
        core.xScale = coreScale;
        core.yScale = coreScale;
        core.zScale = coreScale;
        float shellScale = 1.0f + 0.1f * charge;
        shell.xScale = shellScale;
        shell.yScale = shellScale;
        shell.zScale = shellScale;

        if (entity.fullControlAnimationState.isStarted()) {
            thruster.zScale = 2.0f;
        } else if (entity.patrolAnimationState.isStarted()) {
            thruster.zScale = 1.5f;
        }
    }

    /**
     * 0 at rest, 1 while the attack is ongoing, ramping in and out with the start and end
     * animations.
     */
    private static float getCharge(EntityMekaRobit entity, float ageInTicks) {
        if (entity.attackOngoingState.isStarted()) {
            return 1.0f;
        }
        if (entity.attackStartState.isStarted()) {
            return Mth.clamp(elapsed(entity.attackStartState, ageInTicks) / ATTACK_START_TICKS, 0.0f, 1.0f);
        }
        if (entity.attackEndState.isStarted()) {
            return Mth.clamp(1.0f - elapsed(entity.attackEndState, ageInTicks) / ATTACK_END_TICKS, 0.0f, 1.0f);
        }
        return 0.0f;
    }

    private static float elapsed(AnimationState state, float ageInTicks) {
        return ageInTicks - state.getStartTick();
    }
}
