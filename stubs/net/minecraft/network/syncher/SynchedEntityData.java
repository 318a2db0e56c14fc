// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

// Per-entity store of the defined data values; ids are counted per declaring class hierarchy.
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTERS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(Entity entity, Map<Integer, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    /**
     * Unlike Minecraft, which throws once an id would pass 254, this stub hands out ids with no
     * upper limit.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
            if (ID_COUNTERS.containsKey(c)) {
                id = ID_COUNTERS.get(c) + 1;
                break;
            }
        }
        if (ID_COUNTERS.containsKey(clazz)) {
            id = ID_COUNTERS.get(clazz) + 1;
        }
        ID_COUNTERS.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity);
        }
        return (T) values.get(accessor.id());
    }

    /**
     * A changed value only marks the store dirty here; Minecraft also calls the entity's
     * onSyncedDataUpdated with the accessor.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity);
        }
        if (!java.util.Objects.equals(values.put(accessor.id(), value), value)) {
            dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new LinkedHashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            values.put(accessor.id(), value);
            return this;
        }

        /**
         * Unlike Minecraft, building does not check that every id up to the highest one was
         * defined.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(entity, values);
        }
    }
}
