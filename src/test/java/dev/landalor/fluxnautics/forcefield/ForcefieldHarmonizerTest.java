package dev.landalor.fluxnautics.forcefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.client.gui.element.filter.GuiHRItemStackFilter;
import dev.landalor.fluxnautics.client.gui.hr.GuiForcefieldHarmonizerScreen;
import dev.landalor.fluxnautics.client.gui.hr.GuiHarmonicResonanceFilterSelect;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.client.ClientRegistrationUtil;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiTextScrollList;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ForcefieldHarmonizerTest {

    @Test
    void harmonizerWhoseFilterMatchesTheEmitterLetsItsShipThrough() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel home = ForcefieldEmitterTest.ship(loader, 0, FNBlocks.FORCEFIELD_EMITTER.defaultState());
        ForcefieldEmitterBlockEntity emitter = ForcefieldEmitterTest.emitterOn(loader, home);
        // The frequency item goes into the emitter's frequency slot.
        emitter.getInventorySlots(null).get(2).insertItem(new ItemStack(Items.NETHER_STAR), false);
        assertEquals(Items.NETHER_STAR, ((ItemStack) FactoryRegistry.callMethod(emitter, "getFrequencyItemStack")).getItem());

        ServerSubLevel visitor = ForcefieldEmitterTest.ship(loader, 3, FNBlocks.FORCEFIELD_HARMONIZER.defaultState());
        ForcefieldHarmonizerBlockEntity harmonizer = (ForcefieldHarmonizerBlockEntity) loader.level.getBlockEntity(visitor.getPlot().getCenterBlock());
        harmonizer.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        HarmonicResonanceItemStackFilter filter = new HarmonicResonanceItemStackFilter();
        filter.setItemStack(new ItemStack(Items.NETHER_STAR));
        assertEquals(true, FactoryRegistry.callMethod(harmonizer, "addFilter", filter));
        // The filter is saved with the harmonizer and read back.
        ForcefieldHarmonizerBlockEntity reloaded = new ForcefieldHarmonizerBlockEntity(harmonizer.getBlockPos(), harmonizer.getBlockState());
        reloaded.loadWithComponents(harmonizer.saveWithoutMetadata(loader.level.registryAccess()), loader.level.registryAccess());
        assertEquals(1, reloaded.getFilterManager().getEnabledFilters().size());

        // The harmonizer's window lists the filter; a row opens its editor, the button the type picker.
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "pilot"));
        MekanismTileContainer<ForcefieldHarmonizerBlockEntity> menu = new MekanismTileContainer<>(FNContainerTypes.FORCEFIELD_HARMONIZER, 1, player.getInventory(), harmonizer);
        ClientRegistrationUtil.ScreenConstructor<MekanismTileContainer<ForcefieldHarmonizerBlockEntity>, GuiForcefieldHarmonizerScreen> screens =
                ClientRegistrationUtil.getScreen(FNContainerTypes.FORCEFIELD_HARMONIZER);
        GuiForcefieldHarmonizerScreen screen = screens.create(menu, player.getInventory(), Component.literal("Harmonizer"));
        screen.init(400, 300);
        List<GuiElement> elements = screen.children();
        GuiTextScrollList list = (GuiTextScrollList) elements.stream().filter(GuiTextScrollList.class::isInstance).findFirst().orElseThrow();
        assertEquals(List.of(Items.NETHER_STAR.getName(new ItemStack(Items.NETHER_STAR)).getString()), list.getText());
        screen.mouseClicked(list.getX() + 5, list.getY() + 3, 0);
        GuiHRItemStackFilter editor = assertInstanceOf(GuiHRItemStackFilter.class, screen.getWindows().getLast());
        assertSame(filter, editor.getFilter());
        editor.close();
        MekanismButton newFilter = (MekanismButton) elements.stream().filter(MekanismButton.class::isInstance).findFirst().orElseThrow();
        screen.mouseClicked(newFilter.getX() + 1, newFilter.getY() + 1, 0);
        assertInstanceOf(GuiHarmonicResonanceFilterSelect.class, screen.getWindows().getLast());

        // Active with a matching filter: the visitor sits in the bubble untouched, and pays per filter.
        long energy = harmonizer.getEnergyContainer().getEnergy();
        loader.tick();
        loader.tick();
        assertTrue(harmonizer.getActive());
        assertEquals(energy - 2 * 500, harmonizer.getEnergyContainer().getEnergy());
        assertEquals(0, RigidBodyHandle.of(visitor).getLinearVelocity(new Vector3d()).x, 1e-9);

        // Without the filter the field pushes it out.
        FactoryRegistry.callMethod(harmonizer, "removeFilter", filter);
        loader.tick();
        assertTrue(RigidBodyHandle.of(visitor).getLinearVelocity(new Vector3d()).x > 0);
    }

    @Test
    void aHarmonizerCoversTheShipsJoinedToItsOwnOnlyWhileItRuns() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel home = ForcefieldEmitterTest.ship(loader, 0, FNBlocks.FORCEFIELD_EMITTER.defaultState());
        ForcefieldEmitterBlockEntity emitter = ForcefieldEmitterTest.emitterOn(loader, home);
        emitter.getInventorySlots(null).get(2).insertItem(new ItemStack(Items.NETHER_STAR), false);
        // The harmonizer's ship stays far off; the one in the bubble is joined to it.
        ServerSubLevel tug = ForcefieldEmitterTest.ship(loader, 40, FNBlocks.FORCEFIELD_HARMONIZER.defaultState());
        ServerSubLevel barge = ForcefieldEmitterTest.ship(loader, 3, Blocks.NETHERITE_BLOCK.defaultBlockState());
        loader.subLevels.physicsSystem().getPipeline().addConstraint(tug, barge,
                new FixedConstraintConfiguration(new Vector3d(), new Vector3d(), new Quaterniond()));
        ForcefieldHarmonizerBlockEntity harmonizer = (ForcefieldHarmonizerBlockEntity) loader.level.getBlockEntity(tug.getPlot().getCenterBlock());
        harmonizer.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        HarmonicResonanceItemStackFilter filter = new HarmonicResonanceItemStackFilter();
        filter.setItemStack(new ItemStack(Items.NETHER_STAR));
        FactoryRegistry.callMethod(harmonizer, "addFilter", filter);

        loader.tick();
        loader.tick();
        assertEquals(0, RigidBodyHandle.of(barge).getLinearVelocity(new Vector3d()).x, 1e-9);

        // Set to run on a redstone signal it does not get, it stops and no longer vouches for the barge.
        harmonizer.setControlType(RedstoneControl.HIGH);
        loader.tick();
        assertFalse(harmonizer.getActive());
        assertTrue(RigidBodyHandle.of(barge).getLinearVelocity(new Vector3d()).x > 0);
    }
}
