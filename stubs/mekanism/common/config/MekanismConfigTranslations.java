// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config;

import java.util.function.Function;
import mekanism.api.tier.ITier;
import mekanism.common.Mekanism;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps only the tier translation record; Mekanism's version also holds translations for its many
 * config entries.
 */
public class MekanismConfigTranslations {

    public record TierTranslations(IConfigTranslation first, @Nullable IConfigTranslation second) {

        public static TierTranslations create(ITier tier, String type, Function<String, String> firstTooltip, @Nullable Function<String, String> secondTooltip) {
            String name = tier.getBaseTier().getSimpleName();
            String key = "configuration." + Mekanism.MODID + ".tier." + type + "." + tier.getBaseTier().getLowerName();
            IConfigTranslation first = new IConfigTranslation.ConfigTranslation(key, name + " " + type, firstTooltip.apply(name), null);
            IConfigTranslation second = secondTooltip == null ? null
                    : new IConfigTranslation.ConfigTranslation(key + ".second", name + " " + type, secondTooltip.apply(name), null);
            return new TierTranslations(first, second);
        }

        public IConfigTranslation[] toArray() {
            return second == null ? new IConfigTranslation[]{first} : new IConfigTranslation[]{first, second};
        }
    }
}
