/*
 * Builds the mod's single creative-mode tab and registers it through a NeoForge deferred register,
 * which becomes live only after register(IEventBus) is called. The tab's icon is the forcefield
 * emitter item and its title comes from a translatable key in FNLang. When the tab's contents are
 * generated, the displayItems callback adds block items and items in a fixed order. It then asks
 * getGuideBookStack for a guide book built from another mod's registries and appends it last only
 * when one is available.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

public class FNCreativeTab {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
        Registries.CREATIVE_MODE_TAB,
        "fluxnautics"
    );

    /**
     * Registered under the path "main" in the fluxnautics namespace; the builder supplier runs
     * when the registry event fires, not at class load.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SF_ITEM_TAB = CREATIVE_MODE_TABS.register(
        "main",
        // The creative tab
        () -> CreativeModeTab.builder()
            .icon(() -> FNBlocks.FORCEFIELD_EMITTER.asItem().getDefaultInstance())
            .title(Component.translatable(FNLang.GUI_ITEM_GROUP.getTranslationKey()))
            .displayItems((displayParameters, output) -> {
                // Items appear in the tab in the order they are accepted here, so a new entry's
                // place in this list is its place in the tab.
                output.accept(FNBlocks.ION_THRUSTER.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_STRUCTURAL.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_CONTROLLER.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_CREATIVE.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Y.asItem());
                output.accept(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z.asItem());
                output.accept(FNBlocks.FORCEFIELD_EMITTER.asItem());
                output.accept(FNBlocks.FORCEFIELD_HARMONIZER.asItem());
                output.accept(FNItems.FORCEFIELD_MATRIX.get());
                output.accept(FNBlocks.ANTI_GRAV.asItem());
                output.accept(FNBlocks.SPATIAL_ANCHOR.asItem());
                output.accept(FNBlocks.FIELD_DRIVE.asItem());
                output.accept(FNBlocks.CLOAK_GENERATOR.asItem());
                output.accept(FNItems.MODULE_DECLOAKER.get());
                output.accept(FNBlocks.ASSEMBLY_TERMINAL.asItem());
                output.accept(FNBlocks.STABILIZER.asItem());
                output.accept(FNBlocks.CONDUIT_CONNECTOR.asItem());
                output.accept(FNBlocks.CONDUIT_PORT.asItem());
                output.accept(FNItems.CONDUIT_CORE.get());
                // Looked up each time the tab contents are generated, so the guide appears
                // whenever the guideme entries exist at that moment and is skipped without error
                // otherwise.
                ItemStack guideBook = getGuideBookStack();
                if (guideBook != null) output.accept(guideBook);
            }).build()
    );

    public static void register(IEventBus eventBus) {
        // Must receive the mod event bus during mod construction; without this call the deferred
        // tab is never created.
        CREATIVE_MODE_TABS.register(eventBus);
    }

    /**
     * Looks up the GuideME guide item without a hard dependency on the GuideME API.
     * Returns null if the guide item or its guide id component is not registered.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    private static ItemStack getGuideBookStack() {
        // ITEM is a defaulted registry, so an unknown id returns air rather than null, and
        // comparing with Items.AIR is how a missing guide item is detected.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("guideme", "guide"));
        if (item == Items.AIR) return null;
        DataComponentType<ResourceLocation> guideType = (DataComponentType<ResourceLocation>) BuiltInRegistries.DATA_COMPONENT_TYPE
                .get(ResourceLocation.fromNamespaceAndPath("guideme", "guide_id"));
        if (guideType == null) return null;
        ItemStack stack = item.getDefaultInstance();
        // Stores Fluxnautics.id("guide") in the guide_id component on a stack from
        // getDefaultInstance, which is a new stack, so the registered item itself is not changed.
        stack.set(guideType, Fluxnautics.id("guide"));
        return stack;
    }
}
