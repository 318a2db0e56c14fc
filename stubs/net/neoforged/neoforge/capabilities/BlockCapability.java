// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> extends BaseCapability<T, C> {
    private static final List<BlockCapability<?, ?>> ALL = new ArrayList<>();

    private final Map<BlockEntityType<?>, ICapabilityProvider<? super BlockEntity, C, T>> providers = new IdentityHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        super(name, typeClass, contextClass);
    }

    /**
     * A name created before comes back here whatever its type and context classes; NeoForge throws
     * if they differ.
     */
    public static synchronized <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        for (BlockCapability<?, ?> existing : ALL) {
            if (existing.name().equals(name)) {
                @SuppressWarnings("unchecked")
                BlockCapability<T, C> cast = (BlockCapability<T, C>) existing;
                return cast;
            }
        }
        BlockCapability<T, C> capability = new BlockCapability<>(name, typeClass, contextClass);
        ALL.add(capability);
        return capability;
    }

    public static <T> BlockCapability<T, @Nullable Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public static <T> BlockCapability<T, @Nullable Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    public static synchronized List<BlockCapability<?, ?>> getAll() {
        return Collections.unmodifiableList(new ArrayList<>(ALL));
    }

    @SuppressWarnings("unchecked")
    // Several providers for one type are asked in order of registration; the first non-null answer wins.
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        ICapabilityProvider<? super BlockEntity, C, T> added = (ICapabilityProvider<? super BlockEntity, C, T>) provider;
        this.providers.merge(type, added, (first, second) -> (object, context) -> {
            T found = first.getCapability(object, context);
            return found != null ? found : second.getCapability(object, context);
        });
    }

    public @Nullable ICapabilityProvider<? super BlockEntity, C, T> getProvider(BlockEntityType<?> type) {
        return this.providers.get(type);
    }
}
