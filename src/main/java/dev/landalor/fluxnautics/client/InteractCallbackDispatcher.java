package dev.landalor.fluxnautics.client;

import dev.landalor.fluxnautics.FluxnauticsClient;
import dev.landalor.fluxnautics.api.interaction.InteractCallback;
import dev.landalor.fluxnautics.registry.FNInteractions;

import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Hands client input to every registered InteractCallback and keeps the input from the game when
 * any of them consumes it. Every callback is asked, even after one has consumed the input.
 * Attack and use presses come from the key-mapping trigger, whatever they are bound to. While a
 * key is held the game triggers it again (continued mining, repeated use): those repeats are not
 * passed on, but are cancelled when the press was consumed. The release is reported at the start
 * of the first client tick on which the key is no longer down. Each client tick also runs the
 * Meka-Robit and Meka-Tool client handlers.
 */
@EventBusSubscriber(modid = "fluxnautics", value = Dist.CLIENT)
public class InteractCallbackDispatcher {
    /**
     * A zero turn multiplier: vanilla scales mouse movement by (sensitivity × 0.6 + 0.2)³.
     */
    private static final double NO_TURN_SENSITIVITY = -0.2 / 0.6;

    private static final HeldKey ATTACK = new HeldKey();
    private static final HeldKey USE = new HeldKey();

    private static final class HeldKey {
        private boolean down;
        private boolean consumed;
        private int button;
    }

    private static boolean dispatch(Function<InteractCallback, InteractCallback.Result> ask) {
        boolean consumed = false;
        for (InteractCallback callback : FNInteractions.CLICK_INTERACTION_ENTRIES) {
            if (ask.apply(callback).consume()) {
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * The callbacks act on the local player, so nothing is passed on outside a world.
     */
    private static boolean inWorld() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && minecraft.level != null;
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!inWorld()) return;
        boolean attack = event.isAttack();
        if (!attack && !event.isUseItem()) return;
        HeldKey held = attack ? ATTACK : USE;
        if (!held.down) {
            held.down = true;
            held.button = event.getButton();
            KeyMapping key = event.getKeyMapping();
            int button = held.button;
            held.consumed = dispatch(attack
                    ? callback -> callback.onAttack(button, GLFW.GLFW_PRESS, key)
                    : callback -> callback.onUse(button, GLFW.GLFW_PRESS, key));
        }
        if (held.consumed) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    /**
     * Reports the release of a reported press once its key is up. Releases are only reported,
     * never withheld: the game tracks the key itself.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        var options = Minecraft.getInstance().options;
        release(ATTACK, options.keyAttack, true);
        release(USE, options.keyUse, false);
        FluxnauticsClient.MEKA_ROBIT_CLIENT_HANDLER.tick();
        FluxnauticsClient.MEKA_TOOL_CLIENT_HANDLER.tick();
    }

    private static void release(HeldKey held, KeyMapping key, boolean attack) {
        if (!held.down || key.isDown()) return;
        held.down = false;
        held.consumed = false;
        if (!inWorld()) return;
        int button = held.button;
        dispatch(attack
                ? callback -> callback.onAttack(button, GLFW.GLFW_RELEASE, key)
                : callback -> callback.onUse(button, GLFW.GLFW_RELEASE, key));
    }

    /**
     * Key events come after the game has handled the key and cannot be cancelled, so a consumed
     * key press is only reported, not withheld.
     */
    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        if (event.getAction() == GLFW.GLFW_PRESS && inWorld()) {
            dispatch(callback -> callback.onKeyPress(event.getKey(), event.getScanCode(), event.getModifiers()));
        }
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!inWorld()) return;
        if (dispatch(callback -> callback.onScroll(event.getScrollDeltaX(), event.getScrollDeltaY()))) {
            event.setCanceled(true);
        }
    }

    /**
     * Offers the mouse movement gathered since the last turn. When it is consumed the player's
     * view stays put for this turn.
     */
    @SubscribeEvent
    public static void onPlayerTurn(CalculatePlayerTurnEvent event) {
        if (!inWorld()) return;
        MouseHandler mouse = Minecraft.getInstance().mouseHandler;
        double dx = mouse.getXVelocity();
        double dy = mouse.getYVelocity();
        if (dx == 0 && dy == 0) return;
        if (dispatch(callback -> callback.onMouseMove(dx, dy))) {
            event.setMouseSensitivity(NO_TURN_SENSITIVITY);
            event.setCinematicCameraEnabled(false);
        }
    }
}
