// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render.lib;

import net.minecraft.core.Direction;

/** A change applied to a quad; the stand-in records what was asked for. */
public interface QuadTransformation {

    QuadTransformation IDENTITY = quad -> false;

    /** Applies this to the quad; returns whether the quad changed. */
    boolean transform(Quad quad);

    static QuadTransformation rotate(Direction side) {
        return new Rotation(side, 0, 0, 0);
    }

    static QuadTransformation rotate(double rotationX, double rotationY, double rotationZ) {
        return new Rotation(null, rotationX, rotationY, rotationZ);
    }

    static QuadTransformation translate(double xTranslation, double yTranslation, double zTranslation) {
        return new Translation(xTranslation, yTranslation, zTranslation);
    }

    record Rotation(Direction side, double rotationX, double rotationY, double rotationZ) implements QuadTransformation {

        @Override
        public boolean transform(Quad quad) {
            boolean identity = side == null && rotationX == 0 && rotationY == 0 && rotationZ == 0;
            if (!identity) {
                quad.recordTransformation(this);
            }
            return !identity;
        }
    }

    record Translation(double x, double y, double z) implements QuadTransformation {

        @Override
        public boolean transform(Quad quad) {
            boolean identity = x == 0 && y == 0 && z == 0;
            if (!identity) {
                quad.recordTransformation(this);
            }
            return !identity;
        }
    }
}
