/*
 * Declares a single setter taking a boolean drawing-diagram flag.
 */
package dev.landalor.fluxnautics.mixin_interface.field;

public interface VisualizationManagerExtension {

	void fluxnautics$setDrawingDiagram(boolean drawingDiagram);

}
