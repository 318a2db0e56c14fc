// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.providers;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.ModuleData;

public interface IModuleDataProvider<MODULE extends ICustomModule<MODULE>> {
    ModuleData<MODULE> getModuleData();
}
