/*
 * Keeps the set of click interaction callbacks and registers the two client mouse handlers into
 * it, holding each handler in its own field.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.api.interaction.InteractCallback;
import dev.landalor.fluxnautics.content.items.drone.MekaRobitClientHandler;
import dev.landalor.fluxnautics.content.items.manipulator.MekaToolClientHandler;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Set;

public class FNInteractions {
    /**
     * Must stay above the two handler fields, since they call register during static
     * initialization and would otherwise add to a null set. Being a hash set, it ignores a second
     * add of an equal callback.
     */
    public static Set<InteractCallback> CLICK_INTERACTION_ENTRIES = new ObjectOpenHashSet<>();

    public static MekaRobitClientHandler.MouseHandlerMekaRobit MEKA_ROBIT_MANAGER = register(new MekaRobitClientHandler.MouseHandlerMekaRobit());
    public static MekaToolClientHandler.MouseHandler MEKA_TOOL_MANAGER = register(new MekaToolClientHandler.MouseHandler());

    public static <T extends InteractCallback> T register(T interaction) {
        CLICK_INTERACTION_ENTRIES.add(interaction);
        return interaction;
    }
}
