// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config;

public class MekanismConfig {

    public static final GeneralConfig general = new GeneralConfig();
    public static final GearConfig gear = new GearConfig();
}
