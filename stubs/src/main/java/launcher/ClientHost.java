// The launcher's client: one game client whose local player is the first player to join. Does the game's part
// around the mod: keeps the client's copy of the players in step with the server, runs the client ticks, carries
// the client's payloads to the server through their codecs, takes the console's keys, clicks and typing, and
// prints a frame and the client's state, one fact a line.
package launcher;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_3222;
import net.minecraft.class_3887;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_434;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5134;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.openal.EXTEfx;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

public final class ClientHost {
    private static final String[] PERSPECTIVES = {"first person", "third person back", "third person front"};
    /** The world picture the host draws before the HUD (there is no world renderer): stripes this many pixels wide. */
    private static final int STRIPE = 4;
    private static class_310 client;
    private static class_1007 playerRenderer;
    /** The local player's server player, while connected. */
    private static class_3222 local;
    private static final Map<UUID, class_742> others = new LinkedHashMap<>();
    private static double mouseX;
    private static double mouseY;

    private ClientHost() { }


    /** Starts the client (window, sound, language, renderers) and registers the client's console actions. */
    public static void install() {
        net.minecraft.class_1074.setLanguage(language());
        client = new class_310();
        // The game builds its entity renderers on resource load; Fabric then adds the mods' feature renderers.
        playerRenderer = new class_1007(new class_5617.class_5618(client.field_1772));
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(class_1299.field_6097, playerRenderer,
                new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                    @Override
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) {
                        playerRenderer.addFeature((class_3887) feature);
                    }
                }, new class_5617.class_5618(client.field_1772));
        ClientPlayNetworking.sendHook = ClientHost::send;

        Host.action("key", ClientHost::key);
        Host.action("click", args -> {
            class_437 screen = screen(args, 2, "click <x> <y>");
            mouseX = Double.parseDouble(args[0]);
            mouseY = Double.parseDouble(args[1]);
            if (!screen.mouseClicked(mouseX, mouseY, 0)) Host.println("! nothing takes a click at " + args[0] + " " + args[1]);
        });
        Host.action("drag", args -> {
            class_437 screen = screen(args, 2, "drag <x> <y>");
            double x = Double.parseDouble(args[0]);
            double y = Double.parseDouble(args[1]);
            boolean taken = screen.mouseDragged(x, y, 0, x - mouseX, y - mouseY);
            mouseX = x;
            mouseY = y;
            if (!taken) Host.println("! nothing takes a drag to " + args[0] + " " + args[1]);
        });
        Host.action("type", args -> {
            class_437 screen = screen(args, 1, "type <text>");
            for (char c : String.join(" ", args).toCharArray()) screen.charTyped(c, 0);
        });
        Host.action("frame", args -> frame());
        Host.action("client-state", args -> state());
    }

    /** A player joined the server; the first one (while the client is not connected) becomes the local player. */
    public static void onPlayerJoined(class_3222 player) {
        // A respawn of the local player also comes here: the game then builds a new local player.
        if (local == null || isLocal(player)) {
            local = player;
            enter(player);
        }
        sync();
    }

    /** A player left the server (or was replaced on respawn). */
    public static void onPlayerLeft(class_3222 player) {
        UUID id = player.method_5667();
        class_3222 now = player.field_13995.method_3760().method_14602(id);
        if (now != null && now != player) return;
        if (!isLocal(player)) {
            if (others.remove(id) != null) client.field_1687.method_18456().removeIf(other -> other.method_5667().equals(id));
            return;
        }
        // The local player left: the client disconnects and goes back to its menus.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        local = null;
        others.clear();
        client.method_1507(null);
        client.field_1724 = null;
        client.field_1687 = null;
        Host.println("[client] disconnected");
    }

    /** True when this server player is the local client's player. */
    public static boolean isLocal(class_3222 player) {
        return local != null && local.method_5667().equals(player.method_5667());
    }

    /** A server-to-client payload for the local player, already decoded from the buffer. */
    public static void receive(class_8710 payload) {
        if (!ClientPlayNetworking.receive(payload, () -> client)) Host.println("! the client has no receiver for " + payload.method_56479().id());
    }

    /** The local player uses the item in that hand: the client runs the item's use on its world, before the server does. */
    public static void use(class_3222 player, class_1268 hand) {
        if (!isLocal(player) || client.field_1724 == null) return;
        sync();
        class_1799 stack = client.field_1724.method_5998(hand);
        Host.println("[client] uses " + stack + ": " + client.field_1724.useItem(hand).result());
    }

    /** One client tick, run after each server tick. */
    public static void tick() {
        sync();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        client.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** The client world and local player for the server player's dimension; the terrain screen shows until it loads. */
    private static void enter(class_3222 player) {
        class_638 world = new class_638(player.method_37908().method_27983());
        client.field_1687 = world;
        client.field_1724 = new class_746(world, player.method_7334());
        others.clear();
        client.method_1507(new class_434(() -> client.field_1687 != null));
    }

    /**
     * What the server's packets tell the client: the players in its dimension, their hands and head slot (a slot is sent
     * again when it changed), and for the local player its operator level, attributes, item cooldowns and whether it is still using an item.
     */
    private static void sync() {
        if (local == null) return;
        if (!local.method_37908().method_27983().equals(client.field_1687.method_27983())) enter(local);
        class_638 world = client.field_1687;
        Map<UUID, class_742> seen = new LinkedHashMap<>();
        for (class_3222 player : local.field_13995.method_3760().method_14571()) {
            if (player == local || !player.method_37908().method_27983().equals(world.method_27983())) continue;
            class_742 copy = others.get(player.method_5667());
            if (copy == null) copy = new class_742(world, player.method_7334()) { };
            seen.put(player.method_5667(), copy);
            copyEntity(player, copy);
        }
        others.clear();
        others.putAll(seen);
        world.method_18456().clear();
        world.method_18456().add(client.field_1724);
        world.method_18456().addAll(others.values());
        class_746 self = client.field_1724;
        copyEntity(local, self);
        self.method_5996(class_5134.field_23719).syncFrom(local.method_5996(class_5134.field_23719));
        self.method_5996(class_5134.field_23728).syncFrom(local.method_5996(class_5134.field_23728));
        self.method_7357().syncFrom(local.method_7357());
        if (self.method_6115() && !local.method_6115()) self.method_6021();
    }

    private static void copyEntity(class_3222 from, class_1657 to) {
        to.permissionLevel = from.permissionLevel;
        to.invisible = from.invisible;
        for (class_1268 hand : class_1268.values()) {
            if (changed(from.method_5998(hand), to.method_5998(hand))) to.setStackInHand(hand, from.method_5998(hand).copy());
        }
        if (changed(from.method_6118(class_1304.field_6169), to.method_6118(class_1304.field_6169))) {
            to.equipStack(class_1304.field_6169, from.method_6118(class_1304.field_6169).copy());
        }
    }

    /** The stand-in stack shows item, count, damage and components in its text. */
    private static boolean changed(class_1799 server, class_1799 client) {
        return !server.toString().equals(client.toString());
    }

    /** ClientPlayNetworking.send: through the codec, then to the server's receiver as the local player's packet. */
    private static void send(class_8710 payload) {
        class_3222 player = local;
        if (player == null) throw new IllegalStateException("the client is not connected to a server");
        class_9129 buf = new class_9129(Unpooled.buffer());
        PayloadTypeRegistry.playC2S().encode(buf, payload);
        class_8710 received = PayloadTypeRegistry.playC2S().decode(payload.method_56479(), buf);
        if (buf.readableBytes() != 0) Host.println("! " + buf.readableBytes() + " bytes left unread in " + payload.method_56479().id());
        Host.println("[net <- " + player.method_7334().getName() + "] " + received);
        ServerPlayNetworking.receive(received, new ServerPlayNetworking.Context() {
            @Override
            public class_3222 player() {
                return player;
            }

            @Override
            public MinecraftServer server() {
                return player.field_13995;
            }
        });
    }

    /** key <name> [down|up]: a GLFW key name (O, F3, F5, ESCAPE, W...); without down or up, pressed and released. */
    private static void key(String[] args) {
        if (args.length < 1 || args.length > 1 && !args[1].equals("down") && !args[1].equals("up")) throw new Host.Refusal("usage: key <name> [down|up]");
        int key;
        try {
            key = GLFW.class.getField("GLFW_KEY_" + args[0].toUpperCase(Locale.ROOT)).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new Host.Refusal("no key " + args[0]);
        }
        String mode = args.length > 1 ? args[1] : "press";
        if (!mode.equals("up")) client.keyboard.key(key, GLFW.GLFW_PRESS);
        if (!mode.equals("down")) client.keyboard.key(key, GLFW.GLFW_RELEASE);
    }

    private static class_437 screen(String[] args, int count, String usage) {
        if (args.length < count) throw new Host.Refusal("usage: " + usage);
        if (client.field_1755 == null) throw new Host.Refusal("no screen is open");
        return client.field_1755;
    }

    /**
     * One frame as the game draws it: the world (here a striped picture) and the world-render-last event,
     * the HUD and its callbacks, the open screen and its after-render hooks, each draw printed; then what the frame's
     * pixels show of the HUD blur, the players the camera sees, and the sounds and particles since the last frame.
     */
    private static void frame() {
        var window = client.method_22683();
        int width = window.method_4489();
        int height = window.method_4506();
        Host.println(String.format(Locale.ROOT, "frame %dx%d, gui %dx%d", width, height, window.method_4486(), window.method_4502()));
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        GL11.glViewport(0, 0, width, height);
        boolean inWorld = client.field_1687 != null;
        if (inWorld) {
            drawStripes(width, height);
            WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext() { });
        }
        class_332 graphics = new class_332(client);
        if (inWorld) HudRenderCallback.EVENT.invoker().onHudRender(graphics, new net.minecraft.class_9779() { });
        int hudLines = graphics.drawn.size();
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25394(graphics, (int) mouseX, (int) mouseY, 0.0F);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        for (int i = 0; i < graphics.drawn.size(); i++) Host.println((i < hudLines ? "hud " : "screen ") + graphics.drawn.get(i));
        if (inWorld) Host.println(blurredRegion(width, height));
        int error = GL11.glGetError();
        if (error != GL11.GL_NO_ERROR) Host.println("! GL error " + error);
        if (inWorld) {
            for (class_742 player : client.field_1687.method_18456()) {
                if (player != client.field_1724 || client.field_1690.perspective != 0) drawPlayer(player);
            }
            Map<String, Integer> particles = new TreeMap<>();
            for (String particle : client.field_1687.particles) particles.merge(particle.split(" ")[0], 1, Integer::sum);
            particles.forEach((kind, count) -> Host.println("particles " + kind + " x" + count));
            client.field_1687.particles.clear();
        }
        client.method_1483().played.forEach(sound -> Host.println("sound " + sound));
        client.method_1483().played.clear();
    }

    /** Black and white vertical stripes over the whole frame, so a blur shows in the pixels read back. */
    private static void drawStripes(int width, int height) {
        GL11.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        for (int x = 0; x < width; x += 2 * STRIPE) {
            GL11.glScissor(x, 0, STRIPE, height);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /** The box of pixels (from the top left) that no longer show the stripes. */
    private static String blurredRegion(int width, int height) {
        ByteBuffer pixels = MemoryUtil.memAlloc(width * height);
        try {
            GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
            GL11.glReadPixels(0, 0, width, height, GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, pixels);
            int left = width;
            int right = -1;
            int top = height;
            int bottom = -1;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int expected = (x / STRIPE) % 2 == 0 ? 255 : 0;
                    if ((pixels.get(y * width + x) & 0xFF) == expected) continue;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, height - 1 - y);
                    bottom = Math.max(bottom, height - 1 - y);
                }
            }
            return right < 0 ? "pixels: world picture unchanged"
                    : String.format(Locale.ROOT, "pixels: changed in x %d-%d y %d-%d", left, right, top, bottom);
        } finally {
            MemoryUtil.memFree(pixels);
        }
    }

    /** The player renderer on one player, feet at the origin: arm angles, each layer's vertices, the text drawn in the world. */
    private static void drawPlayer(class_742 player) {
        String name = player.method_7334().getName();
        Map<class_1921, float[]> layers = new LinkedHashMap<>();
        playerRenderer.render(player, 0.0F, 0.0F, new class_4587(), layer -> (x, y, z, overlay, light) -> {
            float[] box = layers.computeIfAbsent(layer, ignored -> new float[] {0, Float.MAX_VALUE, -Float.MAX_VALUE,
                    Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE});
            box[0]++;
            box[1] = Math.min(box[1], x);
            box[2] = Math.max(box[2], x);
            box[3] = Math.min(box[3], y);
            box[4] = Math.max(box[4], y);
            box[5] = Math.min(box[5], z);
            box[6] = Math.max(box[6], z);
        }, 15728880);
        Host.println("player " + name + ": right arm " + angles(playerRenderer.getModel().field_3401) + ", left arm "
                + angles(playerRenderer.getModel().field_27433));
        layers.forEach((layer, b) -> Host.println(String.format(Locale.ROOT,
                "player %s draws %s: %d vertices, x %.2f..%.2f y %.2f..%.2f z %.2f..%.2f", name, layer, (int) b[0], b[1], b[2], b[3], b[4], b[5], b[6])));
        client.field_1772.drawnInWorld.forEach(text -> Host.println("player " + name + " " + text));
        client.field_1772.drawnInWorld.clear();
    }

    private static String angles(class_630 arm) {
        return String.format(Locale.ROOT, "pitch %.2f yaw %.2f roll %.2f", arm.field_3654, arm.field_3675, arm.field_3674);
    }

    /** Options, screens, camera, post effect, sounds and their filter, the local player's input and attributes. */
    private static void state() {
        class_746 self = client.field_1724;
        Host.println(self == null ? "client: not connected"
                : "client: " + self.method_7334().getName() + " in " + client.field_1687.method_27983().method_29177());
        Host.println("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
        var options = client.field_1690;
        Host.println("options: hudHidden " + options.field_1842 + ", fovEffectScale " + options.method_42454().method_41753()
                + ", subtitles " + options.method_42443().method_41753());
        Host.println("debug screen: " + (client.method_53526().method_53536() ? "shown" : "hidden"));
        Host.println("perspective: " + PERSPECTIVES[options.perspective]);
        Host.println("post effect: " + Objects.requireNonNullElse(client.field_1773.method_3183(), "none"));
        for (String sound : client.method_1483().playing()) Host.println("playing: " + sound);
        // The next 20 ms the listener hears, from the sound device's mix.
        short[] heard = client.method_1483().heard(960);
        boolean silent = true;
        for (short sample : heard) silent &= sample == 0;
        Host.println("heard: " + (silent ? "nothing" : VoiceHost.levels(heard)));
        // OpenAL cannot say which filter a source holds (a source copies it), so the filters themselves are shown.
        for (int id = 1; id <= 64; id++) {
            if (!EXTEfx.alIsFilter(id) || EXTEfx.alGetFilteri(id, EXTEfx.AL_FILTER_TYPE) != EXTEfx.AL_FILTER_LOWPASS) continue;
            Host.println(String.format(Locale.ROOT, "low-pass filter %d: gain %.3f, gainhf %.3f", id,
                    EXTEfx.alGetFilterf(id, EXTEfx.AL_LOWPASS_GAIN), EXTEfx.alGetFilterf(id, EXTEfx.AL_LOWPASS_GAINHF)));
        }
        if (self == null) return;
        Host.println(String.format(Locale.ROOT, "input: forward %.2f, sideways %.2f%s", self.movementForward, self.movementSideways,
                self.method_6115() ? ", using " + self.method_6030() : ""));
        Host.println("operator level: " + self.permissionLevel);
        Host.println("attribute " + self.method_5996(class_5134.field_23719));
        Host.println("attribute " + self.method_5996(class_5134.field_23728));
    }

    /** The vanilla and the mod's en_us translations, as the game's resource load gives them. */
    private static Map<String, String> language() {
        Map<String, String> translations = new HashMap<>();
        String modId = json("fabric.mod.json").get("id").getAsString();
        for (String namespace : List.of("minecraft", modId)) {
            json("assets/" + namespace + "/lang/en_us.json").entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
        }
        return translations;
    }

    private static JsonObject json(String path) {
        try (InputStream in = ClientHost.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("missing " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
