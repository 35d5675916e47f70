/*
 * Small particle system for confetti in screen pixels, where y grows downward. burst throws pieces
 * up from both bottom corners, and rain drops them from above the top edge. tick advances physics
 * once per game tick and discards pieces that have fallen below the screen. render draws each
 * piece as a tiny rotated rectangle, interpolated between its previous and current state. All
 * three share one capped list, and callers pass the current screen size and partial tick.
 */
package teldaza.client.cinematic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
final class Confetti {
    private static final int[] PALETTE = {
            0xFFD54F,
            0xFF5555,
            0xFF55FF,
            0xFFAA00,
            0x55FFFF,
            0x55FF55,
            0xFFFFFF,
            0x7C8CFF
    };
    private static final float GRAVITY = 0.20F;
    /**
     * Per-tick multipliers and limits: drag shrinks both velocities by 3% per tick, and falling
     * speed is capped at 1.8 pixels per tick.
     */
    private static final float AIR_DRAG = 0.97F;
    private static final float MAX_FALL_SPEED = 1.8F;
    /**
     * Caps the shared list; spawns beyond this are dropped.
     */
    private static final int MAX_PIECES = 450;
    private final List<Piece> pieces = new ArrayList<>();
    private final Random random = new Random();

    void burst(int width, int height, int amount) {
        // Each iteration spawns two pieces, one just outside each bottom corner, aimed inward and
        // strongly upward. An amount of 20 therefore adds up to 40 pieces.
        for (int index = 0; index < amount; index++) {
            spawn(-4.0F, height + 4.0F,
                    2.0F + random.nextFloat() * 5.0F,
                    -(7.0F + random.nextFloat() * 5.0F));
            spawn(width + 4.0F, height + 4.0F,
                    -(2.0F + random.nextFloat() * 5.0F),
                    -(7.0F + random.nextFloat() * 5.0F));
        }
    }

    void rain(int width, int amount) {
        for (int index = 0; index < amount; index++) {
            // Pieces start 6 pixels above the top edge at a random x. They get a slight sideways
            // drift and a downward speed between 0.4 and 1.4.
            spawn(random.nextFloat() * width, -6.0F,
                    (random.nextFloat() - 0.5F) * 0.8F,
                    0.4F + random.nextFloat());
        }
    }

    void tick(int height) {
        Iterator<Piece> iterator = pieces.iterator();
        while (iterator.hasNext()) {
            Piece piece = iterator.next();
            // The previous state is saved before moving so render can interpolate across the tick.
            piece.previousX = piece.x;
            piece.previousY = piece.y;
            piece.previousAngle = piece.angle;
            piece.velocityX *= AIR_DRAG;
            // An upward speed of -10 becomes -10 * 0.97 + 0.2 = -9.5. A piece falling at 1.8 would
            // reach 1.946 and is held at the cap.
            piece.velocityY = Math.min(piece.velocityY * AIR_DRAG + GRAVITY, MAX_FALL_SPEED);
            piece.flutter += piece.flutterSpeed;
            // The sine of the flutter phase adds up to 0.35 pixels of sideways wobble per tick on
            // top of the drift.
            piece.x += piece.velocityX + (float) Math.sin(piece.flutter) * 0.35F;
            piece.y += piece.velocityY;
            piece.angle += piece.spin;
            // Pieces are removed only once they are 12 pixels below the bottom edge. Pieces that
            // leave the sides stay in the list until they fall that far.
            if (piece.y > height + 12.0F) {
                iterator.remove();
            }
        }
    }

    void render(class_332 graphics, float partialTick, float alpha) {
        // Skips the whole loop when the pieces are almost invisible or there are none.
        if (alpha <= 0.01F || pieces.isEmpty()) {
            return;
        }

        class_4587 pose = graphics.method_51448();
        for (Piece piece : pieces) {
            float x = Easing.lerp(partialTick, piece.previousX, piece.x);
            float y = Easing.lerp(partialTick, piece.previousY, piece.y);
            float angle = Easing.lerp(partialTick, piece.previousAngle, piece.angle);
            // Scaling toward zero models a piece turning edge-on while it falls.
            float flip = Math.max(0.15F, Math.abs((float) Math.cos(piece.flutter)));

            pose.method_22903();
            pose.method_46416(x, y, 0.0F);
            pose.method_22907(class_7833.field_40718.rotation(angle));
            pose.method_22905(flip, 1.0F, 1.0F);
            // After the translate, rotate and horizontal squash, each piece is a rectangle 2 or 4
            // pixels wide and 2 pixels tall, centred on its position.
            graphics.method_25294(-piece.halfWidth, -1, piece.halfWidth, 1,
                    CinematicDraw.argb(piece.color, alpha));
            pose.method_22909();
        }
    }

    private void spawn(float x, float y, float velocityX, float velocityY) {
        // At the cap, requests are dropped silently, so a burst may add fewer pieces than asked
        // for.
        if (pieces.size() >= MAX_PIECES) {
            return;
        }
        Piece piece = new Piece();
        piece.x = x;
        piece.y = y;
        piece.previousX = x;
        piece.previousY = y;
        piece.velocityX = velocityX;
        piece.velocityY = velocityY;
        // A random starting angle, spin and flutter phase keep the pieces from moving in lockstep.
        piece.angle = random.nextFloat() * (float) (Math.PI * 2.0);
        piece.previousAngle = piece.angle;
        piece.spin = (random.nextFloat() - 0.5F) * 0.5F;
        piece.flutter = random.nextFloat() * (float) (Math.PI * 2.0);
        piece.flutterSpeed = 0.15F + random.nextFloat() * 0.25F;
        piece.halfWidth = 1 + random.nextInt(2);
        piece.color = PALETTE[random.nextInt(PALETTE.length)];
        pieces.add(piece);
    }

    @Environment(EnvType.CLIENT)
    private static final class Piece {
        private float x;
        private float y;
        private float previousX;
        private float previousY;
        private float velocityX;
        private float velocityY;
        private float angle;
        private float previousAngle;
        private float spin;
        private float flutter;
        private float flutterSpeed;
        private int halfWidth;
        private int color;
    }
}
