// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.neoforge.compatibility.flywheel;

import java.util.UUID;

public class FlywheelCompatNeoForge {
    public static class SubLevelFlwRenderState {
        public UUID subLevelID;

        public SubLevelFlwRenderState(UUID subLevelID) {
            this.subLevelID = subLevelID;
        }
    }
}
