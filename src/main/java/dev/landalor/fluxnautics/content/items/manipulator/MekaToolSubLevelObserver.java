/*
 * Forwards each sub-level container tick to the manipulator handler for this observer's level,
 * which charges energy for held grabs, moves held entities and drops invalid sessions.
 */
package dev.landalor.fluxnautics.content.items.manipulator;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelObserver;

import net.minecraft.server.level.ServerLevel;

public class MekaToolSubLevelObserver implements SubLevelObserver {
    private final ServerLevel level;
    
    public MekaToolSubLevelObserver(final ServerLevel level) {
        this.level = level;
    }
    
    @Override
    public void tick(final SubLevelContainer subLevels) {
        this.getPhysicsHandler().tick();
    }
    
    public MekaToolServerHandler getPhysicsHandler() {
        // get creates the handler on first use, so every caller for the same level shares one
        // instance and its sessions.
        return MekaToolServerHandler.get(this.level);
    }
}
