// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.component;

import java.util.EnumMap;
import java.util.Map;
import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;

// Side configuration carried by a machine's item: for each transmission type, the data type of each side.
public record AttachedSideConfig(Map<TransmissionType, Map<RelativeSide, DataType>> configInfo) {

    /**
     * Every side of each listed type is INPUT in this stub, whereas Mekanism's machine presets
     * give different sides different data types.
     */
    public static final AttachedSideConfig ELECTRIC_MACHINE = inputEverywhere(TransmissionType.ITEM, TransmissionType.ENERGY);
    public static final AttachedSideConfig CRYSTALLIZER = inputEverywhere(TransmissionType.ITEM, TransmissionType.CHEMICAL, TransmissionType.ENERGY);

    private static AttachedSideConfig inputEverywhere(TransmissionType... types) {
        Map<TransmissionType, Map<RelativeSide, DataType>> info = new EnumMap<>(TransmissionType.class);
        for (TransmissionType type : types) {
            Map<RelativeSide, DataType> sides = new EnumMap<>(RelativeSide.class);
            for (RelativeSide side : RelativeSide.values()) {
                sides.put(side, DataType.INPUT);
            }
            info.put(type, Map.copyOf(sides));
        }
        return new AttachedSideConfig(Map.copyOf(info));
    }

    public DataType getDataType(TransmissionType type, RelativeSide side) {
        Map<RelativeSide, DataType> sides = configInfo.get(type);
        return sides == null ? DataType.NONE : sides.getOrDefault(side, DataType.NONE);
    }
}
