// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Formats carry only attribute names, without the element types and sizes that Minecraft's formats
 * define.
 */
public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat(List.of("Position", "Color"));
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat(List.of("Position", "Color", "Normal"));
    public static final VertexFormat POSITION_TEX = new VertexFormat(List.of("Position", "UV0"));
    public static final VertexFormat NEW_ENTITY = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
}
