// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import mekanism.common.registration.MekanismDeferredHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import org.jetbrains.annotations.Nullable;

public class TileEntityTypeRegistryObject<BE extends BlockEntity> extends MekanismDeferredHolder<BlockEntityType<?>, BlockEntityType<BE>> {

    private BlockEntityTicker<BE> serverTicker;
    private BlockEntityTicker<BE> clientTicker;
    private List<BlockCapability<?, ?>> simpleCapabilities = List.of();
    private Map<BlockCapability<?, ?>, ICapabilityProvider<? super BE, ?, ?>> capabilities = Map.of();

    public TileEntityTypeRegistryObject(ResourceLocation id, Supplier<? extends BlockEntityType<BE>> factory) {
        super(id, factory);
    }

    void setTickers(BlockEntityTicker<BE> serverTicker, BlockEntityTicker<BE> clientTicker) {
        this.serverTicker = serverTicker;
        this.clientTicker = clientTicker;
    }

    void setCapabilities(List<BlockCapability<?, ?>> simpleCapabilities, Map<BlockCapability<?, ?>, ICapabilityProvider<? super BE, ?, ?>> capabilities) {
        this.simpleCapabilities = List.copyOf(simpleCapabilities);
        this.capabilities = Map.copyOf(capabilities);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void registerCapabilities(RegisterCapabilitiesEvent event) {
        for (BlockCapability capability : simpleCapabilities) {
            event.registerBlockEntity(capability, get(), (be, context) -> be);
        }
        capabilities.forEach((capability, provider) -> event.registerBlockEntity((BlockCapability) capability, get(), (ICapabilityProvider) provider));
    }

    @Nullable
    public BlockEntityTicker<BE> getTicker(boolean isClient) {
        return isClient ? clientTicker : serverTicker;
    }
}
