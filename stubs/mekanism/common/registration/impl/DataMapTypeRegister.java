// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public class DataMapTypeRegister {

    private final String namespace;
    private final List<DataMapType<?, ?>> dataMapTypes = new ArrayList<>();
    private IEventBus eventBus;

    public DataMapTypeRegister(String namespace) {
        this.namespace = namespace;
    }

    public <R, T> DataMapType<R, T> registerSimple(ResourceLocation id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        DataMapType<R, T> type = DataMapType.builder(id, registry, codec).build();
        dataMapTypes.add(type);
        return type;
    }

    public List<DataMapType<?, ?>> getDataMapTypes() {
        return Collections.unmodifiableList(dataMapTypes);
    }

    /**
     * Only stores the bus: collected types never go to NeoForge's RegisterDataMapTypesEvent, which
     * NeoForge needs to know them.
     */
    public void register(IEventBus bus) {
        this.eventBus = bus;
    }
}
