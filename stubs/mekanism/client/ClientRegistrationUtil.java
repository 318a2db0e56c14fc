// Stand-in for Mekanism: only what this mod calls.
package mekanism.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import mekanism.client.render.item.MekanismISTER;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client registrations, kept in lookup tables keyed by the registry object. */
public final class ClientRegistrationUtil {

    private static final Map<Object, ScreenConstructor<?, ?>> SCREENS = new IdentityHashMap<>();
    private static final Map<Object, BlockEntityRendererProvider<?>> RENDERERS = new IdentityHashMap<>();
    private static final List<MekanismISTER> RELOAD_LISTENERS = new ArrayList<>();

    private ClientRegistrationUtil() {
    }

    /**
     * The event is ignored here; Mekanism registers the screen factory with it.
     */
    public static <C extends AbstractContainerMenu, S> void registerScreen(RegisterMenuScreensEvent event, ContainerTypeRegistryObject<C> type, ScreenConstructor<C, S> factory) {
        SCREENS.put(type, factory);
    }

    @SafeVarargs
    public static <T extends BlockEntity> void bindTileEntityRenderer(EntityRenderersEvent.RegisterRenderers event, BlockEntityRendererProvider<T> rendererProvider,
          TileEntityTypeRegistryObject<? extends T>... tileEntityTypes) {
        // The event is ignored here; Mekanism registers the renderer with it for each type.
        for (TileEntityTypeRegistryObject<? extends T> type : tileEntityTypes) {
            RENDERERS.put(type, rendererProvider);
        }
    }

    public static void registerClientReloadListeners(RegisterClientReloadListenersEvent event, MekanismISTER... listeners) {
        // The event is ignored here; Mekanism registers each listener with it.
        Collections.addAll(RELOAD_LISTENERS, listeners);
    }

    @SuppressWarnings("unchecked")
    public static <C extends AbstractContainerMenu, S> ScreenConstructor<C, S> getScreen(ContainerTypeRegistryObject<C> type) {
        return (ScreenConstructor<C, S>) SCREENS.get(type);
    }

    public static BlockEntityRendererProvider<?> getRenderer(TileEntityTypeRegistryObject<?> type) {
        return RENDERERS.get(type);
    }

    public static List<MekanismISTER> getReloadListeners() {
        return Collections.unmodifiableList(RELOAD_LISTENERS);
    }

    @FunctionalInterface
    public interface ScreenConstructor<C, S> {

        S create(C container, Inventory inventory, Component title);
    }
}
