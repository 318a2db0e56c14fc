/*
 * Checks the HUD hover text for a flux tether. With the client's hit result on a tether, the
 * after-HUD render event draws lines that start with the block id and show linear, angular and
 * boost values. It draws nothing for another block, a missed ray or no target, and the shared
 * client level and hit result are reset after each test.
 */
package dev.landalor.fluxnautics.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HoverTooltipTest {
    static final BlockPos TETHER = new BlockPos(0, 64, 0);
    final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void leaveTheClient() {
        mc.level = null;
        mc.hitResult = null;
    }

    /** Posts the HUD render event the way the game does after drawing the HUD; returns the text drawn. */
    String renderHud() {
        // The graphics object records every string drawn on it; joining them with newlines gives
        // the whole HUD text, and no drawn text gives the empty string.
        GuiGraphics graphics = new GuiGraphics(480, 270);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return String.join("\n", graphics.getDrawnText());
    }

    @Test
    void lookingAtAFluxTetherDrawsItsHoverLines() throws Exception {
        ModLoaderExample.boot();
        mc.level = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        mc.level.setBlockAndUpdate(TETHER, FNBlocks.FLUX_TETHER.defaultState());
        // A netherite block next to the tether gives a block that is not a tether to aim at for
        // the empty case.
        mc.level.setBlockAndUpdate(TETHER.east(), Blocks.NETHERITE_BLOCK.defaultBlockState());

        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(TETHER), Direction.UP, TETHER, false);
        String drawn = renderHud();
        // The drawn text is passed as the failure message, so a wrong layout shows up in the
        // report.
        assertTrue(drawn.startsWith("fluxnautics:flux_tether"), drawn);
        assertTrue(drawn.contains("Linear: "), drawn);
        assertTrue(drawn.contains("Angular: "), drawn);
        assertTrue(drawn.contains("Boost: L="), drawn);

        // A plain block, a missed ray or nothing targeted draws nothing.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(TETHER.east()), Direction.UP, TETHER.east(), false);
        assertEquals("", renderHud());
        // A miss still names the tether's position, so the empty result shows the hit type is
        // honoured and not only the position.
        mc.hitResult = BlockHitResult.miss(Vec3.atCenterOf(TETHER), Direction.UP, TETHER);
        assertEquals("", renderHud());
        mc.hitResult = null;
        assertEquals("", renderHud());
    }
}
