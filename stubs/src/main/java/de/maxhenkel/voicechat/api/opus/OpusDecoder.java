// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.opus.OpusDecoder: only what Teldaza calls.
package de.maxhenkel.voicechat.api.opus;

public interface OpusDecoder {
    /** One Opus frame in, its 16-bit PCM samples out. */
    short[] decode(byte[] data);

    void resetState();

    void close();
}
