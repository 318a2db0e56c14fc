// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;
import java.util.Comparator;

import org.joml.Vector3f;

public interface VertexSorting {
    VertexSorting ORTHOGRAPHIC_Z = byDistance(vector -> -vector.z());

    int[] sort(Vector3f[] centroids);

    static VertexSorting byDistance(DistanceFunction function) {
        return centroids -> {
            Integer[] order = new Integer[centroids.length];
            for (int i = 0; i < order.length; i++) {
                order[i] = i;
            }
            Arrays.sort(order, Comparator.comparingDouble((Integer i) -> function.apply(centroids[i])).reversed());
            return Arrays.stream(order).mapToInt(Integer::intValue).toArray();
        };
    }

    interface DistanceFunction {
        float apply(Vector3f centroid);
    }
}
