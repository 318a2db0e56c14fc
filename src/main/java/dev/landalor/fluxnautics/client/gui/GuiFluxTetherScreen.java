/*
 * Builds the configuration screen for a flux tether, with a linear axis section, an angular axis
 * section, an energy tab, a power bar and a redstone tab. Every control reads its value live from
 * tile.config through a supplier and writes through a setter. Each write is followed by sync(),
 * which sends the whole config with the block position to the server in one packet. The layout
 * follows a running y coordinate, rY, that grows after each row. The redstone tab switches off the
 * side configuration tab while it is open.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.client.gui.element.GuiValueSliderField;
import dev.landalor.fluxnautics.client.gui.element.button.TriStateModeButton;
import dev.landalor.fluxnautics.client.gui.element.window.GuiRedstoneConfigurationTab;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherConfig;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherRedstoneControl;
import dev.landalor.fluxnautics.mixin.mekanism.client.AccessorGuiConfigurableTile;
import dev.landalor.fluxnautics.network.packets.FluxTetherSaveConfigPacket;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

public class GuiFluxTetherScreen extends GuiConfigurableTile<FluxTetherBlockEntity, MekanismTileContainer<FluxTetherBlockEntity>> {

    /**
     * Two 100-pixel columns plus a 4-pixel gap give 204. The section headers add 2, for 206, which
     * ends exactly where the second column ends (30 + 106 + 100 = 236 for rX 30).
     */
    private static final int COL_WIDTH = 100;
    private static final int FULL_WIDTH = COL_WIDTH * 2 + 4;

    private GuiRedstoneConfigurationTab<FluxTetherBlockEntity, FluxTetherRedstoneControl> redstoneConfigTab;

    /**
     * Height and the inventory label move down by the same 180 pixels, so the player inventory
     * text stays below the added controls.
     */
    public GuiFluxTetherScreen(MekanismTileContainer<FluxTetherBlockEntity> container, Inventory inv, Component name) {
        super(container, inv, name);
        dynamicSlots = true;
        imageHeight += 180;
        inventoryLabelY += 180;
        imageWidth = 203 + 63;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Header and mode-button rows advance rY by 16. Slider rows advance it by 30 to leave room
        // for the label and the slider.
        int rX = 30;
        int rY = 20;

        // ---- Linear Axis section ----
        addElement(new GuiInnerScreen(this, rX, rY, FULL_WIDTH + 2, 14, () ->
                List.of(Component.literal("Linear Axis").withStyle(ChatFormatting.AQUA))));
        rY += 16;

        // Mode buttons row
        addModeButtons(rX, rY, "Linear", () -> tile.config.linearMode(), m -> tile.config.setLinearMode(m));
        // Two-column: Target | Force Boost
        int rX2 = rX + COL_WIDTH + 6;
        rY += 16;
        // Passing method references picks the DoubleSupplier overload. The slider bounds then
        // follow the tile's current extension limits instead of being fixed when the screen is
        // built.
        addValueField(rX, rY, COL_WIDTH, "Target", tile::getMinExtension, tile::getMaxExtension,
                () -> tile.config.linearTarget(), v -> tile.config.setLinearTarget(v), v -> String.format("%.2f", v));
        addValueField(rX2, rY, COL_WIDTH, "Force Boost", 0, 4,
                () -> tile.config.linearForceBoost(), v -> tile.config.setLinearForceBoost(v), v -> String.format("%.2fx", v));
        rY += 30;
        // Servo Rate | Servo Loop
        addValueField(rX, rY, COL_WIDTH, "Servo Rate", 0, 20,
                () -> tile.config.linearServoRate(), v -> tile.config.setLinearServoRate(v), v -> String.format("%.2f", v));
        addValueField(rX2, rY, COL_WIDTH, "Servo Loop", tile::getMinExtension, tile::getMaxExtension,
                () -> tile.config.linearServoLoop(), v -> tile.config.setLinearServoLoop(v), v -> String.format("%.2f", v));
        rY += 30;

        // ---- Angular Axis section ----
        addElement(new GuiInnerScreen(this, rX, rY, FULL_WIDTH + 2, 14, () ->
                List.of(Component.literal("Angular Axis").withStyle(ChatFormatting.AQUA))));
        rY += 16;

        addModeButtons(rX, rY, "Angular", () -> tile.config.angularMode(), m -> tile.config.setAngularMode(m));
        rY += 16;
        // The angular target is bounded to one full turn, -180 to 180, and shown with a degree
        // sign.
        addValueField(rX, rY, COL_WIDTH, "Target", -180, 180,
                () -> tile.config.angularTarget(), v -> tile.config.setAngularTarget(v), v -> String.format("%.2f°", v));
        addValueField(rX2, rY, COL_WIDTH, "Force Boost", 0, 4,
                () -> tile.config.angularForceBoost(), v -> tile.config.setAngularForceBoost(v), v -> String.format("%.2fx", v));
        rY += 30;
        // This row has only one field, so it spans the full width. Its range includes negative
        // rates.
        addValueField(rX, rY, FULL_WIDTH, "Servo Rate", -180, 180,
                () -> tile.config.angularServoRate(), v -> tile.config.setAngularServoRate(v), v -> String.format("%.2f°/s", v));

        // ---- Energy tab ----
        addElement(new GuiEnergyTab(this, () -> {
            // Usage is shown as the energy cost only when the tile is assembled and has stored
            // energy. Otherwise it shows 0.
            long using = tile.isAssembled() ? (tile.getStoredEnergy() > 0 ? tile.getEnergyCost() : 0) : 0;
            return List.of(
                    MekanismLang.USING.translate(EnergyDisplay.of(using)),
                    MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyContainer().getNeeded()))
            );
        }));

        // ---- Power bar ----
        rY += 30;
        addElement(new GuiHorizontalPowerBar(this, tile.getEnergyContainer(), rX + 5, rY, FULL_WIDTH - 14))
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY,
                        () -> tile.getStoredEnergy() < tile.getEnergyCost());

        // ---- Redstone config tab ----
        redstoneConfigTab = addElement(new GuiRedstoneConfigurationTab<>(this, tile, tile.getRedstoneConfig(),
                active -> {
                    // The side configuration tab is reached through a mixin accessor. It is
                    // deactivated while the redstone tab is active and reactivated when it closes.
                    // The null check covers screens where no side tab was created.
                    GuiSideConfigurationTab<?> sideTab = ((AccessorGuiConfigurableTile) this).fluxnautics$getSideConfigTab();
                    if (sideTab != null) sideTab.active = !active;
                }, () -> redstoneConfigTab));
    }

    /**
     * Both overloads wrap the setter so that every slider change also calls sync(). They differ
     * only in whether the bounds are constants or suppliers.
     */
    private void addValueField(int x, int y, int width, String label, double min, double max,
                                DoubleSupplier getter, DoubleConsumer setter, Function<Double, String> fmt) {
        addElement(new GuiValueSliderField(this, x, y, width, label, min, max, getter,
                v -> { setter.accept(v); sync(); }, fmt));
    }

    private void addValueField(int x, int y, int width, String label, DoubleSupplier min, DoubleSupplier max,
                                DoubleSupplier getter, DoubleConsumer setter, Function<Double, String> fmt) {
        addElement(new GuiValueSliderField(this, x, y, width, label, min, max, getter,
                v -> { setter.accept(v); sync(); }, fmt));
    }

    /**
     * Three buttons sit 12 pixels apart, one for each Mode. Each compares modeSupplier's current
     * value with its own mode. Clicking sets that mode, syncs, and returns true to mark the click
     * as handled.
     */
    private void addModeButtons(int x, int y, String axisLabel,
                                Supplier<FluxTetherConfig.Mode> modeSupplier,
                                Consumer<FluxTetherConfig.Mode> setter) {
        addElement(new TriStateModeButton<>(this, x, y, modeSupplier, FluxTetherConfig.Mode.FREE,
                (b, mx, my) -> { setter.accept(FluxTetherConfig.Mode.FREE); sync(); return true; },
                Component.literal(axisLabel + " Mode: FREE (free motion)")));
        addElement(new TriStateModeButton<>(this, x + 12, y, modeSupplier, FluxTetherConfig.Mode.STATIC,
                (b, mx, my) -> { setter.accept(FluxTetherConfig.Mode.STATIC); sync(); return true; },
                Component.literal(axisLabel + " Mode: STATIC (hold target)")));
        addElement(new TriStateModeButton<>(this, x + 24, y, modeSupplier, FluxTetherConfig.Mode.SERVO,
                (b, mx, my) -> { setter.accept(FluxTetherConfig.Mode.SERVO); sync(); return true; },
                Component.literal(axisLabel + " Mode: SERVO (continuous)")));
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /**
     * The packet carries the whole config rather than the changed field, so any single edit
     * resends every axis setting.
     */
    private void sync() {
        PacketDistributor.sendToServer(new FluxTetherSaveConfigPacket(tile.getBlockPos(), tile.config));
    }
}
