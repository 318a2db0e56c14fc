// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

import org.jetbrains.annotations.Nullable;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return this.modId;
    }

    public @Nullable IEventBus getEventBus() {
        return this.eventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        // Only records the config in the list; NeoForge also hands it to its config tracker, which
        // loads and saves the file.
        this.configs.add(new ModConfig(type, spec, this.modId, fileName));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        this.registerConfig(type, spec, this.modId + "-" + type.name().toLowerCase() + ".toml");
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(this.configs);
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        this.extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(this.extensionPoints.get(point)));
    }
}
