// Stand-in for Minecraft 1.21.1 net.minecraft.server.MinecraftServer: only what Teldaza and the launcher call.
package net.minecraft.server;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

/** Three worlds (overworld, the_nether, the_end), the players, the scoreboard, the commands, the console. */
public class MinecraftServer implements class_2165, Executor {
    /** Lines sent to the console (broadcasts, console command feedback and errors); the host reads and clears it. */
    public final List<class_2561> messages = new ArrayList<>();
    /** Told of each living entity's death in one of this server's worlds; the host sets it. */
    public BiConsumer<class_1309, class_1282> deathListener = (entity, source) -> { };
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2995 scoreboard = new class_2995();
    private final class_2170 commandManager = new class_2170();

    public MinecraftServer() {
        class_5321<class_2378<class_1937>> dimension = class_5321.ofRegistry(class_2960.method_60655("minecraft", "dimension"));
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179));
        class_5321<class_1937> nether = class_5321.method_29179(dimension, class_2960.method_60655("minecraft", "the_nether"));
        worlds.put(nether, new class_3218(this, nether));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181));
    }

    /** Runs the task now, on the calling thread. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    public Iterable<class_3218> method_3738() {
        return Collections.unmodifiableCollection(worlds.values());
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2995 method_3845() {
        return scoreboard;
    }

    public class_2170 getCommandManager() {
        return commandManager;
    }

    /** The operator console (level 4), answering to this server's messages. */
    public class_2168 getCommandSource() {
        return new class_2168(this, this, null, 4);
    }

    @Override
    public void method_43496(class_2561 message) {
        messages.add(message);
    }

    /** One game tick: each world, then each player. The host fires the end-of-tick event after. */
    public void tick() {
        worlds.values().forEach(class_3218::tick);
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) player.tick();
    }
}
