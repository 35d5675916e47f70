// The launcher's server: one server with its three worlds, driven by console actions. Does the game's part
// around the mod: fires the Fabric server events, carries payloads through their codecs, prints what
// each player receives ("[Alice] ...") and the console's feedback ("[console] ...").
package launcher;

import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1510;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4836;
import net.minecraft.class_4838;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public final class ServerHost {
    /** The few vanilla texts the server stand-ins send, as the game's English shows them. */
    private static final Map<String, String> VANILLA = Map.of("chat.type.admin", "[%s: %s]");
    private static final Function<String, String> TRANSLATIONS = VANILLA::get;
    private static MinecraftServer server;

    private ServerHost() { }


    /** Builds the server, registers the server's console actions and fires the server-started event. */
    public static void start() {
        server = new MinecraftServer();
        server.deathListener = (entity, source) -> ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source);
        ServerPlayNetworking.sendHook = ServerHost::send;
        // Fabric's own event passes each handler a registry access and a registration environment;
        // here both arguments are null, so a command handler that reads either one gets null.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandManager().getDispatcher(), null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        Host.action("/teldaza", args -> server.getCommandManager().execute(server.getCommandSource(), "/teldaza " + String.join(" ", args)));
        // The chat box sends a command trimmed, its spaces collapsed.
        Host.action("run", args -> server.getCommandManager().execute(source(player(args, 2, "run <name> <command>")),
                String.join(" ", List.of(args).subList(1, args.length))));
        Host.action("suggest", args -> suggest(player(args, 2, "suggest <name> <partial command>"), Host.rest(1)));
        Host.action("join", args -> join(words(args, 1, "join <name>")[0]));
        Host.action("leave", args -> leave(player(args, 1, "leave <name>")));
        Host.action("op", args -> {
            class_3222 player = player(args, 1, "op <name>");
            player.permissionLevel = 4;
            server.method_43496(class_2561.method_43470("Made " + name(player) + " a server operator"));
        });
        Host.action("tick", args -> tick(Integer.parseInt(words(args, 1, "tick <count>")[0])));
        Host.action("chat", args -> chat(player(args, 2, "chat <name> <text>"), String.join(" ", List.of(args).subList(1, args.length))));
        Host.action("die", args -> {
            class_3222 player = player(args, 1, "die <name>");
            if (!player.method_5805()) throw new Host.Refusal(name(player) + " is already dead");
            player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
        });
        Host.action("respawn", args -> respawn(player(args, 1, "respawn <name>")));
        Host.action("dragon-dies", args -> {
            class_1510 dragon = new class_1510(server.method_3847(class_1937.field_25181));
            dragon.method_5643(dragon.method_48923().method_51847(), Float.MAX_VALUE);
        });
        Host.action("dimension", args -> {
            class_3222 player = player(args, 2, "dimension <name> <overworld|the_nether|the_end>");
            class_3218 world = world(args[1]);
            var spawn = world.method_8401().method_56126();
            player.method_14251(world, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, player.method_36454(), 0.0F);
        });
        Host.action("move", args -> {
            class_3222 player = player(args, 4, "move <name> <x> <y> <z>");
            player.method_14251((class_3218) player.method_37908(), Double.parseDouble(args[1]), Double.parseDouble(args[2]),
                    Double.parseDouble(args[3]), player.method_36454(), 0.0F);
        });
        Host.action("give", args -> give(player(args, 3, "give <name> <hand|offhand|head> <item|air> [count]"), args));
        Host.action("use", args -> {
            class_3222 player = player(args, 1, "use <name> [offhand]");
            class_1268 hand = args.length > 1 && args[1].equals("offhand") ? class_1268.field_5810 : class_1268.field_5808;
            ClientHost.use(player, hand);
            String used = player.method_5998(hand).toString();
            Host.println(name(player) + " uses " + used + ": " + player.useItem(hand).result());
        });
        Host.action("stop", args -> player(args, 1, "stop <name>").stopUsingItem());
        Host.action("creative-tab", args -> creativeTabs());
        Host.action("barter", args -> barter(player(args, 1, "barter <name>")));
        Host.action("objective", args -> {
            String name = words(args, 1, "objective <name>")[0];
            if (server.method_3845().method_1170(name) != null) throw new Host.Refusal("An objective already exists by that name");
            server.method_3845().addObjective(name);
            server.method_43496(class_2561.method_43470("Created new objective [" + name + "]"));
        });
        Host.action("tag", args -> tag(player(args, 3, "tag <name> <add|remove> <tag>"), args[1], args[2]));
        Host.action("show", args -> show(args.length == 0 ? null : player(args, 1, "show [name]")));
    }

    /** The running server (for the other hosts). */
    public static MinecraftServer server() {
        return server;
    }

    /** End of input: the server stops. */
    public static void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        VoiceHost.serverStopped();
        flush();
    }

    /** Prints and clears what the console and each player received since the last flush. */
    public static void flush() {
        print("console", server.messages);
        for (class_3222 player : server.method_3760().method_14571()) print(name(player), player.messages);
    }

    private static void print(String who, List<class_2561> messages) {
        for (class_2561 message : messages) {
            for (String line : message.getString(TRANSLATIONS).split("\n")) Host.println("[" + who + "] " + line);
        }
        messages.clear();
    }

    /** The network: encoded with the payload's codec, decoded on the client's side, then delivered or printed. */
    private static void send(class_3222 player, class_8710 payload) {
        flush();
        class_9129 buf = new class_9129(Unpooled.buffer());
        PayloadTypeRegistry.playS2C().encode(buf, payload);
        class_8710 received = PayloadTypeRegistry.playS2C().decode(payload.method_56479(), buf);
        if (buf.readableBytes() != 0) Host.println("! " + buf.readableBytes() + " bytes left unread in " + payload.method_56479().id());
        if (ClientHost.isLocal(player)) ClientHost.receive(received);
        else Host.println("[net -> " + name(player) + "] " + describe(received));
    }

    /** A payload as "Name{field=value, ...}"; maps are sorted by key. */
    private static String describe(Object value) {
        if (value instanceof Record record) {
            StringBuilder out = new StringBuilder(record.getClass().getSimpleName()).append('{');
            RecordComponent[] components = record.getClass().getRecordComponents();
            for (int i = 0; i < components.length; i++) {
                try {
                    out.append(i > 0 ? ", " : "").append(components[i].getName()).append('=')
                            .append(describe(components[i].getAccessor().invoke(record)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return out.append('}').toString();
        }
        if (value instanceof List<?> list) return list.stream().map(ServerHost::describe).toList().toString();
        if (value instanceof Map<?, ?> map) return new TreeMap<>(map).toString();
        return String.valueOf(value);
    }

    /** A player's command source: the player is the entity and gets the feedback, at its operator level. */
    private static class_2168 source(class_3222 player) {
        return new class_2168(player, server, player, player.permissionLevel);
    }

    /** What the chat box offers a player for the word being typed. */
    private static void suggest(class_3222 player, String typed) throws CommandSyntaxException {
        CommandDispatcher<class_2168> dispatcher = server.getCommandManager().getDispatcher();
        String line = typed.startsWith("/") ? typed.substring(1) : typed;
        List<String> completions = dispatcher.getCompletionSuggestions(dispatcher.parse(line, source(player))).join().getList();
        Host.println(name(player) + " completes \"" + typed + "\": " + (completions.isEmpty() ? "nothing" : String.join(", ", completions)));
    }

    private static void join(String name) {
        if (find(name) != null) throw new Host.Refusal(name + " is already online");
        // Offline-mode servers derive a player's UUID from the name, so a player keeps it across joins.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(server, server.method_30002(), new GameProfile(id, name));
        server.method_3760().add(player);
        ClientHost.onPlayerJoined(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() { }, server);
    }

    private static void leave(class_3222 player) {
        flush();
        ClientHost.onPlayerLeft(player);
        server.method_3760().remove(player);
        VoiceHost.playerLeft(player);
    }

    private static void respawn(class_3222 old) {
        if (old.method_5805()) throw new Host.Refusal(name(old) + " is not dead");
        flush();
        class_3222 player = server.method_3760().respawn(old);
        ClientHost.onPlayerLeft(old);
        ClientHost.onPlayerJoined(player);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, false);
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            flush();
            ClientHost.tick();
        }
    }

    /** A true answer from the chat event lets the plain line go to everyone. */
    private static void chat(class_3222 sender, String text) {
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(new class_7471(text), sender, new class_2556.class_7602())) {
            server.method_3760().method_43514(class_2561.method_43470("<" + name(sender) + "> " + text), false);
        }
    }

    private static void give(class_3222 player, String[] args) {
        String id = args[2].contains(":") ? args[2] : "minecraft:" + args[2];
        class_1792 item = class_7923.field_41178.get(class_2960.method_60655(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1)));
        // "air" empties the slot.
        if (item == null && !id.equals("minecraft:air")) throw new Host.Refusal("unknown item " + id);
        class_1799 stack = item == null ? null : new class_1799(item, args.length > 3 ? Integer.parseInt(args[3]) : 1);
        switch (args[1]) {
            case "hand" -> player.setStackInHand(class_1268.field_5808, stack);
            case "offhand" -> player.setStackInHand(class_1268.field_5810, stack);
            case "head" -> player.equipStack(class_1304.field_6169, stack);
            default -> throw new Host.Refusal("slot must be hand, offhand or head");
        }
    }

    /** Each creative tab's entries, as the tab's entries event fills them. */
    private static void creativeTabs() {
        for (class_2960 id : class_7923.field_44687.ids()) {
            FabricItemGroupEntries entries = new FabricItemGroupEntries();
            ItemGroupEvents.modifyEntriesEvent(class_5321.method_29179(class_7924.field_44688, id)).invoker().modifyEntries(entries);
            class_1761 tab = class_7923.field_44687.get(id);
            Host.println("tab " + id + ": " + tab.getDisplayName().getString() + ", icon " + tab.getIcon());
            for (class_1799 stack : entries.getDisplayStacks()) Host.println("tab " + id + " entry " + stack);
        }
    }

    /** A piglin next to the player takes gold and gives its loot to the player. */
    private static void barter(class_3222 player) {
        List<class_1799> loot = class_4838.barter(new class_4836(player.method_37908()));
        player.inventory.addAll(loot);
        Host.println(name(player) + " gets from the piglin: " + (loot.isEmpty() ? "nothing" : loot.stream().map(String::valueOf).toList()));
    }

    private static void tag(class_3222 player, String action, String tag) {
        switch (action) {
            case "add" -> {
                if (!player.method_5780(tag)) throw new Host.Refusal("Nothing changed. The player already has that tag");
                server.method_43496(class_2561.method_43470("Added tag '" + tag + "' to " + name(player)));
            }
            case "remove" -> {
                if (!player.method_5738(tag)) throw new Host.Refusal("Nothing changed. The player doesn't have that tag");
                server.method_43496(class_2561.method_43470("Removed tag '" + tag + "' from " + name(player)));
            }
            default -> throw new Host.Refusal("tag <name> <add|remove> <tag>");
        }
    }

    /** The worlds (time, dragon fight), or one player's state, one fact a line. */
    private static void show(class_3222 player) {
        if (player == null) {
            for (class_3218 world : server.method_3738()) {
                Host.println("world " + world.method_27983().method_29177() + ": time " + world.method_8532()
                        + (world.method_29198() != null ? ", dragon killed " + world.method_29198().method_12536() : ""));
            }
            return;
        }
        String name = name(player);
        Host.println(String.format(Locale.ROOT, "%s: %s, %s, op %d, %s %.2f %.2f %.2f", name, player.field_13974.method_14257(),
                player.method_5805() ? "alive" : "dead", player.permissionLevel, player.method_37908().method_27983().method_29177(),
                player.method_23317(), player.method_23318(), player.method_23321()));
        Host.println(name + " main hand: " + player.method_6047() + ", off hand: " + player.method_6079() + ", head: " + player.method_6118(class_1304.field_6169));
        if (player.method_6115()) Host.println(name + " using: " + player.method_6030() + ", " + player.useTicksLeft() + " ticks left");
        Host.println(name + " cooldowns: " + player.method_7357() + ", tags: " + player.method_5752() + ", inventory: " + player.inventory);
        Host.println(name + " " + player.method_5996(class_5134.field_23719));
        Host.println(name + " " + player.method_5996(class_5134.field_23728));
    }

    private static class_3218 world(String name) {
        for (class_3218 world : server.method_3738()) {
            class_2960 id = world.method_27983().method_29177();
            if (id.toString().equals(name) || id.getPath().equals(name)) return world;
        }
        throw new Host.Refusal("no world " + name);
    }

    private static String[] words(String[] args, int count, String usage) {
        if (args.length < count) throw new Host.Refusal("usage: " + usage);
        return args;
    }

    private static class_3222 player(String[] args, int count, String usage) {
        class_3222 player = find(words(args, count, usage)[0]);
        if (player == null) throw new Host.Refusal("no player " + args[0]);
        return player;
    }

    private static class_3222 find(String name) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (name(player).equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    private static String name(class_3222 player) {
        return player.method_7334().getName();
    }
}
