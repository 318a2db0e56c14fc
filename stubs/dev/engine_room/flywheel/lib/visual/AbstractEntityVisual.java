// Stand-in for Flywheel: only what this mod calls.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import net.minecraft.world.entity.Entity;

public abstract class AbstractEntityVisual<T extends Entity> {
    protected final VisualizationContext visualizationContext;
    protected final T entity;

    public AbstractEntityVisual(VisualizationContext ctx, T entity, float partialTick) {
        this.visualizationContext = ctx;
        this.entity = entity;
    }
}
