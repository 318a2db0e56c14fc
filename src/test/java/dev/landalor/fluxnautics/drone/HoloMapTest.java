/*
 * Checks that a holo table on a sub-level reports the sub-level's turn and bakes a height-map
 * texture centred on the table's world position. The server half places the table on a ship turned
 * a quarter about Y, feeds it energy and reads its Y rotation after one tick. The client half, in
 * bakeAround, builds a second ship, a netherite pillar and a far-off table, and renders both
 * tables. It then posts the after-particles render stage and reads the image captured in GL11C,
 * checking one pillar texel and its empty neighbour. Minecraft's client level is set for the bake
 * and cleared in a finally block.
 */
package dev.landalor.fluxnautics.drone;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.holomap.HoloBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNBlockEntityTypes;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import foundry.veil.api.client.render.VeilRenderBridge;
import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import foundry.veil.api.event.VeilRenderLevelStageEvent;
import foundry.veil.platform.VeilEventPlatform;

import java.nio.ByteBuffer;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.client.ClientRegistrationUtil;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11C;

class HoloMapTest {
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void holoTableOnASubLevelBakesTheHeightmapAroundIt() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // Server: the table sits on a ship turned a quarter to the left, takes energy and ticks.
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        ship.logicalPose().orientation().rotateY(Math.PI / 2);
        BlockPos onShip = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(onShip, FNBlocks.HOLO.defaultState(), 3);
        // The table is read back from the server level at its plot position.
        HoloBlockEntity serverHolo = (HoloBlockEntity) loader.level.getBlockEntity(onShip);
        IEnergyContainer energy = serverHolo.getEnergyContainers(null).getFirst();
        // insert returns what it could not take, so a result below 1000 means the table accepted
        // some energy.
        assertTrue(energy.insert(1000, Action.EXECUTE, AutomationType.EXTERNAL) < 1000);
        loader.tick();
        // The quarter turn of PI/2 radians about Y is reported as 90 degrees, within 1e-4.
        assertEquals(90, serverHolo.getYRotation(), 1e-4);

        // Client: the same table on a client sub-level placed at (10.5, 70.5, 20.5) in the world, next to a pillar.
        ClientLevel level = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        Minecraft.getInstance().level = level;
        try {
            bakeAround(level);
        } finally {
            Minecraft.getInstance().level = null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bakeAround(ClientLevel level) {
        ClientSubLevel clientShip = new ClientSubLevelContainer(level).allocateNewSubLevel(new Pose3d());
        BlockPos holoPos = clientShip.getPlot().getCenterBlock();
        // With the rotation point at the table's block centre and the position at (10.5, 70.5,
        // 20.5), the table's centre lands there in the world, in column (10, 20).
        clientShip.logicalPose().rotationPoint().set(holoPos.getX() + 0.5, holoPos.getY() + 0.5, holoPos.getZ() + 0.5);
        clientShip.logicalPose().position().set(10.5, 70.5, 20.5);
        level.setBlock(holoPos, FNBlocks.HOLO.defaultState(), 3);
        // The pillar fills y 60 to 63 at (12, 20), so its top block is at y 63, two columns east
        // of the table.
        for (int y = 60; y <= 63; y++) level.setBlock(new BlockPos(12, y, 20), Blocks.NETHERITE_BLOCK.defaultBlockState(), 3);
        // A 512 by 512 framebuffer is registered under the map id before anything is rendered.
        VeilRenderSystem.renderer().getFramebufferManager().setFramebuffer(Fluxnautics.id("map"), new AdvancedFbo(512, 512, 1));

        BlockEntityRenderer renderer = ClientRegistrationUtil.getRenderer(FNBlockEntityTypes.HOLO).create(new BlockEntityRendererProvider.Context(
                Minecraft.getInstance().getBlockRenderer(), Minecraft.getInstance().getEntityModels(), Minecraft.getInstance().font));
        // A table at the same height far off is drawn first; the table on the ship still bakes the map around itself.
        BlockPos other = new BlockPos(600, holoPos.getY(), 20);
        level.setBlock(other, FNBlocks.HOLO.defaultState(), 3);
        // Rendering the distant table first means a bake that kept the first table's position
        // would centre on x 600 and miss the pillar.
        renderer.render(level.getBlockEntity(other), 0, new PoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(), 0, 0);
        renderer.render(level.getBlockEntity(holoPos), 0, new PoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(), 0, 0);
        // The captured image is cleared so the assertions only see an upload made by the
        // render-stage event below.
        GL11C.texImage = null;
        VeilEventPlatform.INSTANCE.postRenderLevelStage(VeilRenderLevelStageEvent.Stage.AFTER_PARTICLES, Minecraft.getInstance().levelRenderer,
                Minecraft.getInstance().renderBuffers().bufferSource(), VeilRenderBridge.create(new PoseStack()), new Matrix4f(), new Matrix4f(), 0,
                Minecraft.getInstance().getTimer(), new Camera(), new Frustum(new Matrix4f(), new Matrix4f()));

        // 512×512 columns around (10, 20): each texel is the surface map colour and its height as alpha.
        assertEquals(512, GL11C.texImageWidth);
        assertEquals(512, GL11C.texImageHeight);
        ByteBuffer image = GL11C.texImage;
        int minX = 10 - 256, maxZ = 20 + 256;
        // Texels run in rows by x from minX and columns by z counted down from maxZ, four bytes
        // each; with minX = -246 and maxZ = 276 the pillar is row 258, column 256, so its offset
        // is (258 × 512 + 256) × 4 = 529408.
        int pillar = ((12 - minX) * 512 + (maxZ - 20)) * 4;
        BlockState top = Blocks.NETHERITE_BLOCK.defaultBlockState();
        int colour = top.getMapColor(level, new BlockPos(12, 63, 20)).col;
        // Casting to byte keeps the low eight bits, so colour >> 16 gives the red channel and
        // colour & 0xFF the blue one.
        assertEquals((byte) (colour >> 16), image.get(pillar));
        assertEquals((byte) (colour & 0xFF), image.get(pillar + 2));
        // Alpha is the top block's height scaled over the level's build range to 0..255, then cast
        // to byte.
        assertEquals((byte) ((63f - level.getMinBuildHeight()) / (level.getMaxBuildHeight() - level.getMinBuildHeight()) * 255f), image.get(pillar + 3));
        // pillar + 4 is the next texel, column 257, which is z 19, where no block stands, so its
        // alpha is 0.
        assertEquals(0, image.get(pillar + 4 + 3), "an empty column is at the bottom");
    }
}
