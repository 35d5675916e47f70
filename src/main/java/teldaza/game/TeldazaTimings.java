/*
 * Holds the intro length: 150 ticks, which is 7.5 seconds at 20 ticks per second.
 */
package teldaza.game;

public final class TeldazaTimings {
    public static final int INTRO_DURATION_TICKS = 150;

    private TeldazaTimings() {
    }
}
