package dev.landalor.fluxnautics.content.items.manipulator;

import mekanism.api.annotations.NothingNullByDefault;
import mekanism.api.gear.ICustomModule;

@NothingNullByDefault
public class ModuleFieldManipulator implements ICustomModule<ModuleFieldManipulator> {
    // Two energy costs:
    //
    //  - DRAG is charged every server tick while a body is held.
    //  - THROW is a one-time cost, charged on release.
    //
    // Both grow with the size of the held/thrown body, capped at MAX_BOUNDED_SIZE.

    /** Base hold cost in energy units PER SERVER TICK. */
    public static final long DRAG_TICK_COST = 250;
    /** Extra drag cost per unit of size, capped at {@link #MAX_BOUNDED_SIZE}. */
    public static final double DRAG_SIZE_MULT = 60.0;

    /** Base throw cost, charged once on release. */
    public static final long THROW_BASE_COST = 2_000;
    /** Extra throw cost per unit of size, capped at {@link #MAX_BOUNDED_SIZE}. */
    public static final double THROW_SIZE_MULT = 500.0;

    /** Sizes above this are charged as this size. */
    public static final double MAX_BOUNDED_SIZE = 48.0;

    /** Release speed of a thrown body, a fixed system constant (not player input). */
    public static final double THROW_SPEED = 2.8;

    /** Pick range for grabbing. */
    public static final double PICK_RANGE = 32.0;

    /** Hold cost per tick: base plus a capped size factor. */
    public static long dragCost(final double size) {
        return (long) (DRAG_TICK_COST + Math.min(size, MAX_BOUNDED_SIZE) * DRAG_SIZE_MULT);
    }

    /** One-time release cost: base plus a capped size factor. */
    public static long throwCost(final double size) {
        return (long) (THROW_BASE_COST + Math.min(size, MAX_BOUNDED_SIZE) * THROW_SIZE_MULT);
    }
}
