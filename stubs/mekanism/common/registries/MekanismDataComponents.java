// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import com.mojang.serialization.Codec;
import java.util.function.UnaryOperator;
import mekanism.common.Mekanism;
import mekanism.common.attachments.component.AttachedEjector;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.item.ItemConfigurator.ConfiguratorMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.registration.MekanismDeferredHolder;
import mekanism.common.registration.impl.DataComponentDeferredRegister;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;

public class MekanismDataComponents {

    public static final DataComponentDeferredRegister DATA_COMPONENTS = new DataComponentDeferredRegister(Mekanism.MODID);

    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RADIUS = DATA_COMPONENTS.simple("radius",
            builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    // Kept in memory only: this stand-in gives these two no codecs.
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<AttachedEjector>> EJECTOR = DATA_COMPONENTS.simple("ejector", UnaryOperator.identity());
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<ConfiguratorMode>> CONFIGURATOR_MODE = DATA_COMPONENTS.simple("configurator_mode", UnaryOperator.identity());
    // The frequency an item is bound to; kept in memory only as well.
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<Frequency>> FREQUENCY = DATA_COMPONENTS.simple("frequency", UnaryOperator.identity());
    /**
     * Also built without a codec, so vanilla treats it as transient and does not save it with the
     * item; Mekanism's side config component is persisted.
     */
    public static final MekanismDeferredHolder<DataComponentType<?>, DataComponentType<AttachedSideConfig>> SIDE_CONFIG = DATA_COMPONENTS.simple("side_config", UnaryOperator.identity());
}
