// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class DamageTypeRegister {

    private final String namespace;
    private final List<MekanismDamageType> damageTypes = new ArrayList<>();

    public DamageTypeRegister(String namespace) {
        this.namespace = namespace;
    }

    public MekanismDamageType create(String name, float exhaustion) {
        MekanismDamageType damageType = new MekanismDamageType(ResourceLocation.fromNamespaceAndPath(namespace, name), exhaustion);
        damageTypes.add(damageType);
        return damageType;
    }

    public List<MekanismDamageType> damageTypes() {
        return Collections.unmodifiableList(damageTypes);
    }
}
