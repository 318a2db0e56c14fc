// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear.mekatool;

import mekanism.api.gear.ICustomModule;

public class ModuleAttackAmplificationUnit implements ICustomModule<ModuleAttackAmplificationUnit> {

    private int damage = 8;

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }
}
