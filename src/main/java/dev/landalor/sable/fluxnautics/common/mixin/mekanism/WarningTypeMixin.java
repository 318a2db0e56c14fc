/*
 * Appends a NOT_ENOUGH_WARPFUEL constant to Mekanism's WarningType enum at the end of its static
 * initializer and publishes it in ExtraWarningTypes. The constant is built through an invoker on
 * the enum's private constructor, using the FNLang issue entry and an expected value of 1. It is
 * then appended to $VALUES, so values() includes it.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import dev.landalor.sable.fluxnautics.common.index.ExtraWarningTypes;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;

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

/**
 * Appends an extra constant to Mekanism's {@link WarningTracker.WarningType} enum.
 */
@Mixin(value = WarningTracker.WarningType.class, remap = false)
public class WarningTypeMixin {
    @Shadow(remap = false)
    @Final
    @Mutable
    private static WarningTracker.WarningType[] $VALUES;

    /**
     * The first two arguments are the enum name and ordinal; the other two are WarningType's own
     * constructor parameters.
     */
    @Invoker("<init>")
    public static WarningTracker.WarningType warningType$init(String internalName, int order, ILangEntry langEntry, int expected) {
        throw new AssertionError();
    }

    @Inject(method = "<clinit>", at = @At(value = "TAIL"))
    private static void warningTypeClinit(CallbackInfo ci) {
        ExtraWarningTypes.NOT_ENOUGH_WARPFUEL = fluxnautics$addVariant(
                "NOT_ENOUGH_WARPFUEL",
                FNLang.ISSUE_NOT_ENOUGH_WARPFUEL,
                1
        );
    }

    @Unique
    private static WarningTracker.WarningType fluxnautics$addVariant(String name, ILangEntry locale, int expected) {
        final ArrayList<WarningTracker.WarningType> variants = new ArrayList<>(Arrays.asList($VALUES));

        // The ordinal is one past the last constant's ordinal. This needs at least one existing
        // constant, because get(-1) throws on an empty array.
        final WarningTracker.WarningType upgrade = warningType$init(
                name,
                variants.get(variants.size() - 1).ordinal() + 1,
                locale,
                expected
        );
        variants.add(upgrade);

        // Replacing $VALUES is what makes values() return the new constant.
        $VALUES = variants.toArray(new WarningTracker.WarningType[0]);
        return upgrade;
    }
}
