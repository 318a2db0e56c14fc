// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.component.config.slot.EnergySlotInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

// Per-transmission side configuration of a tile.
public class TileComponentConfig implements ITileComponent {

    public final TileEntityMekanism tile;
    private final Map<TransmissionType, ConfigInfo> configInfo = new EnumMap<>(TransmissionType.class);
    private final List<TransmissionType> transmissionTypes = new ArrayList<>();

    public TileComponentConfig(TileEntityMekanism tile, TransmissionType... types) {
        this.tile = tile;
        for (TransmissionType type : types) {
            addSupported(type);
        }
        tile.addComponent(this);
    }

    public void addSupported(TransmissionType type) {
        if (!configInfo.containsKey(type)) {
            configInfo.put(type, new ConfigInfo());
            transmissionTypes.add(type);
        }
    }

    public boolean supports(TransmissionType type) {
        return configInfo.containsKey(type);
    }

    public List<TransmissionType> getTransmissions() {
        return transmissionTypes;
    }

    @Nullable
    public ConfigInfo getConfig(TransmissionType type) {
        return configInfo.get(type);
    }

    @Nullable
    public DataType getDataType(TransmissionType type, RelativeSide side) {
        ConfigInfo info = configInfo.get(type);
        return info == null ? null : info.getDataType(side);
    }

    @Nullable
    public ConfigInfo setupInputConfig(TransmissionType type, Object container) {
        ConfigInfo config = getConfig(type);
        if (config != null) {
            config.addSlotInfo(DataType.INPUT, slotInfo(type, true, false, container));
            config.fill(DataType.INPUT);
            config.setCanEject(false);
        }
        return config;
    }

    @Nullable
    public ConfigInfo setupOutputConfig(TransmissionType type, Object container, RelativeSide... sides) {
        ConfigInfo config = getConfig(type);
        if (config != null) {
            config.addSlotInfo(DataType.OUTPUT, slotInfo(type, false, true, container));
            config.setDataType(DataType.OUTPUT, sides);
            config.setCanEject(true);
        }
        return config;
    }

    @Nullable
    public ConfigInfo setupIOConfig(TransmissionType type, Object container, RelativeSide outputSide) {
        return setupIOConfig(type, container, outputSide, false);
    }

    // One container used both ways: input everywhere, output on the given side.
    @Nullable
    public ConfigInfo setupIOConfig(TransmissionType type, Object container, RelativeSide outputSide, boolean alwaysAllow) {
        ConfigInfo config = getConfig(type);
        if (config != null) {
            config.addSlotInfo(DataType.INPUT, slotInfo(type, true, alwaysAllow, container));
            config.addSlotInfo(DataType.OUTPUT, slotInfo(type, alwaysAllow, true, container));
            config.addSlotInfo(DataType.INPUT_OUTPUT, slotInfo(type, true, true, container));
            config.fill(DataType.INPUT);
            config.setDataType(DataType.OUTPUT, outputSide);
            config.setCanEject(true);
        }
        return config;
    }

    // Separate input and output containers: input everywhere, output on the given side.
    @Nullable
    public ConfigInfo setupIOConfig(TransmissionType type, Object inputContainer, Object outputContainer, RelativeSide outputSide, boolean alwaysAllow) {
        ConfigInfo config = getConfig(type);
        if (config != null) {
            config.addSlotInfo(DataType.INPUT, slotInfo(type, true, alwaysAllow, inputContainer));
            config.addSlotInfo(DataType.OUTPUT, slotInfo(type, alwaysAllow, true, outputContainer));
            config.addSlotInfo(DataType.INPUT_OUTPUT, slotInfo(type, true, true, inputContainer, outputContainer));
            config.fill(DataType.INPUT);
            config.setDataType(DataType.OUTPUT, outputSide);
            config.setCanEject(true);
        }
        return config;
    }

    private static ISlotInfo slotInfo(TransmissionType type, boolean canInput, boolean canOutput, Object... containers) {
        List<Object> list = Arrays.asList(containers);
        return switch (type) {
            case ENERGY -> new EnergySlotInfo(canInput, canOutput, castAll(list, IEnergyContainer.class));
            case CHEMICAL -> new ChemicalSlotInfo(canInput, canOutput, castAll(list, IChemicalTank.class));
            default -> new InventorySlotInfo(canInput, canOutput, castAll(list, BasicInventorySlot.class));
        };
    }

    private static <T> List<T> castAll(List<Object> containers, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object container : containers) {
            if (type.isInstance(container)) {
                result.add(type.cast(container));
            }
        }
        return result;
    }

    @Override
    public String getComponentKey() {
        return "config";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<TransmissionType, ConfigInfo> entry : configInfo.entrySet()) {
            CompoundTag typeTag = new CompoundTag();
            ConfigInfo info = entry.getValue();
            typeTag.putBoolean("eject", info.isEjecting());
            for (RelativeSide side : RelativeSide.values()) {
                typeTag.putString(side.name(), info.getDataType(side).name());
            }
            tag.put(entry.getKey().name(), typeTag);
        }
        return tag;
    }

    @Override
    public void deserialize(CompoundTag nbt, HolderLookup.Provider provider) {
        for (Map.Entry<TransmissionType, ConfigInfo> entry : configInfo.entrySet()) {
            String key = entry.getKey().name();
            if (nbt.contains(key)) {
                CompoundTag typeTag = nbt.getCompound(key);
                ConfigInfo info = entry.getValue();
                info.setEjecting(typeTag.getBoolean("eject"));
                for (RelativeSide side : RelativeSide.values()) {
                    if (typeTag.contains(side.name())) {
                        info.setDataType(DataType.valueOf(typeTag.getString(side.name())), side);
                    }
                }
            }
        }
    }
}
