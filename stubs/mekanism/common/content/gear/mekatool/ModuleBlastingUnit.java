// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear.mekatool;

import mekanism.api.gear.ICustomModule;

public class ModuleBlastingUnit implements ICustomModule<ModuleBlastingUnit> {

    private int blastRadius = 1;

    public int getBlastRadius() {
        return blastRadius;
    }

    public void setBlastRadius(int blastRadius) {
        this.blastRadius = blastRadius;
    }
}
