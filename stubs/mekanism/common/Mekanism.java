// Stand-in for Mekanism: only what this mod calls.
package mekanism.common;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import mekanism.common.base.IModModule;

public class Mekanism {

    public static final String MODID = "mekanism";
    public static final GameProfile gameProfile = new GameProfile(UUID.nameUUIDFromBytes("[Mekanism]".getBytes()), "[Mekanism]");
    private static final List<IModModule> modulesLoaded = new ArrayList<>();

    public static void addModule(IModModule module) {
        modulesLoaded.add(module);
    }

    // Stands in for the authlib profile Mekanism uses as its fake player identity.
    public record GameProfile(UUID id, String name) {

        public UUID getId() {
            return id;
        }
    }
}
