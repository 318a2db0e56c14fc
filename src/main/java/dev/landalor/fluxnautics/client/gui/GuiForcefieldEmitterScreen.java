/*
 * Builds the forcefield emitter screen: status text, a power bar, an energy tab, a rate bar and a
 * graph of rolling impact cost. The rate bar shows cooldown progress while a cooldown runs, and
 * otherwise shows rolling impact cost against its cooldown threshold. containerTick feeds the
 * graph one sample per tick, which relies on addGuiElements having already created it.
 * ticksToDuration formats tick counts for both the status text and the rate bar tooltip.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.client.gui.element.window.GuiForcefieldEmitterConfigTab;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterContainer;
import dev.landalor.fluxnautics.lang.FNLang;

import java.util.List;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiDynamicHorizontalRateBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.graph.GuiLongGraph;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.StringUtil;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

public class GuiForcefieldEmitterScreen extends GuiConfigurableTile<ForcefieldEmitterBlockEntity, ForcefieldEmitterContainer> {

    private GuiForcefieldEmitterConfigTab<ForcefieldEmitterBlockEntity> configTab;
    private GuiLongGraph impactGraph;

    public GuiForcefieldEmitterScreen(ForcefieldEmitterContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        // The extra 100 pixels hold the rate bar and graph below the status screen. The inventory
        // label moves down by the same amount.
        imageHeight += 100;
        inventoryLabelY += 100;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // The supplier hands back this same tab once the field has been assigned from addElement.
        configTab = addElement(new GuiForcefieldEmitterConfigTab<>(this, tile, () -> configTab));

        //Add the status display
        addRenderableWidget(new GuiInnerScreen(this, 30, 16, 132, 54, () -> List.of(
            FNLang.EMITTER_VOLUME.translate(Math.round(tile.getFieldVolume())),
            FNLang.EMITTER_PER_IMPACT_USAGE.translate(EnergyDisplay.of(tile.getRollingImpactCost()), FluxnauticsConfig.common.forcefieldRollingImpactWindow.get()),
            FNLang.EMITTER_FREQUENCY_ITEM.translate(tile.getFrequencyItemStack().getItem()),
            FNLang.EMITTER_COOLDOWN.translate(ticksToDuration(tile.getCooldownTicks()))

        )).clearFormat());

        // add power bar
        addRenderableWidget(new GuiVerticalPowerBar(this, tile.getEnergyContainer(), 164, 16))
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> {
                    // The warning shows when one cost is more than the energy currently stored.
                    return tile.getEnergyCost() > tile.getEnergyContainer().getEnergy();
                });

        // add energy info display
        addRenderableWidget(new GuiEnergyTab(this, () -> {
            // Energy used is reported only while the emitter is active.
            long using = tile.getActive() ? tile.getEnergyUsed() : 0;
            return List.of(
                MekanismLang.USING.translate(EnergyDisplay.of(using)),
                MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyContainer().getNeeded()))
            );
        }));

        addRenderableWidget(new GuiDynamicHorizontalRateBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public Component getTooltip() {
                // Cooldown display is chosen only when both the current and maximum cooldown are
                // positive. The same test in getLevel keeps its division from using a zero
                // maximum.
                if (tile.getCooldownTicks() > 0 && tile.getMaxCooldownTicks() > 0) {
                    return MutableComponent.create(ticksToDuration(tile.getCooldownTicks()).getContents())
                        .append(Component.literal(" / "))
                        .append(ticksToDuration(tile.getMaxCooldownTicks()));
                }
                // Outside cooldown, the tooltip shows rolling impact cost over the threshold in
                // short energy form.
                return MutableComponent.create(MekanismUtils.getEnergyDisplayShort(tile.getRollingImpactCost()).getContents())
                    .append(Component.literal(" / "))
                    .append(MekanismUtils.getEnergyDisplayShort(tile.getRollingImpactCooldownThreshold()));
            }

            @Override
            public double getLevel() {
                // For example, 30 of 60 cooldown ticks gives a level of 0.5. Outside cooldown, a
                // cost of 500 against a threshold of 2000 gives 0.25. Both values are capped at 1.
                if (tile.getCooldownTicks() > 0 && tile.getMaxCooldownTicks() > 0) {
                    return Math.min(1, (double) tile.getCooldownTicks() / tile.getMaxCooldownTicks());
                }
                return Math.min(1, (double) tile.getRollingImpactCost() / (double) tile.getRollingImpactCooldownThreshold());
            }
        }, 5, 74, imageWidth - 12));
        impactGraph = this.addRenderableWidget(new GuiLongGraph(this, 5, 86, imageWidth - 12, 80, MekanismUtils::getEnergyDisplayShort));
        // The minimum scale is set once, to the threshold at build time, so the graph's scale does
        // not drop below that value.
        impactGraph.setMinScale(tile.getRollingImpactCooldownThreshold());
        // The graph is seeded with one sample before the first tick adds real data.
        impactGraph.addData(1);
    }

    /**
     * Durations under one second are shown as a raw tick count, so 15 gives "15 ticks". Longer
     * ones use StringUtil's minutes:seconds form at 20 ticks per second, so 100 gives "00:05". The
     * long is cast to int first.
     */
    public static Component ticksToDuration(long duration) {
        if (duration < 20) {
            return Component.literal("%d ticks".formatted(duration));
        }
        return Component.literal(StringUtil.formatTickDuration((int) duration, 20.0F));
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // One rolling impact cost sample is added per container tick.
        impactGraph.addData(tile.getRollingImpactCost());
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}
