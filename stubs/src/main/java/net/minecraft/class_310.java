// Stand-in for Minecraft 1.21.1 net.minecraft.client.MinecraftClient (intermediary class_310): only what Teldaza and
// the launcher call. The launcher builds one, sets world and player, and ticks it (firing Fabric's client tick
// events around tick()).
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_309 keyboard = new class_309(this);
    /** 1280x720 with the GUI scale option at 2: 640x360 GUI pixels. */
    private final class_1041 window = new class_1041(1280, 720, 2.0);
    private final class_1144 soundManager = new class_1144();
    private final class_340 debugHud = new class_340();
    private final class_276 framebuffer = new class_276("minecraft:main");
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** On the client's thread the task runs now; from another thread it waits for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** One client tick: queued tasks, the open screen (or, with none, the perspective key), the player, then sounds. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        if (field_1755 != null) {
            field_1755.method_25393();
        } else {
            while (field_1690.togglePerspectiveKey.method_1436()) {
                field_1690.perspective = (field_1690.perspective + 1) % 3;
            }
        }
        if (field_1724 != null) {
            field_1724.tick();
        }
        soundManager.tick();
    }

    public boolean method_1493() {
        return field_1755 != null && field_1755.method_25421();
    }

    /** Opens screen (built anew at the window's GUI size), or closes the open one with null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    /** The camera always follows the local player here. */
    public class_1297 method_1560() {
        return field_1724;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_340 method_53526() {
        return debugHud;
    }
}
