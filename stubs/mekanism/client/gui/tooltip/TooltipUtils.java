// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.tooltip;

import java.util.List;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TooltipUtils {

    private TooltipUtils() {
    }

    public static Tooltip create(Component... lines) {
        return create(List.of(lines));
    }

    /** One tooltip whose text is the lines joined with line breaks. */
    public static Tooltip create(List<Component> lines) {
        MutableComponent text = Component.empty();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                text.append("\n");
            }
            text.append(lines.get(i));
        }
        return Tooltip.create(text);
    }
}
