// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

// Holds the containers of one kind for a tile and answers which of them a side exposes.
public class BasicHolder<TYPE> {

    private final List<TYPE> all = new ArrayList<>();
    private final Map<TYPE, Set<RelativeSide>> sides = new IdentityHashMap<>();
    private final Supplier<Direction> facingSupplier;
    @Nullable
    private final Supplier<ISideConfiguration> configSupplier;
    private final TransmissionType transmissionType;

    public BasicHolder(Supplier<Direction> facingSupplier, @Nullable Supplier<ISideConfiguration> configSupplier, TransmissionType transmissionType) {
        this.facingSupplier = facingSupplier;
        this.configSupplier = configSupplier;
        this.transmissionType = transmissionType;
    }

    public void add(TYPE container, RelativeSide... exposedSides) {
        all.add(container);
        if (exposedSides.length > 0) {
            Set<RelativeSide> set = EnumSet.noneOf(RelativeSide.class);
            Collections.addAll(set, exposedSides);
            sides.put(container, set);
        }
    }

    public List<TYPE> get(@Nullable Direction side) {
        if (side == null) {
            return Collections.unmodifiableList(all);
        }
        RelativeSide relative = RelativeSide.fromDirections(facingSupplier.get(), side);
        if (configSupplier != null) {
            ISideConfiguration tile = configSupplier.get();
            TileComponentConfig config = tile == null ? null : tile.getConfig();
            ConfigInfo info = config == null ? null : config.getConfig(transmissionType);
            if (info != null && info.getDataType(relative) == DataType.NONE) {
                return List.of();
            }
        }
        List<TYPE> exposed = new ArrayList<>();
        for (TYPE container : all) {
            Set<RelativeSide> allowed = sides.get(container);
            if (allowed == null || allowed.contains(relative)) {
                exposed.add(container);
            }
        }
        return exposed;
    }
}
