/*
 * Turns each incoming Opus frame into a muffled one by decoding it, running a four-stage low-pass
 * over the samples, scaling them and encoding the result again. A concurrent map gives every
 * sender, receiver and channel triple its own decoder, encoder, filter memory and small cache of
 * recent outputs, all created on first use. Calls for one stream are serialized by synchronizing
 * on its state, and frames must arrive in consecutive sequence order for the codec and filter
 * memory to carry over. When processing throws, the failing stream is removed and closed so its
 * next frame starts fresh, and closePlayer and close drop streams the same way.
 */
package teldaza.voice;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Low-pass filters voice streams, keeping separate codec and filter state per sender, receiver and channel.
 */
final class MuffledAudioProcessor {
    /**
     * The filter coefficient alpha is derived from this rate, so the cutoff in hertz only holds
     * for 48 kHz samples.
     */
    private static final double SAMPLE_RATE = 48_000.0D;
    /**
     * Number of chained one-pole sections, and so the length of previousSamples; more stages give
     * a steeper roll-off above the cutoff.
     */
    private static final int FILTER_STAGES = 4;
    /**
     * At most this many recent encoded frames are kept per stream to answer a repeated sequence
     * number.
     */
    private static final int FRAME_CACHE_SIZE = 8;

    private final VoicechatApi api;
    private final ConcurrentMap<StreamKey, StreamState> streams = new ConcurrentHashMap<>();

    MuffledAudioProcessor(VoicechatApi api) {
        this.api = api;
    }

    /**
     * An empty payload is returned as is and creates no stream; otherwise computeIfAbsent makes
     * concurrent first calls for one key share a single state with one decoder and encoder.
     */
    byte[] muffle(UUID sender, UUID receiver, UUID channelId, long sequenceNumber, byte[] originalOpus, double cutoffHz, double gain) {
        if (originalOpus.length == 0) {
            return originalOpus;
        }

        StreamKey key = new StreamKey(sender, receiver, channelId);
        StreamState state = this.streams.computeIfAbsent(
                key,
                ignored -> new StreamState(this.api.createDecoder(), this.api.createEncoder())
        );

        try {
            return state.process(sequenceNumber, originalOpus, cutoffHz, gain);
        } catch (RuntimeException exception) {
            // The two-argument remove succeeds only while the map still holds this very state, so
            // exactly one caller removes and closes it; the exception is then rethrown.
            if (this.streams.remove(key, state)) {
                state.close();
            }
            throw exception;
        }
    }

    /**
     * Closes and drops the streams a player sends or receives, once that player has left.
     */
    void closePlayer(UUID player) {
        for (StreamKey key : this.streams.keySet()) {
            if (player.equals(key.sender()) || player.equals(key.receiver())) {
                StreamState state = this.streams.remove(key);
                if (state != null) {
                    state.close();
                }
            }
        }
    }

    void close() {
        // Each state is closed as it is removed, so one added meanwhile is not dropped unclosed.
        for (StreamKey key : this.streams.keySet()) {
            StreamState state = this.streams.remove(key);
            if (state != null) {
                state.close();
            }
        }
    }

    private record StreamKey(UUID sender, UUID receiver, UUID channelId) {
    }

    private static final class StreamState {
        private final OpusDecoder decoder;
        private final OpusEncoder encoder;
        private final double[] previousSamples = new double[FILTER_STAGES];
        /**
         * Insertion order makes the first key the oldest cached frame, which the eviction loop in
         * process relies on.
         */
        private final LinkedHashMap<Long, byte[]> encodedFrames = new LinkedHashMap<>();
        /**
         * Long.MIN_VALUE marks that no frame has been handled since creation or the last reset, so
         * the gap check is skipped for the next frame.
         */
        private long lastSequenceNumber = Long.MIN_VALUE;
        private boolean closed;

        private StreamState(OpusDecoder decoder, OpusEncoder encoder) {
            this.decoder = decoder;
            this.encoder = encoder;
        }

        private synchronized byte[] process(long sequenceNumber, byte[] originalOpus, double cutoffHz, double gain) {
            if (this.closed) {
                throw new IllegalStateException("The muffled audio stream is closed");
            }

            // A sequence number still cached returns the same bytes without decoding again or
            // moving the filter state forward.
            byte[] encodedFrame = this.encodedFrames.get(sequenceNumber);
            if (encodedFrame != null) {
                return encodedFrame;
            }

            // A gap in the sequence restarts the codec and filter state.
            if (this.lastSequenceNumber != Long.MIN_VALUE && sequenceNumber != this.lastSequenceNumber + 1L) {
                // E.g. after frame 10, frame 11 continues the stream, while 13 or 9 resets it; the
                // reset also empties the cache.
                this.reset();
            }

            short[] samples = this.decoder.decode(originalOpus);
            this.applyLowPass(samples, cutoffHz, gain);
            byte[] muffledOpus = this.encoder.encode(samples);

            this.lastSequenceNumber = sequenceNumber;
            this.encodedFrames.put(sequenceNumber, muffledOpus);
            // With eight entries allowed, adding a ninth sequence number evicts the oldest one.
            while (this.encodedFrames.size() > FRAME_CACHE_SIZE) {
                Long oldestSequence = this.encodedFrames.keySet().iterator().next();
                this.encodedFrames.remove(oldestSequence);
            }
            return muffledOpus;
        }

        private void applyLowPass(short[] samples, double cutoffHz, double gain) {
            // The cutoff is clamped to 100..20000 Hz and the gain to 0..1, so out-of-range
            // treatment values cannot produce an unstable filter or amplify the audio.
            double cutoff = Math.max(100.0D, Math.min(20_000.0D, cutoffHz));
            // E.g. a 1000 Hz cutoff gives 2π·1000/48000 ≈ 0.131, exp(-0.131) ≈ 0.877 and alpha ≈
            // 0.123.
            double alpha = 1.0D - Math.exp(-2.0D * Math.PI * cutoff / SAMPLE_RATE);
            double outputGain = Math.max(0.0D, Math.min(1.0D, gain));

            for (int index = 0; index < samples.length; index++) {
                double filtered = samples[index];
                for (int stage = 0; stage < FILTER_STAGES; stage++) {
                    // Each stage moves its memory a fraction alpha toward its input and passes
                    // that memory on as the next stage's input; the memory persists across frames
                    // of the stream.
                    this.previousSamples[stage] += alpha * (filtered - this.previousSamples[stage]);
                    filtered = this.previousSamples[stage];
                }
                int scaled = (int) Math.round(filtered * outputGain);
                // Clamping before the cast keeps an out-of-range value from wrapping around to the
                // opposite sign.
                samples[index] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
            }
        }

        /**
         * After this the next frame is handled like the first frame of a new stream.
         */
        private void reset() {
            this.decoder.resetState();
            this.encoder.resetState();
            Arrays.fill(this.previousSamples, 0.0D);
            this.encodedFrames.clear();
            this.lastSequenceNumber = Long.MIN_VALUE;
        }

        /**
         * Safe to call twice; the closed flag makes a process call that runs afterwards throw
         * instead of using closed codecs.
         */
        private synchronized void close() {
            if (this.closed) {
                return;
            }
            this.closed = true;
            this.decoder.close();
            this.encoder.close();
            this.encodedFrames.clear();
        }
    }
}
