// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config;

import mekanism.api.text.IHasTranslationKey;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.jetbrains.annotations.Nullable;

public interface IConfigTranslation extends IHasTranslationKey {

    String title();

    String tooltip();

    @Nullable
    default String button() {
        return null;
    }

    default ModConfigSpec.Builder applyToBuilder(ModConfigSpec.Builder builder) {
        return builder.comment(tooltip()).translation(getTranslationKey());
    }

    @Nullable
    static String getSectionTitle(String title, boolean isSection) {
        return isSection ? "Edit " + title + " Settings" : null;
    }

    record ConfigTranslation(String getTranslationKey, String title, String tooltip, @Nullable String button) implements IConfigTranslation {
    }
}
