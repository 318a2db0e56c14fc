// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public final class EntityCapability<T, C> extends BaseCapability<T, C> {
    private static final List<EntityCapability<?, ?>> ALL = new ArrayList<>();

    private final Map<EntityType<?>, ICapabilityProvider<? super Entity, C, T>> providers = new IdentityHashMap<>();

    private EntityCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        super(name, typeClass, contextClass);
    }

    public static synchronized <T, C> EntityCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        for (EntityCapability<?, ?> existing : ALL) {
            if (existing.name().equals(name)) {
                @SuppressWarnings("unchecked")
                EntityCapability<T, C> cast = (EntityCapability<T, C>) existing;
                return cast;
            }
        }
        EntityCapability<T, C> capability = new EntityCapability<>(name, typeClass, contextClass);
        ALL.add(capability);
        return capability;
    }

    public static <T> EntityCapability<T, @Nullable Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    @SuppressWarnings("unchecked")
    <E extends Entity> void register(EntityType<E> type, ICapabilityProvider<? super E, C, T> provider) {
        // A second provider for the same type replaces the first here, unlike NeoForge, which
        // keeps every provider and takes the first non-null answer.
        this.providers.put(type, (ICapabilityProvider<? super Entity, C, T>) provider);
    }

    public @Nullable ICapabilityProvider<? super Entity, C, T> getProvider(EntityType<?> type) {
        return this.providers.get(type);
    }
}
