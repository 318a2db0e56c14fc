// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component.config;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import mekanism.api.RelativeSide;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import org.jetbrains.annotations.Nullable;

// Side configuration of one transmission type: which data type each side has, and the slots of each data type.
public class ConfigInfo {

    private final Map<RelativeSide, DataType> sideConfig = new EnumMap<>(RelativeSide.class);
    private final Map<DataType, ISlotInfo> slotInfo = new LinkedHashMap<>();
    private boolean canEject;
    private boolean ejecting;

    public ConfigInfo() {
        for (RelativeSide side : RelativeSide.values()) {
            sideConfig.put(side, DataType.NONE);
        }
    }

    public boolean canEject() {
        return canEject;
    }

    public void setCanEject(boolean canEject) {
        this.canEject = canEject;
    }

    public boolean isEjecting() {
        return ejecting;
    }

    public void setEjecting(boolean ejecting) {
        this.ejecting = ejecting;
    }

    public void addSlotInfo(DataType dataType, ISlotInfo info) {
        slotInfo.put(dataType, info);
    }

    @Nullable
    public ISlotInfo getSlotInfo(DataType dataType) {
        return slotInfo.get(dataType);
    }

    public Set<DataType> getSupportedDataTypes() {
        return slotInfo.keySet();
    }

    public DataType getDataType(RelativeSide side) {
        return sideConfig.get(side);
    }

    public void setDataType(DataType dataType, RelativeSide... sides) {
        for (RelativeSide side : sides) {
            sideConfig.put(side, dataType);
        }
    }

    public void fill(DataType dataType) {
        setDataType(dataType, RelativeSide.values());
    }

    public Map<RelativeSide, DataType> getSideConfig() {
        return sideConfig;
    }
}
