/*
 * Builds the mod's single creative-mode tab, registered as "main" under the "fluxnautics"
 * namespace, and fills it when the game asks for its contents. The displayItems callback adds
 * blocks and items in a fixed order grouped by feature, and that is the order they show in the
 * tab. The robit item supplies its own stacks, and a guide book is appended only when the GuideME
 * item and its guide id component both exist. register must be called with the mod event bus so
 * the deferred tab is actually created.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.lang.FNLang;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

public class FNCreativeTab {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB,
            "fluxnautics");
    /**
     * The icon is a supplier, so the forcefield emitter item is read only when the tab needs it
     * rather than during static setup. The title is a translatable component whose key comes from
     * FNLang.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SF_ITEM_TAB = CREATIVE_MODE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .icon(() -> FNBlocks.FORCEFIELD_EMITTER.asItem().getDefaultInstance())
                    .title(Component.translatable(FNLang.GUI_ITEM_GROUP.getTranslationKey()))
                    .displayItems((pParameters, pOutput) -> {

                        // Thruster Network
                        pOutput.accept(FNBlocks.ION_THRUSTER);
                        // Entries appear in call order, with booster tiers running basic to
                        // creative and the alignment blocks X, Y, Z, so each new entry's position
                        // here sets its place in the tab.
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_STRUCTURAL);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_CONTROLLER);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_BOOSTER_CREATIVE);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Y);
                        pOutput.accept(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z);

                        // Forcefield
                        pOutput.accept(FNBlocks.FORCEFIELD_EMITTER);
                        pOutput.accept(FNBlocks.FORCEFIELD_HARMONIZER);
                        // Some entries pass the item from get() and others the registry object
                        // itself; both reach accept as an item-like, and each such call adds one
                        // default stack.
                        pOutput.accept(FNItems.FORCEFIELD_MATRIX.get());
                        pOutput.accept(FNBlocks.INERTIA_DAMPENER);
                        pOutput.accept(FNBlocks.STABILIZER);

                        // Utility
                        pOutput.accept(FNBlocks.ANTI_GRAV);
                        pOutput.accept(FNBlocks.SPATIAL_ANCHOR);
                        pOutput.accept(FNBlocks.FIELD_DRIVE);
                        
                        // Conduit Network
                        pOutput.accept(FNBlocks.CONDUIT_CONNECTOR);
                        pOutput.accept(FNBlocks.CONDUIT_PORT);
                        pOutput.accept(FNItems.CONDUIT_CORE);
                        pOutput.accept(FNBlocks.FLUX_TETHER);
                        pOutput.accept(FNBlocks.DAEMON_PROTOCOL);

                        //Items
                        FNItems.MEKA_ROBIT.get().addItems(FNItems.MEKA_ROBIT.get().getDefaultInstance().getItemHolder(), pOutput::accept, pParameters.holders());
                        pOutput.accept(FNItems.MODULE_SWARM_UNIT);
                        pOutput.accept(FNItems.MODULE_QUANTUM_PULL_UNIT);

                        // Cloak Generator
                        pOutput.accept(FNBlocks.CLOAK_GENERATOR);
                        pOutput.accept(FNItems.MODULE_DECLOAKER.get());
                        pOutput.accept(FNBlocks.ASSEMBLY_TERMINAL);
                        pOutput.accept(FNItems.MODULE_FIELD_MANIPULATOR_UNIT);

                        // Added last and only when getGuideBookStack finds GuideME's item and
                        // component; otherwise the tab is built without a guide.
                        ItemStack guide = getGuideBookStack();
                        if (guide != null) {
                            pOutput.accept(guide);
                        }

                    }).build());



    /**
     * Attaches the deferred tab register to the given bus; without this call SF_ITEM_TAB never
     * resolves and the tab is not added.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }

    /**
     * Returns null rather than throwing, so the tab still builds when GuideME is absent. Both
     * lookups go by id, so no GuideME class is referenced.
     */
    private static @Nullable ItemStack getGuideBookStack() {
		var guide = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("guideme", "guide"));
		// The item registry is defaulted and yields AIR for an unknown id, so AIR here means the
		// guideme:guide item is not registered.
		if (guide == Items.AIR) {
			return null;
		}

		// The data component registry has no default and returns null for an unknown id. The
		// unchecked cast assumes the component holds a ResourceLocation, which the set call below
		// relies on.
		@SuppressWarnings("unchecked")
		DataComponentType<ResourceLocation> guideComponent = (DataComponentType<ResourceLocation>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.fromNamespaceAndPath("guideme", "guide_id"));
		if (guideComponent == null) {
			return null;
		}

		var stack = guide.getDefaultInstance();
		// Stamps the stack's guide_id component with the id built by Fluxnautics.id("guide"), so
		// the stack carries this mod's guide id rather than being a bare guide item.
		stack.set(guideComponent, Fluxnautics.id("guide"));
		return stack;
	}
}
