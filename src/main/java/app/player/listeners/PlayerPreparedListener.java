package app.player.listeners;

import android.media.MediaPlayer;

/***
 * When playback prepared
 */
public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener{

    public final AndroidMediaPlayer player;        // AndroidMediaPlayer object
    public final AbstractMediaPlayer.OnPreparedListener preparedCallback;  // OnPrepared callback instance


    /**
     * Bridges the platform prepared event to the player's own prepared callback.
     */
    public PlayerPreparedListener(AndroidMediaPlayer player, AbstractMediaPlayer.OnPreparedListener prepared) {
        this.player = player;               //  initialize AndroidMediaPlayer
        this.preparedCallback = prepared;       //  set OnPrepared callback instance
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Passes the wrapping player, not the platform MediaPlayer, so the callback sees the same
        // object it registered on.
        preparedCallback.onPrepared(player);        // notify callback when playback is prepared
    }
}
