/*
 * Keeps at most one active cinematic. A new cue replaces it, and it is cleared when it finishes,
 * throws, or the world or player is gone. Each client tick advances it unless the game is paused
 * or a blocking screen is open. It is drawn either in the HUD pass or after a screen renders,
 * depending on rendersAboveScreens. The partial tick for drawing is estimated from wall-clock time
 * since the last unpaused tick.
 */
package teldaza.client.cinematic;

import teldaza.Teldaza;
import teldaza.game.GameState;
import teldaza.network.CinematicPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_434;
import net.minecraft.class_437;
import net.minecraft.class_445;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public final class CinematicDirector {
    private static final float OVERLAY_Z = 600.0F;
    /**
     * Assumes a 20-per-second tick rate, so 50 ms per tick.
     */
    private static final float NANOS_PER_TICK = 50_000_000.0F;

    /**
     * Each method copies this field into a local once, so a concurrent play or reset cannot swap
     * it halfway through a method.
     */
    private static volatile Cinematic active;
    /**
     * This timestamp stops advancing while ticks are paused, so the partial-tick estimate
     * saturates at 1.
     */
    private static long lastTickNanos = System.nanoTime();

    private CinematicDirector() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(CinematicDirector::tick);
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> {
            Cinematic current = active;
            // A cinematic that draws above screens renders here only when no screen is open.
            // Otherwise the after-render hook below draws it, so each frame draws it at most once.
            if (current != null && (!current.rendersAboveScreens()
                    || class_310.method_1551().field_1755 == null)) {
                render(current, graphics);
            }
        });
        // The after-render event is per screen, so a listener is attached to every screen as it
        // initializes.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) ->
                ScreenEvents.afterRender(screen).register((renderedScreen, graphics, mouseX, mouseY, tickDelta) -> {
                    Cinematic current = active;
                    if (current != null && current.rendersAboveScreens()) {
                        render(current, graphics);
                    }
                }));
    }

    public static void play(CinematicPayload payload) {
        Cinematic next = switch (payload.cue()) {
            case INTRO -> new IntroCinematic(payload);
            case REROLL -> new RerollCinematic(payload);
            case VICTORY -> new VictoryCinematic(payload);
            case DEFEAT -> new DefeatCinematic(payload);
        };
        Cinematic previous = active;
        // The new cinematic is installed before the old one's stop runs, so that stop executes
        // when the old one is no longer active.
        active = next;
        if (previous != null) {
            previous.stop();
        }
    }

    public static void onStateChanged(GameState previous, GameState next) {
        Cinematic current = active;
        if (current != null && previous != next) {
            current.onStateChanged(previous, next);
        }
    }

    public static boolean hidesHud() {
        Cinematic current = active;
        return current != null && current.hidesHud();
    }

    public static boolean hidesRoles() {
        Cinematic current = active;
        return current != null && current.hidesRoles();
    }

    public static void reset() {
        Cinematic current = active;
        active = null;
        if (current != null) {
            current.stop();
        }
    }

    private static void tick(class_310 minecraft) {
        // The timestamp is refreshed even when no cinematic is active, so a newly played one
        // starts from a fresh partial tick.
        boolean paused = minecraft.method_1493() || isBlockedByScreen(minecraft.field_1755);
        if (!paused) {
            lastTickNanos = System.nanoTime();
        }

        Cinematic current = active;
        if (current == null) {
            return;
        }
        // A cinematic cannot outlive the world or the player. It is finished here even while
        // paused.
        if (minecraft.field_1687 == null || minecraft.field_1724 == null) {
            finish(current);
            return;
        }
        if (paused) {
            return;
        }

        try {
            current.tick(minecraft);
        } catch (RuntimeException exception) {
            Teldaza.LOGGER.error("Teldaza cinematic failed while ticking; it has been skipped", exception);
            finish(current);
            return;
        }

        if (current.isFinished()) {
            finish(current);
        }
    }

    private static void render(Cinematic current, class_332 graphics) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || isBlockedByScreen(minecraft.field_1755)) {
            return;
        }

        // For example, 25 ms after the last tick gives 0.5. After 80 ms the raw value 1.6 is
        // clamped to 1.
        float partialTick = (System.nanoTime() - lastTickNanos) / NANOS_PER_TICK;
        partialTick = Math.max(0.0F, Math.min(1.0F, partialTick));

        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        // The translation along z by OVERLAY_Z layers the cinematic over content drawn at lower
        // depth.
        pose.method_46416(0.0F, 0.0F, OVERLAY_Z);
        try {
            current.render(graphics, minecraft.field_1772, partialTick);
        } catch (RuntimeException exception) {
            Teldaza.LOGGER.error("Teldaza cinematic failed while rendering; it has been skipped", exception);
            finish(current);
        } finally {
            // Popping in finally keeps the matrix stack balanced even when render throws.
            pose.method_22909();
        }
    }

    private static void finish(Cinematic current) {
        // Active is cleared only if it still holds this cinematic, so a late finish cannot drop a
        // newer one installed by play. stop runs in either case.
        if (active == current) {
            active = null;
        }
        current.stop();
    }

    private static boolean isBlockedByScreen(class_437 screen) {
        // Both of these screen types freeze ticking and suppress drawing.
        return screen instanceof class_434 || screen instanceof class_445;
    }
}
