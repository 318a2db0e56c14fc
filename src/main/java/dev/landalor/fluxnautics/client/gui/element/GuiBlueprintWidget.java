package dev.landalor.fluxnautics.client.gui.element;

import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.BlueprintConfig;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.UpdateBlueprintConfigPacket;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.tooltip.TooltipUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3dc;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Blueprint of a sub-level: its bounding box, centre of mass and the forces of the enabled force
 * groups, seen from the terminal config's yaw and pitch, plus a text block with mass, inertia and
 * velocities. Dragging rotates the view; hovering an arrow shows its group and magnitude.
 */
public class GuiBlueprintWidget extends GuiInnerScreen {
    /**
     * Degrees of rotation per pixel dragged.
     */
    private static final double DRAG_SENSITIVITY = 0.5;
    /**
     * The longest arrow shown spans this fraction of the widget's smaller side.
     */
    private static final double MAX_ARROW_FRACTION = 0.25;
    private static final int HOVER_RADIUS = 4;
    private static final int BOX_COLOR = 0xFF6FA8DC;
    private static final int COM_COLOR = 0xFFFFD966;

    private final ClientSubLevel subLevel;
    private final Supplier<BlueprintDataPacket> dataSupplier;
    private final AssemblyTerminalBlockEntity terminal;
    /**
     * Off-screen target the diagram is composed in, at the widget's size. Made on first draw and
     * after a resize, released by freeFramebuffers.
     */
    @Nullable
    private AdvancedFbo framebuffer;

    public GuiBlueprintWidget(IGuiWrapper gui, int x, int y, int width, int height, ClientSubLevel subLevel,
                              Supplier<BlueprintDataPacket> dataSupplier, AssemblyTerminalBlockEntity terminal) {
        super(gui, x, y, width, height);
        this.subLevel = subLevel;
        this.dataSupplier = dataSupplier;
        this.terminal = terminal;
    }

    public void freeFramebuffers() {
        if (framebuffer != null) {
            framebuffer.free();
            framebuffer = null;
        }
    }

    /**
     * UUID, then (once data has arrived) mass, the inertia tensor's diagonal and both velocities.
     */
    @Override
    protected List<Component> getRenderStrings() {
        List<Component> lines = new ArrayList<>();
        lines.add(FNLang.BLUEPRINT_INFO_UUID.translate(subLevel.getUniqueId().toString()));
        BlueprintDataPacket data = dataSupplier.get();
        if (data == null) return lines;
        lines.add(FNLang.BLUEPRINT_INFO_MASS.translate(format(data.mass())));
        Matrix3dc inertia = data.inertiaTensor();
        lines.add(Component.literal("Inertia: " + format(inertia.m00()) + " / " + format(inertia.m11()) + " / " + format(inertia.m22())));
        lines.add(Component.literal("Velocity: " + format(data.linearVelocity().length()) + " m/s"));
        lines.add(Component.literal("Angular velocity: " + format(data.angularVelocity().length()) + " rad/s"));
        return lines;
    }

    @Override
    public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        if (framebuffer == null || framebuffer.getWidth() != width || framebuffer.getHeight() != height) {
            freeFramebuffers();
            framebuffer = new AdvancedFbo(width, height, 1);
        }
        View view = view();
        BlueprintConfig config = terminal.blueprintConfig;
        guiGraphics.enableScissor(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1);
        if (config.displayBoundingBox()) {
            drawBox(guiGraphics, view);
        }
        if (config.displayCenterOfMass()) {
            Vector3d com = centerOfMass();
            if (com != null) {
                int[] p = view.project(com);
                guiGraphics.fill(p[0] - 2, p[1] - 2, p[0] + 3, p[1] + 3, COM_COLOR);
            }
        }
        for (Arrow arrow : arrows(view)) {
            drawLine(guiGraphics, arrow.from[0], arrow.from[1], arrow.to[0], arrow.to[1], arrow.color);
            guiGraphics.fill(arrow.to[0] - 1, arrow.to[1] - 1, arrow.to[0] + 2, arrow.to[1] + 2, arrow.color);
        }
        guiGraphics.disableScissor();
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // The arrow whose head or tail is nearest the mouse, within the hover radius.
        Arrow hovered = null;
        int best = HOVER_RADIUS * HOVER_RADIUS + 1;
        for (Arrow arrow : arrows(view())) {
            for (int[] end : new int[][]{arrow.from, arrow.to}) {
                int dx = end[0] - mouseX;
                int dy = end[1] - mouseY;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    hovered = arrow;
                }
            }
        }
        if (hovered == null) {
            clearTooltip();
        } else {
            setTooltip(TooltipUtils.create(hovered.label));
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        super.onClick(mouseX, mouseY, button);
        setDragging(true);
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        super.onDrag(mouseX, mouseY, deltaX, deltaY);
        if (!isDragging()) return;
        BlueprintConfig config = terminal.blueprintConfig;
        config.setYaw(Mth.wrapDegrees(config.yaw() + deltaX * DRAG_SENSITIVITY));
        config.setPitch(Mth.clamp(config.pitch() + deltaY * DRAG_SENSITIVITY, -90, 90));
    }

    @Override
    public void onRelease(double mouseX, double mouseY) {
        // The view is saved once per drag, when the mouse is let go.
        boolean wasDragging = isDragging();
        super.onRelease(mouseX, mouseY);
        if (wasDragging) {
            PacketDistributor.sendToServer(new UpdateBlueprintConfigPacket(terminal.getBlockPos(), terminal.blueprintConfig));
        }
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // A hidden widget never reports hover, so it takes no input.
        return this.visible && super.isMouseOver(mouseX, mouseY);
    }

    /**
     * Arrows of the enabled groups, in screen space. Merged, each group gives one arrow: the sum
     * of its forces, drawn from their magnitude-weighted mean point. Lengths are scaled so the
     * longest arrow spans MAX_ARROW_FRACTION of the widget.
     */
    private List<Arrow> arrows(View view) {
        List<Arrow> arrows = new ArrayList<>();
        BlueprintDataPacket data = dataSupplier.get();
        if (data == null) return arrows;
        BlueprintConfig config = terminal.blueprintConfig;

        List<ForceGroup> groups = new ArrayList<>();
        List<Vector3dc[]> forces = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (Map.Entry<ForceGroup, List<QueuedForceGroup.PointForce>> entry : data.forces().entrySet()) {
            ResourceLocation id = ForceGroups.REGISTRY.getKey(entry.getKey());
            if (id == null || !config.enabledForceGroups().contains(id) || entry.getValue().isEmpty()) continue;
            if (config.mergeForces()) {
                Vector3d total = new Vector3d();
                Vector3d point = new Vector3d();
                double weight = 0;
                for (QueuedForceGroup.PointForce force : entry.getValue()) {
                    total.add(force.force());
                    double magnitude = force.force().length();
                    point.fma(magnitude, force.point());
                    weight += magnitude;
                }
                // With only zero forces, the plain mean point is used.
                if (weight > 0) {
                    point.div(weight);
                } else {
                    point.zero();
                    entry.getValue().forEach(f -> point.add(f.point()));
                    point.div(entry.getValue().size());
                }
                groups.add(entry.getKey());
                forces.add(new Vector3dc[]{point, total});
                counts.add(entry.getValue().size());
            } else {
                for (QueuedForceGroup.PointForce force : entry.getValue()) {
                    groups.add(entry.getKey());
                    forces.add(new Vector3dc[]{force.point(), force.force()});
                    counts.add(1);
                }
            }
        }

        double longest = 0;
        for (Vector3dc[] force : forces) {
            longest = Math.max(longest, force[1].length());
        }
        double pixelsPerUnit = longest > 0 ? MAX_ARROW_FRACTION * Math.min(width, height) / longest : 0;
        for (int i = 0; i < forces.size(); i++) {
            Vector3dc point = forces.get(i)[0];
            Vector3dc force = forces.get(i)[1];
            ForceGroup group = groups.get(i);
            Component magnitude = FNLang.BLUEPRINT_FORCE_ARROW_MAGNITUDE.translate(format(force.length()));
            Component label = config.mergeForces()
                    ? FNLang.BLUEPRINT_MERGED_FORCE_ARROW.translate(FNLang.BLUEPRINT_MERGING_NUMERAL.translate(counts.get(i)), group.name(), magnitude)
                    : FNLang.BLUEPRINT_FORCE_ARROW.translate(group.name(), magnitude);
            int[] from = view.project(point);
            int[] to = view.projectOffset(point, force, pixelsPerUnit);
            arrows.add(new Arrow(from, to, 0xFF000000 | group.color(), label));
        }
        return arrows;
    }

    private void drawBox(GuiGraphics guiGraphics, View view) {
        BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
        int[][] corners = new int[8][];
        for (int i = 0; i < 8; i++) {
            corners[i] = view.project(new Vector3d(
                    (i & 1) == 0 ? box.minX() : box.maxX() + 1,
                    (i & 2) == 0 ? box.minY() : box.maxY() + 1,
                    (i & 4) == 0 ? box.minZ() : box.maxZ() + 1));
        }
        // Corners differing in exactly one bit share an edge.
        for (int i = 0; i < 8; i++) {
            for (int bit = 1; bit < 8; bit <<= 1) {
                if ((i & bit) == 0) {
                    drawLine(guiGraphics, corners[i][0], corners[i][1], corners[i | bit][0], corners[i | bit][1], BOX_COLOR);
                }
            }
        }
    }

    /**
     * Mean of the plot's block centres: every block counts the same, since the data carries no
     * centre of mass. Null for an empty plot.
     */
    @Nullable
    private Vector3d centerOfMass() {
        Vector3d sum = new Vector3d();
        int count = 0;
        for (PlotChunkHolder chunk : subLevel.getPlot().getLoadedChunks()) {
            for (BlockPos pos : chunk.getBlockPositions()) {
                sum.add(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                count++;
            }
        }
        return count == 0 ? null : sum.div(count);
    }

    /**
     * Orthographic view centred on the plot's bounding box, scaled so the box fits at any angle.
     */
    private View view() {
        BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
        Vector3d center = new Vector3d(box.minX() + box.maxX() + 1, box.minY() + box.maxY() + 1, box.minZ() + box.maxZ() + 1).mul(0.5);
        double diagonal = new Vector3d(box.maxX() + 1 - box.minX(), box.maxY() + 1 - box.minY(), box.maxZ() + 1 - box.minZ()).length();
        double scale = 0.8 * Math.min(width, height) / Math.max(diagonal, 1);
        BlueprintConfig config = terminal.blueprintConfig;
        Quaterniond rotation = new Quaterniond()
                .rotateX(Math.toRadians(config.pitch()))
                .rotateY(Math.toRadians(config.yaw()));
        return new View(center, rotation, scale, getX() + width / 2, getY() + height / 2);
    }

    private static String format(double value) {
        return String.format("%.2f", value);
    }

    private static void drawLine(GuiGraphics guiGraphics, int x0, int y0, int x1, int y1, int color) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            int x = (int) Math.round(x0 + (x1 - x0) * t);
            int y = (int) Math.round(y0 + (y1 - y0) * t);
            guiGraphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    private record View(Vector3dc center, Quaterniond rotation, double scale, int centerX, int centerY) {
        /**
         * Screen position of a plot-space point; screen y grows downwards.
         */
        int[] project(Vector3dc point) {
            Vector3d p = rotation.transform(new Vector3d(point).sub(center));
            return new int[]{(int) Math.round(centerX + p.x * scale), (int) Math.round(centerY - p.y * scale)};
        }

        /**
         * Screen position of point + direction, with the direction measured in pixels per unit
         * rather than the view's scale.
         */
        int[] projectOffset(Vector3dc point, Vector3dc direction, double pixelsPerUnit) {
            int[] base = project(point);
            Vector3d d = rotation.transform(new Vector3d(direction));
            return new int[]{(int) Math.round(base[0] + d.x * pixelsPerUnit), (int) Math.round(base[1] - d.y * pixelsPerUnit)};
        }
    }

    private record Arrow(int[] from, int[] to, int color, Component label) {
    }
}
