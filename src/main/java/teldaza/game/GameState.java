package teldaza.game;

/**
 * Phases of a match.
 */
public enum GameState {
    STANDBY,
    STARTING,
    RUNNING,
    GAME_OVER,
    VICTORY;

    /**
     * Sensory constraints apply only while the game is running.
     */
    public boolean constraintsAreActive() {
        return this == RUNNING;
    }

    /**
     * World time stays frozen before the match starts, not after it ends.
     */
    public boolean freezesWorldTime() {
        return this == STANDBY || this == STARTING;
    }
}
