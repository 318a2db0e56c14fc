// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.platform.SableEventPlatform;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

public class ClientSubLevelContainer extends SubLevelContainer {
    public ClientSubLevelContainer(ClientLevel level) {
        super(level);
        SableEventPlatform.INSTANCE.fireContainerReady(level, this);
    }

    @Override
    public ClientSubLevel allocateNewSubLevel(Pose3d pose) {
        return this.add(new ClientSubLevel(UUID.randomUUID(), this, this.allocatePlot(), pose));
    }
}
