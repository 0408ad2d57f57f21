package app.player;

import app.player.listeners.AndroidMediaPlayer;

/**
 * Answers a playback error that PlayerErrorListener hands on; true when it was handled.
 */
public interface ChainedErrorListener {
    /**
     * Return false when the error was not handled here.
     */
    boolean onError(AndroidMediaPlayer player, int what, int extra);
}
