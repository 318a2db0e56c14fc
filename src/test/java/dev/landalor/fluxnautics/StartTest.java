/*
 * Boots the mod once through the example loader, then checks what that boot registered. The first
 * test checks the block, item, module, container and entity registries. The second checks the
 * client side: a screen for each menu, payload registrars, entity renderers, the Mekanism IMC
 * message and configs. Both tests read the shared static loader, so the boot in the @BeforeAll
 * method must finish before either of them runs.
 */
package dev.landalor.fluxnautics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.registry.FNEntityTypes;
import dev.landalor.fluxnautics.registry.FNModules;

import mekanism.api.MekanismIMC;
import mekanism.client.ClientRegistrationUtil;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Static so the single boot serves both tests; only the second test reads its payload,
     * renderer and config collections.
     */
    static ModLoaderExample loader;

    @BeforeAll
    static void boot() throws Exception {
        loader = ModLoaderExample.boot();
    }

    @Test
    void everyRegistryIsFilledFromTheModBus() {
        assertEquals(27, FNBlocks.BLOCKS.getPrimaryEntries().size());
        // Counting the ids in the mod's namespace in the built-in block registry cross-checks the
        // deferred register: the count must match the 27 primary entries above, so none went
        // missing or came from elsewhere.
        assertEquals(27, BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(Fluxnautics.MODID)).count());
        assertTrue(BuiltInRegistries.ITEM.containsKey(Fluxnautics.id("meka_robit")));
        assertEquals(4, FNModules.MODULES.getEntries().size());
        assertEquals(13, FNContainerTypes.CONTAINER_TYPES.getEntries().size());
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(FNEntityTypes.MEKA_ROBIT.getId()));
    }

    @Test
    void clientRegistrationsAndMessagesAreMade() {
        // The cast assumes every container entry is a ContainerTypeRegistryObject; the failure
        // message names the menu that has no screen.
        FNContainerTypes.CONTAINER_TYPES.getEntries().forEach(menu ->
                assertNotNull(ClientRegistrationUtil.getScreen((ContainerTypeRegistryObject<?>) menu), menu.getId() + " has no screen"));
        assertFalse(loader.payloads.getRegistrars().isEmpty());
        assertFalse(loader.renderers.getEntityRenderers().isEmpty());
        // Exactly one helmet-module IMC message is expected, so registering it twice fails as
        // surely as not at all.
        assertEquals(1, MekanismIMC.getMessages(MekanismIMC.ADD_MEKA_SUIT_HELMET_MODULES).size());
        assertFalse(loader.container.getConfigs().isEmpty());
    }
}
