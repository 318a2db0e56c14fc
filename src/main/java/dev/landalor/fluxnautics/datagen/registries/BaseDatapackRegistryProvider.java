/*
 * Generates datapack registry JSON from a RegistrySetBuilder and also exposes a lookup that other
 * providers can use. The entries are built once in the constructor. run() walks every built
 * registry and writes only the entries in this mod's namespace. getRegistryProvider() layers the
 * same entries over the parent lookup once it resolves. As a result, providers that take this
 * lookup see the mod's entries without reading the written files.
 */
package dev.landalor.fluxnautics.datagen.registries;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Builds the datapack registry entries of a RegistrySetBuilder and writes the ones in the mod's
 * namespace to data/<modid>/<registry>/<name>.json.
 */
public abstract class BaseDatapackRegistryProvider implements DataProvider {

    private final PackOutput output;
    private final String modid;
    private final RegistryAccess entries;
    private final CompletableFuture<HolderLookup.Provider> registryProvider;

    protected BaseDatapackRegistryProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, RegistrySetBuilder builder, String modid) {
        this.output = output;
        this.modid = modid;
        // The built entries are shared by run() and by the layered lookup, so both see the same
        // objects.
        this.entries = builder.build();
        // The layered lookup is only built when the parent lookup completes.
        this.registryProvider = registries.thenApply(parent -> withEntries(parent, entries));
    }

    /**
     * The given lookup with the built entries added: a registry the builder fills replaces the
     * parent's registry of the same key.
     */
    public CompletableFuture<HolderLookup.Provider> getRegistryProvider() {
        return registryProvider;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        entries.registries().forEach(registry -> {
            ResourceLocation registryId = registry.key().location();
            // Vanilla registries are written to a folder named after their path, and other
            // registries use namespace/path. For example, minecraft:damage_type gives
            // "damage_type", while othermod:foo gives "othermod/foo".
            String folder = registryId.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? registryId.getPath() : registryId.getNamespace() + "/" + registryId.getPath();
            PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK, folder);
            // Entries from other namespaces stay in the lookup but are not written.
            registry.holders()
                    .filter(holder -> holder.key().location().getNamespace().equals(modid))
                    .forEach(holder -> writes.add(DataProvider.saveStable(cache, encode(holder), paths.json(holder.key().location()))));
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Registries: " + modid;
    }

    private static JsonObject encode(Holder.Reference<?> holder) {
        // Only damage types can be encoded. Any other entry throws, which makes run() throw before
        // it returns.
        if (holder.value() instanceof DamageType damageType) {
            JsonObject json = new JsonObject();
            json.addProperty("message_id", damageType.msgId());
            // The scaling is stored by its serialized name instead of its ordinal.
            json.addProperty("scaling", damageType.scaling().getSerializedName());
            json.addProperty("exhaustion", damageType.exhaustion());
            return json;
        }
        throw new IllegalStateException("Don't know how to write registry entry " + holder.key());
    }

    private static RegistryAccess withEntries(HolderLookup.Provider parent, RegistryAccess entries) {
        return new RegistryAccess() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                // A registry the builder filled wins. The parent is consulted only when the
                // builder has no such registry and the parent is a RegistryAccess. Otherwise the
                // empty result is returned.
                Optional<Registry<E>> own = entries.registry(key);
                return own.isPresent() || !(parent instanceof RegistryAccess parentAccess) ? own : parentAccess.registry(key);
            }

            @Override
            public Stream<Registry<?>> registries() {
                Stream<Registry<?>> parentRegistries = parent instanceof RegistryAccess parentAccess ? parentAccess.registries() : Stream.empty();
                // Parent registries whose key the builder also fills are dropped, so each key is
                // streamed once, with the builder's registries first.
                return Stream.concat(entries.registries(), parentRegistries.filter(registry -> entries.registry(registry.key()).isEmpty()));
            }
        };
    }
}
