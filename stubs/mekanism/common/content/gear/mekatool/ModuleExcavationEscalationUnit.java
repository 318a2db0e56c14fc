// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear.mekatool;

import mekanism.api.gear.ICustomModule;

public class ModuleExcavationEscalationUnit implements ICustomModule<ModuleExcavationEscalationUnit> {

    /**
     * Mekanism derives this from a mode setting.
     */
    private float efficiency = 16F;

    public float getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(float efficiency) {
        this.efficiency = efficiency;
    }
}
