// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.sublevel.SubLevelTrackingPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubLevelTrackingSystem {
    private final List<SubLevelTrackingPlugin> plugins = new ArrayList<>();
    private int interpolationTick;

    public void addTrackingPlugin(SubLevelTrackingPlugin plugin) {
        this.plugins.add(plugin);
    }

    public List<SubLevelTrackingPlugin> getTrackingPlugins() {
        return Collections.unmodifiableList(this.plugins);
    }

    public void tick() {
        this.interpolationTick++;
        for (SubLevelTrackingPlugin plugin : this.plugins) {
            plugin.sendTrackingData(this.interpolationTick);
        }
    }
}
