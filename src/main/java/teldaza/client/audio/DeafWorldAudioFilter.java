/*
 * Applies one shared OpenAL EFX low-pass filter to sound sources while the local deaf constraint
 * is active, scaled by how impaired the local player is. updateSource is the per-source entry
 * point. When the constraint is off, it detaches the filter. Otherwise it lazily creates the
 * filter, sets its gains from config and acuity, and attaches it. Missing EFX support, a creation
 * error or any thrown failure sets a permanent unavailable flag and logs a single warning. After
 * that, no filter is attached again.
 */
package teldaza.client.audio;

import teldaza.Teldaza;
import teldaza.client.state.ClientConfigState;
import teldaza.client.state.ClientSessionState;
import teldaza.config.ConfigKey;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALCapabilities;
import org.lwjgl.openal.EXTEfx;

@Environment(EnvType.CLIENT)
public final class DeafWorldAudioFilter {
    /**
     * Zero means no filter has been created. Once created, the id is shared by every source.
     */
    private static int filterId;
    private static boolean unavailable;
    private static boolean unavailableWarningLogged;

    private DeafWorldAudioFilter() {
    }

    public static void updateSource(int source) {
        try {
            if (!ClientSessionState.deafConstraintIsActive()) {
                detach(source);
                return;
            }

            int filter = getOrCreateFilter();
            if (filter == 0) {
                return;
            }

            // For example, acuity 0.25 and DEAF_GAIN 0.4 give impairment 0.75 and gain 1 + (0.4 -
            // 1) * 0.75 = 0.55. Full acuity gives impairment 0, which leaves both gains at 1.0.
            float impairment = 1.0F - ClientSessionState.localAcuity();
            float configuredGain = (float) ClientConfigState.value(ConfigKey.DEAF_GAIN);
            float gain = 1.0F + (configuredGain - 1.0F) * impairment;
            float cutoff = (float) ClientConfigState.value(ConfigKey.DEAF_CUTOFF);
            // Maps the cutoff onto a 0 to 1 high-frequency gain, with 0.01 as the floor. A cutoff
            // of 2000 gives 0.1, and at impairment 0.75 that becomes 1 + (0.1 - 1) * 0.75 = 0.325.
            float highGain = Math.max(0.01F, cutoff / 20_000.0F);
            highGain = 1.0F + (highGain - 1.0F) * impairment;

            EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAIN, gain);
            EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAINHF, highGain);
            AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, filter);
            // Clears the error flag so a stale error is not read by the error check after filter
            // creation.
            consumeOpenAlError();
        } catch (Throwable throwable) {
            disableAfterFailure(throwable);
        }
    }

    private static void detach(int source) {
        // There is nothing to detach before a filter exists or after the filter has been disabled.
        if (filterId == 0 || unavailable) {
            return;
        }
        AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, 0);
        consumeOpenAlError();
    }

    private static int getOrCreateFilter() {
        // Returns the cached id. After a failure this is 0, which makes callers skip filtering.
        if (filterId != 0 || unavailable) {
            return filterId;
        }

        ALCapabilities capabilities = AL.getCapabilities();
        if (capabilities == null || !capabilities.ALC_EXT_EFX) {
            unavailable = true;
            logUnavailableOnce("OpenAL EFX is not supported by the active audio device", null);
            return 0;
        }

        int created = EXTEfx.alGenFilters();
        // Either a zero id or a pending error counts as failure, and the failure is permanent.
        if (created == 0 || AL10.alGetError() != AL10.AL_NO_ERROR) {
            unavailable = true;
            logUnavailableOnce("OpenAL could not create the deaf low-pass filter", null);
            return 0;
        }

        EXTEfx.alFilteri(created, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
        EXTEfx.alFilterf(created, EXTEfx.AL_LOWPASS_GAIN, 1.0F);
        EXTEfx.alFilterf(created, EXTEfx.AL_LOWPASS_GAINHF, 1.0F);
        // One error check covers all three configuration calls. The half-configured filter is
        // deleted before the filter is marked unavailable.
        if (AL10.alGetError() != AL10.AL_NO_ERROR) {
            EXTEfx.alDeleteFilters(created);
            consumeOpenAlError();
            unavailable = true;
            logUnavailableOnce("OpenAL could not configure the deaf low-pass filter", null);
            return 0;
        }

        filterId = created;
        Teldaza.LOGGER.info("Deaf world-audio low-pass filter initialized");
        return filterId;
    }

    private static void disableAfterFailure(Throwable throwable) {
        unavailable = true;
        // Resetting the id makes detach and getOrCreateFilter stop issuing OpenAL calls from then
        // on.
        filterId = 0;
        consumeOpenAlError();
        logUnavailableOnce("The deaf world-audio filter has been disabled after an error", throwable);
    }

    private static void logUnavailableOnce(String reason, Throwable throwable) {
        // Only the first reason is ever logged, and later failures stay silent.
        if (unavailableWarningLogged) {
            return;
        }
        unavailableWarningLogged = true;
        if (throwable == null) {
            Teldaza.LOGGER.warn("{}. Minecraft sounds will remain unfiltered.", reason);
        } else {
            Teldaza.LOGGER.warn("{}. Minecraft sounds will remain unfiltered.", reason, throwable);
        }
    }

    private static void consumeOpenAlError() {
        AL10.alGetError();
    }
}
