package app.player.listeners;

import android.media.MediaPlayer;

/***
 * This listener reports about completion for media
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener{

    public final AndroidMediaPlayer player;        //  AndroidMediaPlayer instance
    public final AbstractMediaPlayer.CompletionCallback completionCallback;    // completionCallback callback

    /**
     * Adapts the platform completion event to the player's own CompletionCallback.
     */
    public PlayerCompletionListener(AndroidMediaPlayer player, AbstractMediaPlayer.CompletionCallback callback) {
        this.player = player;       //  set MediaPlayer instance
        this.completionCallback = callback;     // set CompletionCallback callback
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The raw MediaPlayer argument is ignored; the callback always receives the player given
        // at construction.
        completionCallback.onCompletion(player);      // notify callback when completion for media is done
    }
}
