package dev.landalor.fluxnautics.client.util;

/**
 * While true, sub-levels are drawn in the plain form: block entities and effects are left out.
 */
public class SimpleSubLevelGroupRenderer {
    public static boolean RENDERING_SIMPLE;
}
