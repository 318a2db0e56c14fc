// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.resolver;

import net.neoforged.neoforge.capabilities.BaseCapability;
import org.jetbrains.annotations.Nullable;

public interface ICapabilityResolver<CONTEXT> {

    @Nullable
    <T> T resolve(BaseCapability<T, CONTEXT> capability, @Nullable CONTEXT context);
}
