/*
 * Declares a single boolean setter that an implementing class must supply.
 */
package dev.landalor.sable.fluxnautics.common.mixin_interface.field;

public interface VisualizationManagerExtension {
    void fluxnautics$setDrawingDiagram(boolean drawing);
}
