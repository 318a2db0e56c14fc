// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

// Remembers which configured transmission types eject and how fast; pushing into neighbours is left out.
public class TileComponentEjector implements ITileComponent {

    private final TileEntityMekanism tile;
    private final LongSupplier energyEjectRate;
    private final Set<TransmissionType> outputTypes = EnumSet.noneOf(TransmissionType.class);
    private TileComponentConfig configComponent;
    private Predicate<TransmissionType> canEject = type -> true;
    private boolean ejecting;

    public TileComponentEjector(TileEntityMekanism tile) {
        this(tile, () -> Long.MAX_VALUE, true);
    }

    public TileComponentEjector(TileEntityMekanism tile, LongSupplier energyEjectRate, boolean ejecting) {
        this.tile = tile;
        this.energyEjectRate = energyEjectRate;
        this.ejecting = ejecting;
        tile.addComponent(this);
    }

    public TileComponentEjector setOutputData(TileComponentConfig configComponent, TransmissionType... types) {
        this.configComponent = configComponent;
        for (TransmissionType type : types) {
            if (configComponent.supports(type)) {
                outputTypes.add(type);
            }
        }
        return this;
    }

    public TileComponentEjector setCanEject(Predicate<TransmissionType> canEject) {
        this.canEject = canEject;
        return this;
    }

    public boolean canEject(TransmissionType type) {
        return ejecting && outputTypes.contains(type) && canEject.test(type);
    }

    public Set<TransmissionType> getOutputTypes() {
        return outputTypes;
    }

    public long getEnergyEjectRate() {
        return energyEjectRate.getAsLong();
    }

    public boolean isEjecting() {
        return ejecting;
    }

    public void setEjecting(boolean ejecting) {
        if (this.ejecting != ejecting) {
            this.ejecting = ejecting;
            tile.markForSave();
        }
    }

    public TileComponentConfig getConfigComponent() {
        return configComponent;
    }

    @Override
    public String getComponentKey() {
        return "ejector";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("ejecting", ejecting);
        return tag;
    }

    @Override
    public void deserialize(CompoundTag nbt, HolderLookup.Provider provider) {
        ejecting = nbt.getBoolean("ejecting");
    }
}
