// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.warning;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import mekanism.api.text.ILangEntry;

// Warning checks registered by GUI elements, grouped by warning type.
public class WarningTracker {

    private final Map<WarningType, List<BooleanSupplier>> warnings = new EnumMap<>(WarningType.class);

    public BooleanSupplier trackWarning(WarningType type, BooleanSupplier warningSupplier) {
        warnings.computeIfAbsent(type, t -> new ArrayList<>()).add(warningSupplier);
        return warningSupplier;
    }

    public void clearTrackedWarnings() {
        warnings.clear();
    }

    public boolean hasWarning(WarningType type) {
        List<BooleanSupplier> suppliers = warnings.get(type);
        if (suppliers != null) {
            for (BooleanSupplier supplier : suppliers) {
                if (supplier.getAsBoolean()) {
                    return true;
                }
            }
        }
        return false;
    }

    public enum WarningType {
        NOT_ENOUGH_ENERGY(() -> "gui.mekanism.issues.not_enough_energy", 1),
        NOT_ENOUGH_ENERGY_REDUCED_RATE(() -> "gui.mekanism.issues.not_enough_energy_reduced_rate", 1),
        NO_MATCHING_RECIPE(() -> "gui.mekanism.issues.no_matching_recipe", 1),
        INPUT_DOESNT_PRODUCE_OUTPUT(() -> "gui.mekanism.issues.input_doesnt_produce_output", 1),
        NO_SPACE_IN_OUTPUT(() -> "gui.mekanism.issues.no_space_in_output", 1),
        REDSTONE_PULSE_REQUIRED(() -> "gui.mekanism.issues.redstone_pulse_required", 1),
        // Appended by the mod's WarningTypeMixin at class init; no mixin transformer runs here, so it is applied by hand.
        NOT_ENOUGH_WARPFUEL(dev.landalor.fluxnautics.lang.FNLang.ISSUE_NOT_ENOUGH_WARPFUEL, 1);

        static {
            // This runs once when the enum class is initialized, so
            // ExtraWarningTypes.NOT_ENOUGH_WARPFUEL stays null until some code first touches
            // WarningType.
            dev.landalor.fluxnautics.index.ExtraWarningTypes.NOT_ENOUGH_WARPFUEL = NOT_ENOUGH_WARPFUEL;
        }

        private final ILangEntry langEntry;
        private final int expectedWarnings;

        WarningType(ILangEntry langEntry, int expectedWarnings) {
            this.langEntry = langEntry;
            this.expectedWarnings = expectedWarnings;
        }

        public ILangEntry getLangEntry() {
            return langEntry;
        }

        public int getExpectedWarnings() {
            return expectedWarnings;
        }
    }
}
