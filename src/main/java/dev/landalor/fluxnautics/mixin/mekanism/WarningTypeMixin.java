/*
 * Adds a NOT_ENOUGH_WARPFUEL constant to Mekanism's WarningTracker.WarningType enum at the end of
 * its static initializer and publishes it through ExtraWarningTypes. The constant is built with
 * the enum constructor invoker using the mod's language entry, then appended to a copy of $VALUES
 * that replaces the original array, so values() returns it too.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import dev.landalor.fluxnautics.index.ExtraWarningTypes;
import dev.landalor.fluxnautics.lang.FNLang;

import java.util.ArrayList;
import java.util.Arrays;

import mekanism.api.text.ILangEntry;
import mekanism.common.inventory.warning.WarningTracker;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WarningTracker.WarningType.class, remap = false)
public class WarningTypeMixin {

  @Shadow(remap = false)
  @Final
  @Mutable
  private static WarningTracker.WarningType[] $VALUES;

  @Invoker("<init>")
  public static WarningTracker.WarningType warningType$init(String internalName, int order, ILangEntry langEntry, int expected) {
    // Dummy func to get mixin work.
    throw new AssertionError();
  }

  @Inject(method = "<clinit>", at = @At("TAIL"))
  private static void warningTypeClinit(CallbackInfo ci) {
    ExtraWarningTypes.NOT_ENOUGH_WARPFUEL = fluxnautics$addVariant(
            "NOT_ENOUGH_WARPFUEL",
            FNLang.ISSUE_NOT_ENOUGH_WARPFUEL,
            1
    );
  }

  /**
   * Appends a new warning type to the enum's values.
   *
   * @return The newly created warning type.
   */
  @Unique
  private static WarningTracker.WarningType fluxnautics$addVariant(String name, ILangEntry langEntry, int expected) {
    final ArrayList<WarningTracker.WarningType> variants = new ArrayList<>(Arrays.asList(WarningTypeMixin.$VALUES));

    // The ordinal is one more than the last existing constant's ordinal, e.g. 4 when the last is
    // 3; this reads the final element, so $VALUES must be non-empty.
    final WarningTracker.WarningType warningType = warningType$init(
            name, variants.get(variants.size() - 1).ordinal() + 1,
            langEntry, expected
    );
    variants.add(warningType);
    // A zero-length array argument lets toArray allocate an array of the right size.
    WarningTypeMixin.$VALUES = variants.toArray(new WarningTracker.WarningType[0]);
    return warningType;
  }
}
