/*
 * Passes MediaPlayer error reports on to the app's ErrorCallback. It hands over the wrapping
 * AndroidMediaPlayer in place of the raw MediaPlayer.
 */
package app.player.listeners;

import android.media.MediaPlayer;

import app.player.ChainedErrorListener;

/**
 * Listener to report about asynchronous runtime error
 */
public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final AndroidMediaPlayer player;            // AndroidMediaPlayer instance
    public final AbstractMediaPlayer.ErrorCallback errorCallback;      // ErrorCallback callback

    public PlayerErrorListener(AndroidMediaPlayer player, AbstractMediaPlayer.ErrorCallback errorCallback) {
        this.player = player;           // initialize AndroidMediaPlayer
        this.errorCallback = errorCallback;     // initialize ErrorCallback
    }


    @Override
    public boolean onError(MediaPlayer mp, int errWhat, int extra) {
        // The callback must be a ChainedErrorListener or this cast throws. Its result goes back to
        // MediaPlayer, where false means unhandled and lets the completion listener run.
        return ((ChainedErrorListener) errorCallback).onError(player, errWhat, extra);
    }
}
