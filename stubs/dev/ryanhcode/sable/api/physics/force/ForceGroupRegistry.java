// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.force;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ForceGroupRegistry implements Iterable<ForceGroup> {
    private final Map<ResourceLocation, ForceGroup> byId = new LinkedHashMap<>();
    private final Map<ForceGroup, ResourceLocation> byGroup = new LinkedHashMap<>();

    public ForceGroup register(ResourceLocation id, ForceGroup group) {
        this.byId.put(id, group);
        this.byGroup.put(group, id);
        return group;
    }

    public @Nullable ForceGroup get(ResourceLocation id) {
        return this.byId.get(id);
    }

    public @Nullable ResourceLocation getKey(ForceGroup group) {
        return this.byGroup.get(group);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(this.byId.keySet());
    }

    @Override
    public Iterator<ForceGroup> iterator() {
        return Collections.unmodifiableCollection(this.byId.values()).iterator();
    }
}
