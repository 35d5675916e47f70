// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.Source (intermediary class_4224): only what Teldaza's
// mixin targets and the sound manager calls, on a real OpenAL source of the current context.
package net.minecraft;

import org.lwjgl.openal.AL10;

public class class_4224 {
    private final int field_18893;

    private class_4224(int pointer) {
        this.field_18893 = pointer;
    }

    /** A new OpenAL source on the current context, or null if OpenAL has none to give. */
    static class_4224 create() {
        int pointer = AL10.alGenSources();
        return AL10.alGetError() == AL10.AL_NO_ERROR ? new class_4224(pointer) : null;
    }

    void setBuffer(int buffer) {
        AL10.alSourcei(field_18893, AL10.AL_BUFFER, buffer);
    }

    public void method_19647(float volume) {
        AL10.alSourcef(field_18893, AL10.AL_GAIN, volume);
    }

    public void method_19650() {
        AL10.alSourcePlay(field_18893);
    }

    /** Stops the sound and frees its OpenAL source. */
    void close() {
        AL10.alSourceStop(field_18893);
        AL10.alDeleteSources(field_18893);
    }

    @Override
    public String toString() {
        return "source " + field_18893;
    }
}
