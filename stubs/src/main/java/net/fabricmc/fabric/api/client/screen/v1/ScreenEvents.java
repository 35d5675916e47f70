// Stand-in for Fabric API's ScreenEvents: AFTER_INIT for every screen, and afterRender(screen), an event per
// screen. class_437 fires AFTER_INIT and, before each (re)init of a screen, calls clearScreenEvents(screen), since a
// screen's own events are reset whenever it is initialised; the launcher's frame fires afterRender.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, scaledWidth, scaledHeight) -> {
        for (AfterInit listener : listeners) listener.afterInit(client, screen, scaledWidth, scaledHeight);
    });

    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public static synchronized Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (s, drawContext, mouseX, mouseY, tickDelta) -> {
            for (AfterRender listener : listeners) listener.afterRender(s, drawContext, mouseX, mouseY, tickDelta);
        }));
    }

    /** For class_437: drops the screen's own events, before it is initialised again. */
    public static synchronized void clearScreenEvents(class_437 screen) {
        AFTER_RENDER.remove(screen);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
