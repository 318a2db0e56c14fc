// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.chemical;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;
import mekanism.api.datamaps.chemical.attribute.IChemicalAttribute;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

public class Chemical {

    private final ResourceLocation id;
    private final List<IChemicalAttribute> attributes = new ArrayList<>();
    private final List<Object> legacyAttributes = new ArrayList<>();
    private final Map<DataMapType<Chemical, ?>, Object> data = new IdentityHashMap<>();

    public Chemical(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getRegistryName() {
        return id;
    }

    public void addAttribute(IChemicalAttribute attribute) {
        attributes.add(attribute);
    }

    public void addLegacyAttribute(Object attribute) {
        legacyAttributes.add(attribute);
    }

    public boolean hasLegacy(Class<?> type) {
        for (Object attribute : legacyAttributes) {
            if (type.isInstance(attribute)) {
                return true;
            }
        }
        return false;
    }

    public <T> void setData(DataMapType<Chemical, T> type, T value) {
        data.put(type, value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getData(DataMapType<Chemical, T> type) {
        return (T) data.get(type);
    }

    /** Applies data-map driven state for the given holder; the stand-in keeps no data map. */
    public void updateFromDataMap(Holder<Chemical> holder) {
    }

    @Override
    public String toString() {
        return "Chemical[" + id + "]";
    }
}
