// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.text;

import net.minecraft.network.chat.MutableComponent;

public interface ILangEntry extends IHasTranslationKey {

    default MutableComponent translate(Object... args) {
        return TextComponentUtil.translate(getTranslationKey(), args);
    }

    default MutableComponent translateColored(EnumColor color, Object... args) {
        return TextComponentUtil.build(color, translate(args));
    }
}
