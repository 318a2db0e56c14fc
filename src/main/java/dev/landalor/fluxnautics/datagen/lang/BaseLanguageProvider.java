package dev.landalor.fluxnautics.datagen.lang;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import mekanism.api.text.IHasTranslationKey;
import mekanism.common.base.IModModule;
import mekanism.common.config.IConfigTranslation;
import mekanism.common.config.IMekanismConfig;
import mekanism.common.registration.impl.MekanismDamageType;
import mekanism.common.registration.impl.ModuleRegistryObject;

import net.minecraft.Util;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Collects English translations through the add overloads and writes them to
 * assets/<modid>/lang/en_us.json. Each key may be added only once.
 */
public abstract class BaseLanguageProvider implements DataProvider {

    private final PackOutput output;
    private final String modid;
    private final IModModule modModule;
    private final Map<String, String> translations = new TreeMap<>();

    protected BaseLanguageProvider(PackOutput output, String modid, IModModule modModule) {
        this.output = output;
        this.modid = modid;
        this.modModule = modModule;
    }

    protected abstract void addTranslations();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        addTranslations();
        JsonObject json = new JsonObject();
        translations.forEach(json::addProperty);
        return DataProvider.saveStable(cache, json, output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "lang")
                .json(ResourceLocation.fromNamespaceAndPath(modid, "en_us")));
    }

    @Override
    public String getName() {
        return "Languages: " + modModule.getName();
    }

    protected void add(String key, String value) {
        if (translations.putIfAbsent(key, value) != null) {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }

    /**
     * Lang entries, config translations, block, item and sound event holders all carry their own
     * key; a sound event's key is its subtitle.
     */
    protected void add(IHasTranslationKey key, String value) {
        add(key.getTranslationKey(), value);
    }

    protected void add(ModuleRegistryObject<?> module, String name, String description) {
        String key = Util.makeDescriptionId("module", module.getId());
        add(key, name);
        add(key + ".description", description);
    }

    protected void add(EntityType<?> entityType, String name) {
        add(entityType.getDescriptionId(), name);
    }

    /**
     * The first message is used when the victim dies alone, the second when another entity
     * (%2$s) caused the death.
     */
    protected void add(MekanismDamageType damageType, String message, String messageWithAttacker) {
        String key = "death.attack." + damageType.getMsgId();
        add(key, message);
        add(key + ".player", messageWithAttacker);
    }

    /**
     * Titles of the config files on the config screen. A config with a blank translation gets no
     * entry, so the screen falls back to its file name.
     */
    protected void addConfigs(Collection<IMekanismConfig> configs) {
        for (IMekanismConfig config : configs) {
            if (!config.getTranslation().isBlank()) {
                String fileName = modid + "." + config.getFileName() + ".toml";
                add(modid + ".configuration.section." + fileName + ".title", config.getTranslation());
            }
        }
    }

    /**
     * Each config option gets its title under its key, its tooltip under key.tooltip and, for
     * sections, the button text under key.button.
     */
    protected void addConfigs(IConfigTranslation... translations) {
        for (IConfigTranslation translation : translations) {
            String key = translation.getTranslationKey();
            add(key, translation.title());
            add(key + ".tooltip", translation.tooltip());
            if (translation.button() != null) {
                add(key + ".button", translation.button());
            }
        }
    }
}
