package dev.landalor.fluxnautics.api.interaction;

import net.minecraft.client.KeyMapping;

/**
 * A client input hook. Each method is asked in turn for the matching input; a result that
 * consumes the input stops it from reaching the game. By default nothing is consumed. Attack and
 * use are given the mouse button of the press and the GLFW action.
 */
public interface InteractCallback {

    default Result onAttack(int button, int action, KeyMapping key) {
        return Result.empty();
    }

    default Result onUse(int button, int action, KeyMapping key) {
        return Result.empty();
    }

    default Result onMouseMove(double yaw, double pitch) {
        return Result.empty();
    }

    default Result onKeyPress(int keyCode, int scanCode, int modifiers) {
        return Result.empty();
    }

    default Result onScroll(double deltaX, double deltaY) {
        return Result.empty();
    }

    record Result(boolean consume) {
        public static Result empty() {
            return new Result(false);
        }
    }
}
