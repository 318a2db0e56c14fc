// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    /**
     * Only six of Minecraft's sixteen operators are defined here.
     */
    BooleanOp FALSE = (a, b) -> false;
    BooleanOp AND = (a, b) -> a && b;
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp ONLY_SECOND = (a, b) -> b && !a;
    BooleanOp OR = (a, b) -> a || b;
    BooleanOp NOT_SAME = (a, b) -> a != b;

    boolean apply(boolean first, boolean second);
}
