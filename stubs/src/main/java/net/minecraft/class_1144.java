// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.SoundManager (intermediary class_1144): only what Teldaza
// and the client call. Opens OpenAL Soft's loopback device (mono, float, 48 kHz; it has EFX like any OpenAL Soft
// device); each client tick mixes a tick's worth (1/20 s) as a sound card would play it, and the launcher asks for
// the next 20 ms to measure what is heard. A sound plays when its id is an event of its namespace's sounds.json: on
// a channel (class_4224) holding a real OpenAL source, its volume set, then started. The sound files (vanilla's) are
// not here, so each plays one second of a test signal, a 300 Hz plus a 4 kHz sine, and ends after 20 client ticks.
// played keeps every sound started, in order; the launcher prints and clears it.
package net.minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.SOFTLoopback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1144 {
    private static final Logger LOGGER = LoggerFactory.getLogger("SoundManager");
    private static final int SOUND_TICKS = 20;
    public final List<class_1113> played = new ArrayList<>();
    private final List<Channel> channels = new ArrayList<>();
    private final Map<String, Set<String>> events = new HashMap<>();
    /** The loopback device's rate; the launcher's level split (VoiceHost.levels) assumes it too. */
    private static final int RATE = 48_000;
    private final long device;
    private final int signal;
    private int ticks;

    /** A client made earlier in this process (an earlier host run) lets go of its device first. */
    class_1144() {
        long previous = ALC10.alcGetCurrentContext();
        if (previous != 0L) {
            long old = ALC10.alcGetContextsDevice(previous);
            ALC10.alcMakeContextCurrent(0L);
            ALC10.alcDestroyContext(previous);
            ALC10.alcCloseDevice(old);
        }
        device = SOFTLoopback.alcLoopbackOpenDeviceSOFT((ByteBuffer) null);
        if (device == 0L) throw new IllegalStateException("OpenAL Soft has no loopback device");
        ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, new int[] {SOFTLoopback.ALC_FORMAT_CHANNELS_SOFT,
                SOFTLoopback.ALC_MONO_SOFT, SOFTLoopback.ALC_FORMAT_TYPE_SOFT, SOFTLoopback.ALC_FLOAT_SOFT, ALC10.ALC_FREQUENCY, RATE, 0}));
        AL.createCapabilities(ALC.createCapabilities(device));
        short[] samples = new short[RATE];
        for (int i = 0; i < RATE; i++) {
            samples[i] = (short) Math.round(4000 * (Math.sin(2 * Math.PI * 300 * i / RATE) + Math.sin(2 * Math.PI * 4000 * i / RATE)));
        }
        signal = AL10.alGenBuffers();
        AL10.alBufferData(signal, AL10.AL_FORMAT_MONO16, samples, RATE);
    }

    public void method_4873(class_1113 sound) {
        class_2960 id = ((class_1109) sound).id;
        if (!events(id.getNamespace()).contains(id.getPath())) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", id);
            return;
        }
        class_4224 source = class_4224.create();
        if (source == null) {
            LOGGER.warn("Failed to create new sound handle");
            return;
        }
        source.setBuffer(signal);
        source.method_19647(((class_1109) sound).volume);
        source.method_19650();
        channels.add(new Channel(source, sound, ticks + SOUND_TICKS));
        played.add(sound);
    }

    /** Ends the sounds whose time is up, then plays one tick of the mix. */
    void tick() {
        ticks++;
        channels.removeIf(channel -> {
            if (channel.end > ticks) return false;
            channel.source.close();
            return true;
        });
        SOFTLoopback.alcRenderSamplesSOFT(device, new float[RATE / 20], RATE / 20);
    }

    /** For the launcher: each sound still playing and its source. */
    public List<String> playing() {
        List<String> lines = new ArrayList<>();
        for (Channel channel : channels) lines.add(((class_1109) channel.sound).id + " on " + channel.source);
        return lines;
    }

    /** For the launcher: the next samples of the mix, what the listener hears (mono at 48 kHz), as 16 bit. */
    public short[] heard(int count) {
        float[] mix = new float[count];
        SOFTLoopback.alcRenderSamplesSOFT(device, mix, count);
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) samples[i] = (short) Math.max(-32768, Math.min(32767, Math.round(mix[i] * 32768)));
        return samples;
    }

    /** The event names of assets/namespace/sounds.json on the class path (none if it has no such file). */
    private Set<String> events(String namespace) {
        return events.computeIfAbsent(namespace, ns -> {
            try (InputStream in = class_1144.class.getClassLoader().getResourceAsStream("assets/" + ns + "/sounds.json")) {
                if (in == null) return Set.of();
                return Set.copyOf(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().keySet());
            } catch (Exception e) {
                LOGGER.warn("Invalid sounds.json in namespace {}", ns, e);
                return Set.of();
            }
        });
    }

    private record Channel(class_4224 source, class_1113 sound, int end) {
    }
}
