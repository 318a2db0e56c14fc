// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import net.minecraft.core.registries.Registries;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.proxy.ProxyStrictEnergyHandler;
import mekanism.common.registration.MekanismDeferredRegister;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public class TileEntityTypeDeferredRegister extends MekanismDeferredRegister<BlockEntityType<?>> {

    public TileEntityTypeDeferredRegister(String namespace) {
        super(Registries.BLOCK_ENTITY_TYPE, namespace);
    }

    public <BE extends TileEntityMekanism> BlockEntityTypeBuilder<BE> mekBuilder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        // Mekanism tiles hand out their energy containers on the side asked.
        return this.<BE>builder(block, factory).with(Capabilities.STRICT_ENERGY,
                (tile, side) -> tile.getEnergyContainers(side).isEmpty() ? null : new ProxyStrictEnergyHandler(tile, side));
    }

    // The capabilities of each type are registered when RegisterCapabilitiesEvent is posted.
    @Override
    public void register(IEventBus bus) {
        super.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, event -> getEntries().forEach(holder ->
                ((TileEntityTypeRegistryObject<?>) holder).registerCapabilities(event)));
    }

    public <BE extends BlockEntity> BlockEntityTypeBuilder<BE> builder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        return new BlockEntityTypeBuilder<>(block, factory);
    }

    public class BlockEntityTypeBuilder<BE extends BlockEntity> {

        private final BlockRegistryObject<?, ?> block;
        private final BlockEntityType.BlockEntitySupplier<? extends BE> factory;
        private final List<BlockCapability<?, ?>> simpleCapabilities = new ArrayList<>();
        private final Map<BlockCapability<?, ?>, ICapabilityProvider<? super BE, ?, ?>> capabilities = new LinkedHashMap<>();
        private BlockEntityTicker<BE> serverTicker;
        private BlockEntityTicker<BE> clientTicker;

        private BlockEntityTypeBuilder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
            this.block = block;
            this.factory = factory;
        }

        public BlockEntityTypeBuilder<BE> serverTicker(BlockEntityTicker<BE> ticker) {
            this.serverTicker = ticker;
            return this;
        }

        public BlockEntityTypeBuilder<BE> clientTicker(BlockEntityTicker<BE> ticker) {
            this.clientTicker = ticker;
            return this;
        }

        // The block entity itself is the capability, for any side.
        public <CAP> BlockEntityTypeBuilder<BE> withSimple(BlockCapability<CAP, ?> capability) {
            simpleCapabilities.add(capability);
            return this;
        }

        public <CAP, CONTEXT> BlockEntityTypeBuilder<BE> with(BlockCapability<CAP, CONTEXT> capability, ICapabilityProvider<? super BE, CONTEXT, CAP> provider) {
            capabilities.put(capability, provider);
            return this;
        }

        public TileEntityTypeRegistryObject<BE> build() {
            TileEntityTypeRegistryObject<BE> holder = new TileEntityTypeRegistryObject<>(id(block.getName()),
                    () -> new BlockEntityType<>(factory, Set.of(block.get())));
            holder.setTickers(serverTicker, clientTicker);
            holder.setCapabilities(simpleCapabilities, capabilities);
            return registerHolder(holder);
        }
    }
}
