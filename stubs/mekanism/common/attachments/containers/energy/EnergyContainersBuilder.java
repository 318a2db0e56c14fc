// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.containers.energy;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.attachments.containers.BaseContainerCreator;
import mekanism.common.attachments.containers.ContainerCreator;

public class EnergyContainersBuilder {

    private final List<ContainerCreator<? extends IEnergyContainer>> creators = new ArrayList<>();

    private EnergyContainersBuilder() {
    }

    public static EnergyContainersBuilder builder() {
        return new EnergyContainersBuilder();
    }

    public EnergyContainersBuilder addContainer(ContainerCreator<? extends IEnergyContainer> creator) {
        creators.add(creator);
        return this;
    }

    public BaseContainerCreator<IEnergyContainer> build() {
        return new BaseContainerCreator<>(creators);
    }
}
