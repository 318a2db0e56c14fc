// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.tab;

import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiEnergyTab extends GuiTexturedElement {

    private static final ResourceLocation TAB = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/energy_info.png");

    private final Supplier<List<Component>> infoHandler;

    public GuiEnergyTab(IGuiWrapper gui, Supplier<List<Component>> infoHandler) {
        super(TAB, gui, -26, 137, 26, 26);
        this.infoHandler = infoHandler;
    }

    public List<Component> getInfo() {
        return infoHandler.get();
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        List<Component> info = getInfo();
        setTooltip(info.isEmpty() ? null : TooltipUtils.create(info));
    }
}
