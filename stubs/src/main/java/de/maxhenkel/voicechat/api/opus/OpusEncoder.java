// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.opus.OpusEncoder: only what Teldaza calls.
package de.maxhenkel.voicechat.api.opus;

public interface OpusEncoder {
    /** One frame of 16-bit PCM samples in, one Opus frame out. */
    byte[] encode(short[] samples);

    void resetState();

    void close();
}
