// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client;

// Accumulates cursor movement between turns; the host reports cursor positions through onMove.
public class MouseHandler {
    private double xpos;
    private double ypos;
    private boolean ignoreFirstMove = true;
    private double accumulatedDX;
    private double accumulatedDY;

    public void onMove(long window, double xpos, double ypos) {
        if (ignoreFirstMove) {
            this.xpos = xpos;
            this.ypos = ypos;
            ignoreFirstMove = false;
            return;
        }
        accumulatedDX += xpos - this.xpos;
        accumulatedDY += ypos - this.ypos;
        this.xpos = xpos;
        this.ypos = ypos;
    }

    public double getXVelocity() {
        return accumulatedDX;
    }

    public double getYVelocity() {
        return accumulatedDY;
    }

    // Consumes the accumulated movement, as turning the player does.
    public void turnPlayer(double movementTime) {
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
