/*
 * Muffles voice chat audio per speaker and listener pair. Each entity, locational and static sound
 * packet goes through treatment, which asks the TeldazaSession for a VoiceTreatment; a positive
 * intensity makes muffle run the audio through the shared MuffledAudioProcessor, after which the
 * original packet is cancelled and a rebuilt copy carrying the muffled audio is sent to the same
 * receiver. For entity packets with confuseDirection set, a speaker who is too close is sent
 * instead as a locational packet placed at a fixed distance. The processor is created in
 * initialize, its streams are freed per player on disconnect, and all of them are closed when the
 * voice chat server stops.
 */
package teldaza.voice;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EntitySoundPacketEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.LocationalSoundPacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.events.SoundPacketEvent;
import de.maxhenkel.voicechat.api.events.StaticSoundPacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.packets.EntitySoundPacket;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.SoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import teldaza.Teldaza;
import teldaza.game.TeldazaSession;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class TeldazaVoicechatPlugin implements VoicechatPlugin {
    /**
     * Upper bound on the distance at which a too-close speaker is placed; the packet's own
     * distance can lower it.
     */
    private static final double MIN_MUFFLED_DISTANCE = 8.0D;

    /**
     * Limits failure logging to the first error until the server stops, so a failing stream does
     * not log on every packet.
     */
    private final AtomicBoolean processingErrorLogged = new AtomicBoolean();
    /**
     * Null until initialize runs; each handler copies it to a local and does nothing while it is
     * null.
     */
    private MuffledAudioProcessor audioProcessor;

    @Override
    public String getPluginId() {
        return "teldaza";
    }

    @Override
    public void initialize(VoicechatApi api) {
        this.audioProcessor = new MuffledAudioProcessor(api);
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        // All three packet kinds share the treatment-then-muffle path; the last two registrations
        // manage the processor's streams.
        registration.registerEvent(EntitySoundPacketEvent.class, this::onEntitySoundPacket);
        registration.registerEvent(LocationalSoundPacketEvent.class, this::onLocationalSoundPacket);
        registration.registerEvent(StaticSoundPacketEvent.class, this::onStaticSoundPacket);
        registration.registerEvent(VoicechatServerStoppedEvent.class, this::onServerStopped);
        registration.registerEvent(PlayerDisconnectedEvent.class, this::onPlayerDisconnected);
    }

    private void onEntitySoundPacket(EntitySoundPacketEvent event) {
        TeldazaSession.VoiceTreatment treatment = treatment(event);
        // An intensity of zero or below, which includes NONE, leaves the packet untouched.
        if (treatment.intensity() <= 0.0F) {
            return;
        }

        byte[] muffledAudio = muffle(event, event.getPacket(), treatment);
        // Null means there is no processor or processing failed; the original packet is then
        // delivered unmuffled rather than dropped.
        if (muffledAudio == null) {
            return;
        }

        // Cancelling keeps the original from reaching the receiver; the replacement is sent only
        // to that receiver's connection.
        event.cancel();
        // A null position means the speaker is far enough away or either player is unknown, so a
        // plain entity packet is used.
        Position virtualPosition = treatment.confuseDirection() ? getVirtualMuffledPosition(event) : null;
        if (virtualPosition != null) {
            LocationalSoundPacket locationalPacket = event.getPacket()
                    .locationalSoundPacketBuilder()
                    .position(virtualPosition)
                    .opusEncodedData(muffledAudio)
                    .build();
            event.getVoicechat().sendLocationalSoundPacketTo(event.getReceiverConnection(), locationalPacket);
            return;
        }

        EntitySoundPacket replacement = event.getPacket()
                .entitySoundPacketBuilder()
                .opusEncodedData(muffledAudio)
                .build();
        event.getVoicechat().sendEntitySoundPacketTo(event.getReceiverConnection(), replacement);
    }

    private void onLocationalSoundPacket(LocationalSoundPacketEvent event) {
        TeldazaSession.VoiceTreatment treatment = treatment(event);
        if (treatment.intensity() <= 0.0F) {
            return;
        }

        byte[] muffledAudio = muffle(event, event.getPacket(), treatment);
        if (muffledAudio == null) {
            return;
        }

        event.cancel();
        LocationalSoundPacket replacement = event.getPacket()
                .locationalSoundPacketBuilder()
                .opusEncodedData(muffledAudio)
                .build();
        event.getVoicechat().sendLocationalSoundPacketTo(event.getReceiverConnection(), replacement);
    }

    private void onStaticSoundPacket(StaticSoundPacketEvent event) {
        TeldazaSession.VoiceTreatment treatment = treatment(event);
        if (treatment.intensity() <= 0.0F) {
            return;
        }

        byte[] muffledAudio = muffle(event, event.getPacket(), treatment);
        if (muffledAudio == null) {
            return;
        }

        event.cancel();
        StaticSoundPacket replacement = event.getPacket()
                .staticSoundPacketBuilder()
                .opusEncodedData(muffledAudio)
                .build();
        event.getVoicechat().sendStaticSoundPacketTo(event.getReceiverConnection(), replacement);
    }

    // Pushes a speaker who is closer than the muffled distance out to that distance, keeping the direction.
    private Position getVirtualMuffledPosition(EntitySoundPacketEvent event) {
        VoicechatConnection senderConnection = event.getSenderConnection();
        VoicechatConnection receiverConnection = event.getReceiverConnection();
        if (senderConnection == null || receiverConnection == null) {
            return null;
        }

        Object senderEntity = senderConnection.getPlayer().getPlayer();
        Object receiverEntity = receiverConnection.getPlayer().getPlayer();
        if (!(senderEntity instanceof class_3222 sender) || !(receiverEntity instanceof class_3222 receiver)) {
            return null;
        }

        class_243 sourcePosition = sender.method_33571();
        class_243 receiverPosition = receiver.method_33571();
        class_243 actualDelta = sourcePosition.method_1020(receiverPosition);
        double actualDistance = actualDelta.method_1033();
        double packetDistance = event.getPacket().getDistance();
        // E.g. a packet distance of 48 gives min(8, 36) = 8, while a distance of 8 gives min(8, 6)
        // = 6; a speaker at or beyond that distance keeps the real position.
        double muffledDistance = Math.min(MIN_MUFFLED_DISTANCE, packetDistance * 0.75D);
        if (actualDistance >= muffledDistance) {
            return null;
        }

        class_243 direction;
        // The small threshold avoids dividing by a distance that is zero or nearly so.
        if (actualDistance > 0.0001D) {
            direction = actualDelta.method_1021(1.0D / actualDistance);
        } else {
            // When both positions coincide, a heading is derived from the hash of the sender's
            // UUID, so the same sender always gets the same heading. floorMod keeps
            // it in 0..359 even for a negative hash, e.g. -30 becomes 330 degrees.
            double angle = Math.floorMod(sender.method_5667().hashCode(), 360) * Math.PI / 180.0D;
            direction = new class_243(Math.cos(angle), 0.0D, Math.sin(angle));
        }

        class_243 virtualPosition = receiverPosition.method_1019(direction.method_1021(muffledDistance));
        return event.getVoicechat().createPosition(virtualPosition.field_1352, virtualPosition.field_1351, virtualPosition.field_1350);
    }

    private TeldazaSession.VoiceTreatment treatment(SoundPacketEvent<?> event) {
        // Skipping packets whose source is "plugin" keeps the replacements sent by the handlers
        // here from being muffled a second time.
        if (event.isCancelled() || "plugin".equals(event.getSource())) {
            return TeldazaSession.VoiceTreatment.NONE;
        }

        VoicechatConnection senderConnection = event.getSenderConnection();
        VoicechatConnection receiverConnection = event.getReceiverConnection();
        if (senderConnection == null || receiverConnection == null) {
            return TeldazaSession.VoiceTreatment.NONE;
        }

        // Only a class_3222 sender leads to a session lookup; any other sender gets NONE.
        Object player = senderConnection.getPlayer().getPlayer();
        if (!(player instanceof class_3222 serverPlayer)) {
            return TeldazaSession.VoiceTreatment.NONE;
        }

        // The treatment depends on both UUIDs, so one speaker can be muffled for some listeners
        // and clear for others.
        return TeldazaSession.get(serverPlayer.field_13995).voiceTreatment(
                senderConnection.getPlayer().getUuid(),
                receiverConnection.getPlayer().getUuid()
        );
    }

    private byte[] muffle(SoundPacketEvent<?> event, SoundPacket packet, TeldazaSession.VoiceTreatment treatment) {
        // Reading the field once means a single processor is checked and then used.
        MuffledAudioProcessor processor = audioProcessor;
        if (processor == null) {
            return null;
        }

        try {
            // The receiver's UUID is part of the stream key, so each listener of the same sender
            // gets separate filter and codec state.
            return processor.muffle(
                    packet.getSender(),
                    event.getReceiverConnection().getPlayer().getUuid(),
                    packet.getChannelId(),
                    packet.getSequenceNumber(),
                    packet.getOpusEncodedData(),
                    treatment.cutoffHz(),
                    treatment.gain()
            );
        } catch (RuntimeException exception) {
            // compareAndSet lets only the first failure log, even when several threads fail at
            // once.
            if (processingErrorLogged.compareAndSet(false, true)) {
                Teldaza.LOGGER.error("Unable to process muffled voice chat audio", exception);
            }
            return null;
        }
    }

    // Frees the codecs of the streams a leaving player sent or received.
    private void onPlayerDisconnected(PlayerDisconnectedEvent event) {
        MuffledAudioProcessor processor = audioProcessor;
        if (processor != null) {
            processor.closePlayer(event.getPlayerUuid());
        }
    }

    private void onServerStopped(VoicechatServerStoppedEvent ignored) {
        MuffledAudioProcessor processor = audioProcessor;
        if (processor != null) {
            // The processor object stays in place; after close its map is empty, so later packets
            // create new streams.
            processor.close();
        }
        // Clearing the flag lets the first failure in the next server run be logged again.
        processingErrorLogged.set(false);
    }
}
