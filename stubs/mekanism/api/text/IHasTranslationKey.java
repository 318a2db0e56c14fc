// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.text;

public interface IHasTranslationKey {
    String getTranslationKey();
}
