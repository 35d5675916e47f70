/*
 * Base for a timed client-side cinematic. The director calls tick once per client tick, which
 * increments an age counter and passes it to onTick. render is called every frame with a partial
 * tick, and time() combines the two for smooth interpolation. Subclasses decide when they are
 * finished and may override hooks for state changes, stopping, HUD or role hiding, and drawing
 * over screens.
 */
package teldaza.client.cinematic;

import teldaza.game.GameState;
import teldaza.network.CinematicPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
abstract class Cinematic {
    private final CinematicPayload payload;
    private int age;

    Cinematic(CinematicPayload payload) {
        this.payload = payload;
    }

    final void tick(class_310 minecraft) {
        // Age is incremented first, so the first onTick sees 1.
        age++;
        onTick(minecraft, age);
    }

    protected final CinematicPayload payload() {
        return payload;
    }

    protected final int age() {
        return age;
    }

    protected final float time(float partialTick) {
        return age + partialTick;
    }

    protected abstract void onTick(class_310 minecraft, int age);

    abstract void render(class_332 graphics, class_327 font, float partialTick);

    abstract boolean isFinished();

    void onStateChanged(GameState previous, GameState next) {
    }

    void stop() {
    }

    boolean hidesHud() {
        return true;
    }

    boolean hidesRoles() {
        return false;
    }

    boolean rendersAboveScreens() {
        return false;
    }
}
