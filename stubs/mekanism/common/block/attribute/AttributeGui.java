// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.block.attribute;

import java.util.function.Supplier;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

public record AttributeGui(Supplier<? extends ContainerTypeRegistryObject<?>> containerRegistrar) implements Attribute {

    public ContainerTypeRegistryObject<?> getContainerType() {
        return containerRegistrar.get();
    }
}
