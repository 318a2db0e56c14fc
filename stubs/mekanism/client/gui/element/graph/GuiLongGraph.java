// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.graph;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import java.util.function.LongFunction;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Keeps one data point per pixel column; the oldest point is dropped when full. */
public class GuiLongGraph extends GuiTexturedElement {

    private static final ResourceLocation GRAPH = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/graph.png");

    private final LongList graphData = new LongArrayList();
    private final LongFunction<Component> dataFormatter;
    private long currentScale = 10;
    private boolean fixedScale;

    public GuiLongGraph(IGuiWrapper gui, int x, int y, int width, int height, LongFunction<Component> dataFormatter) {
        super(GRAPH, gui, x, y, width, height);
        this.dataFormatter = dataFormatter;
    }

    public void setMinScale(long minScale) {
        currentScale = minScale;
        fixedScale = true;
    }

    public void addData(long data) {
        if (graphData.size() == width) {
            graphData.removeLong(0);
        }
        graphData.add(data);
        if (!fixedScale || data > currentScale) {
            long max = 0;
            for (int i = 0; i < graphData.size(); i++) {
                max = Math.max(max, graphData.getLong(i));
            }
            currentScale = Math.max(fixedScale ? currentScale : 1, max);
        }
    }

    public LongList getData() {
        return graphData;
    }

    public long getCurrentScale() {
        return currentScale;
    }

    public Component format(long data) {
        return dataFormatter.apply(data);
    }
}
