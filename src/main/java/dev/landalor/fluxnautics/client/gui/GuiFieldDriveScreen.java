/*
 * Runs the field drive's configurable screen. It shows energy and gas levels with shortfall
 * warnings, a progress arrow and an inner screen listing the tile's impulse settings. Four text
 * fields edit the impulse multiplier and the X, Y and Z components. setText parses a field, sends
 * the number to the server as a PacketFluxGuiInteract and clears the field. A digital switch sends
 * a toggle request for the global flag. The inner screen always reads the tile's own values, so an
 * edit shows there only once the tile's state changes, not when it is typed.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.fluxnautics.index.ExtraWarningTypes;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.network.packets.PacketFluxGuiInteract;

import java.util.List;

import mekanism.api.functions.CharPredicate;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiDigitalSwitch;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiRedstoneControlTab;
import mekanism.client.gui.element.tab.window.GuiUpgradeWindowTab;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.network.PacketUtils;
import mekanism.common.util.text.EnergyDisplay;
import mekanism.common.util.text.InputValidator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiFieldDriveScreen extends GuiConfigurableTile<FieldDriveBlockEntity, MekanismTileContainer<FieldDriveBlockEntity>> {
    private static final ResourceLocation SWITCH = Fluxnautics.id("gui/switch/switch.png");
    /**
     * The check is per character, so strings such as "1.2.3" or "--5" can still be typed; setText
     * catches the parse failure they cause.
     */
    public static final CharPredicate DECIMAL_OR_NEGATIVE = InputValidator.DIGIT_OR_NEGATIVE.or(InputValidator.from('.'));
    @Nullable
    private GuiUpgradeWindowTab upgradeWindowTab;

    private GuiTextField impulseMult;
    private GuiTextField impulseVecX;
    private GuiTextField impulseVecY;
    private GuiTextField impulseVecZ;

    protected GuiInnerScreen innerScreen;

    public GuiFieldDriveScreen(MekanismTileContainer<FieldDriveBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
        this.imageHeight += 5;
        this.inventoryLabelY += 5;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new GuiEnergyTab(this, () -> {
            // Shows 0 use while the tile cannot activate, but the needed amount stays visible
            // either way.
            long using = tile.isActivatable() ? tile.getEnergyContainer().getEnergyPerTick() : 0L;
            return List.of(MekanismLang.USING.translate(EnergyDisplay.of(using)), MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyCost())));
        }));

        // The warning turns on when the stored gas is below one warpfuel cost, for example 40
        // stored against a cost of 50.
        this.addRenderableWidget(new GuiChemicalGauge(() -> tile.gasTank, () -> tile.getChemicalTanks(null), GaugeType.STANDARD, this, 5, 15)
                .warning(ExtraWarningTypes.NOT_ENOUGH_WARPFUEL, () -> tile.gasTank.getStored() < tile.getWarpfuelCost()));

        // Warns when the stored energy cannot cover getEnergyCost.
        this.addRenderableWidget(new GuiVerticalPowerBar(this, tile.getEnergyContainer(), 163, 15, 60)
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> tile.getEnergyContainer().getEnergy() < tile.getEnergyCost()));

        this.addRenderableWidget(new GuiProgress(tile::getScaledProgress, ProgressType.LARGE_RIGHT, this, 65, 75));

        // The inner screen spans x 25 to 162, so the text fields at x 115 sit inside it, next to
        // the labels drawn by drawScreenText.
        innerScreen = addRenderableWidget(new GuiInnerScreen(this, 25, 15, 137, 50));

        impulseMult = this.addRenderableWidget(new GuiTextField(this, 115, 17, 44, 8));
        // Seven characters fit values such as "-123.45".
        impulseMult.setMaxLength(7);
        impulseMult.setInputValidator(DECIMAL_OR_NEGATIVE);
        // The callback submits the field through setText; rows are 9 pixels apart, matching the
        // label offsets in drawForegroundText.
        impulseMult.configureDigitalBorderInput(() -> setText(impulseMult, PacketFluxGuiInteract.GuiFluxInteraction.IMPULSE_MULT));

        impulseVecX = this.addRenderableWidget(new GuiTextField(this, 115, 26, 44, 8));
        impulseVecX.setMaxLength(7);
        impulseVecX.setInputValidator(DECIMAL_OR_NEGATIVE);
        impulseVecX.configureDigitalBorderInput(() -> setText(impulseVecX, PacketFluxGuiInteract.GuiFluxInteraction.IMPULSE_VEC_X));

        impulseVecY = this.addRenderableWidget(new GuiTextField(this, 115, 35, 44, 8));
        impulseVecY.setMaxLength(7);
        impulseVecY.setInputValidator(DECIMAL_OR_NEGATIVE);
        impulseVecY.configureDigitalBorderInput(() -> setText(impulseVecY, PacketFluxGuiInteract.GuiFluxInteraction.IMPULSE_VEC_Y));

        impulseVecZ = this.addRenderableWidget(new GuiTextField(this, 115, 44, 44, 8));
        impulseVecZ.setMaxLength(7);
        impulseVecZ.setInputValidator(DECIMAL_OR_NEGATIVE);
        impulseVecZ.configureDigitalBorderInput(() -> setText(impulseVecZ, PacketFluxGuiInteract.GuiFluxInteraction.IMPULSE_VEC_Z));

        // The click sends a request with an empty tag instead of a new value. The switch reads
        // tile::isGlobal, so it flips only after the tile's state does. The handler casts
        // element.gui() back to this screen to reach its tile.
        this.addRenderableWidget(new GuiDigitalSwitch(this, 115, 53, SWITCH, tile::isGlobal, (element, mouseX, mouseY) -> {
            PacketUtils.sendToServer(new PacketFluxGuiInteract(PacketFluxGuiInteract.GuiFluxInteraction.IS_GLOBAL_BUTTON, ((GuiFieldDriveScreen) element.gui()).tile.getBlockPos(),
                    new CompoundTag()));
        }, GuiDigitalSwitch.SwitchType.LEFT_ICON)).setTooltip(MekanismLang.AUTO_EJECT);
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        this.renderTitleText(guiGraphics);
        this.renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
        // Values come from the tile, not from the text fields, which setText clears after each
        // submit.
        drawScreenText(guiGraphics, FNLang.GUI_FD_IMP_MULT.translate(tile.getImpulseMultiplier()), 2);
        drawScreenText(guiGraphics, FNLang.GUI_FD_IMP_X.translate(tile.getImpulseVectorX()), 11);
        drawScreenText(guiGraphics, FNLang.GUI_FD_IMP_Y.translate(tile.getImpulseVectorY()), 20);
        drawScreenText(guiGraphics, FNLang.GUI_FD_IMP_Z.translate(tile.getImpulseVectorZ()), 29);
        drawScreenText(guiGraphics, FNLang.GUI_FD_GLOBAL.translate(tile.isGlobal()), 38);
    }

    /**
     * The upgrade and redstone tabs are added only if the tile supports them. The security tab
     * also needs a non-null level, which is checked before the capability lookup receives it.
     */
    protected void addGenericTabs() {
        if (tile.supportsUpgrades()) {
            // The supplier lets the tab refer to itself, because the field is assigned only after
            // construction.
            upgradeWindowTab = addRenderableWidget(new GuiUpgradeWindowTab(this, tile, () -> upgradeWindowTab));
        }
        if (tile.supportsRedstone()) {
            addRenderableWidget(new GuiRedstoneControlTab(this, tile).warning(WarningTracker.WarningType.REDSTONE_PULSE_REQUIRED, tile::canActivate));
        }

        if (tile.getLevel() != null && IBlockSecurityUtils.INSTANCE.securityCapability(tile.getLevel(), tile.getBlockPos(), tile) != null) {
            addSecurityTab();
        }
    }

    /**
     * Starts the text at the inner screen's left edge.
     */
    protected void drawScreenText(GuiGraphics guiGraphics, Component text, int y) {
        drawScreenText(guiGraphics, text, 0, y);
    }

    protected void drawScreenText(GuiGraphics guiGraphics, Component text, int x, int y) {
        // Drawing calls that come before addGuiElements has set innerScreen are skipped.
        if (innerScreen != null) {
            // The available width shrinks as x grows, so text that starts further right scrolls
            // sooner. The text is drawn at 0.8 scale.
            innerScreen.drawScaledScrollingString(guiGraphics, text, x, y, IFancyFontRenderer.TextAlignment.LEFT, screenTextColor(), innerScreen.getXSize() - x, 5, false, 0.8F);
        }
    }

    private void setText(GuiTextField field, PacketFluxGuiInteract.GuiFluxInteraction interaction) {
        // An empty field sends nothing and is left unchanged.
        if (!field.getText().isEmpty()) {
            try {
                CompoundTag nbt = new CompoundTag();
                // For example, "2.5" is sent as 2.5, while "1.2.3" throws and nothing is sent.
                nbt.putDouble("value", Double.parseDouble(field.getText()));
                PacketUtils.sendToServer(new PacketFluxGuiInteract(interaction, tile.getBlockPos(), nbt));
            } catch (NumberFormatException ignored) {
            }
            // The field is cleared whether or not parsing succeeded, so bad input is dropped
            // without any message.
            field.setText("");
        }
    }
}
