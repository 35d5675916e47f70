/*
 * Rewrites chat while a match is running so that each recipient gets a separate copy of the text.
 * The ALLOW_CHAT_MESSAGE handler finds the session for the sender's server and sends the message
 * by hand to every player in method_3760().method_14571(). It then returns false to stop the
 * normal broadcast. How garbled a copy is depends on the sender being MUTE and the recipient being
 * BLIND, and randomize applies that strength one character at a time.
 */
package teldaza.event;

import teldaza.config.ConfigKey;
import teldaza.config.TeldazaConfig;
import teldaza.game.TeldazaSession;
import teldaza.game.GameState;
import teldaza.game.PlayerRole;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public final class TeldazaChatEvents {
    private static final char[] RANDOM_CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789#%&?@$*!".toCharArray();

    private TeldazaChatEvents() {
    }

    public static void register() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            TeldazaSession session = TeldazaSession.get(sender.method_5682());
            // Outside RUNNING, returning true leaves the message on the normal chat path,
            // untouched.
            if (session.state() != GameState.RUNNING) {
                return true;
            }

            String originalMessage = message.method_44862();
            boolean senderIsMute = session.roleOf(sender.method_5667())
                    .map(role -> role == PlayerRole.MUTE)
                    .orElse(false);

            for (class_3222 recipient : sender.method_5682().method_3760().method_14571()) {
                boolean recipientIsBlind = session.roleOf(recipient.method_5667())
                        .map(role -> role == PlayerRole.BLIND)
                        .orElse(false);
                float muteStrength = senderIsMute
                        ? TeldazaConfig.get().floatValue(ConfigKey.MUTE_TEXT)
                        : 0.0F;
                float blindStrength = recipientIsBlind
                        ? 1.0F - session.acuityOf(recipient.method_5667())
                        : 0.0F;
                // The stronger effect wins; the two are not added. For example, MUTE_TEXT 0.3 with
                // a BLIND recipient at acuity 0.4 gives max(0.3, 0.6) = 0.6. A player with no role
                // counts as neither.
                float strength = Math.max(muteStrength, blindStrength);
                String visibleMessage = strength > 0.0F
                        ? randomize(originalMessage, strength)
                        : originalMessage;
                recipient.method_43496(formatMessage(sender, visibleMessage));
            }
            // Each player has already been sent a copy, so false stops the message from going out
            // a second time.
            return false;
        });
    }

    private static class_5250 formatMessage(class_3222 sender, String message) {
        return class_2561.method_43470("<")
                .method_10852(sender.method_5477())
                .method_27693("> ")
                .method_10852(class_2561.method_43470(message));
    }

    /**
     * A non-whitespace character is swapped when nextFloat(), in [0, 1), falls below strength: 0.6
     * swaps about 60% of them, and 1.0 or more swaps all of them. Whitespace is kept, so word
     * boundaries and lengths survive, and a swap can by chance pick the same character.
     */
    private static String randomize(String originalMessage, float strength) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        StringBuilder randomized = new StringBuilder(originalMessage.length());
        for (int index = 0; index < originalMessage.length(); index++) {
            char original = originalMessage.charAt(index);
            if (Character.isWhitespace(original) || random.nextFloat() >= strength) {
                randomized.append(original);
            } else {
                randomized.append(RANDOM_CHARACTERS[random.nextInt(RANDOM_CHARACTERS.length)]);
            }
        }
        return randomized.toString();
    }
}
