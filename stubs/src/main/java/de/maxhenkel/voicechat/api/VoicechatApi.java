// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.VoicechatApi: only what Teldaza calls.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

public interface VoicechatApi {
    /** A fresh decoder with its own state; the caller closes it. */
    OpusDecoder createDecoder();

    /** A fresh encoder with its own state; the caller closes it. */
    OpusEncoder createEncoder();

    Position createPosition(double x, double y, double z);
}
