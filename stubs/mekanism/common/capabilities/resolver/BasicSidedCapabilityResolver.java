// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.resolver;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BaseCapability;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

// Resolves one capability of a handler: the handler itself for no side, a cached proxy per side.
public class BasicSidedCapabilityResolver<HANDLER, CAP> implements ICapabilityResolver<@Nullable Direction> {

    private final HANDLER handler;
    private final BlockCapability<CAP, @Nullable Direction> capability;
    private final ProxyCreator<CAP, HANDLER> proxyCreator;
    private final Map<Direction, CAP> proxies = new EnumMap<>(Direction.class);
    @Nullable
    private CAP unsided;

    public BasicSidedCapabilityResolver(HANDLER handler, BlockCapability<CAP, @Nullable Direction> capability, ProxyCreator<CAP, HANDLER> proxyCreator) {
        this.handler = handler;
        this.capability = capability;
        this.proxyCreator = proxyCreator;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T resolve(BaseCapability<T, @Nullable Direction> capability, @Nullable Direction side) {
        if (capability != this.capability) {
            return null;
        }
        if (side == null) {
            if (unsided == null) {
                unsided = proxyCreator.create(handler, null);
            }
            return (T) unsided;
        }
        return (T) proxies.computeIfAbsent(side, s -> proxyCreator.create(handler, s));
    }

    @FunctionalInterface
    public interface ProxyCreator<CAP, HANDLER> {

        CAP create(HANDLER handler, @Nullable Direction side);
    }
}
