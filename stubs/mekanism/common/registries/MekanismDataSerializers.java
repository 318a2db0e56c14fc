// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import mekanism.common.Mekanism;
import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.MekanismDeferredRegister;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataSerializer;

public class MekanismDataSerializers {

    public static final MekanismDeferredRegister<EntityDataSerializer<?>> DATA_SERIALIZERS = new MekanismDeferredRegister<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "entity_data_serializers")), Mekanism.MODID);

    public static final MekanismDeferredHolder<EntityDataSerializer<?>, EntityDataSerializer<java.util.UUID>> UUID = DATA_SERIALIZERS.register("uuid",
            () -> EntityDataSerializer.forValueType(UUIDUtil.STREAM_CODEC));
}
