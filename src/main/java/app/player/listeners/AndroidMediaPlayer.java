/*
 * Wraps one platform MediaPlayer, made with the object, and passes playback calls straight through
 * to it. Each listener setter replaces the platform listener with an adapter built from this
 * wrapper and the given callback. The platform's call order applies: set the data source, then
 * prepareAsync, then start.
 */
package app.player.listeners;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * AbstractMediaPlayer over the platform MediaPlayer.
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this, listener));
    }

    @Override
    public void setOnCompletionListener(CompletionCallback callback) {
        this.mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this, callback));
    }

    @Override
    public void setOnErrorListener(ErrorCallback callback) {
        this.mediaPlayer.setOnErrorListener(new PlayerErrorListener(this, callback));
    }

    public void setDisplay(SurfaceHolder holder) {
        this.mediaPlayer.setDisplay(holder);
    }

    public void setDataSource(String path) throws IOException {
        this.mediaPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        this.mediaPlayer.prepareAsync();
    }

    public void start() {
        this.mediaPlayer.start();
    }

    public void seekTo(int position) {
        this.mediaPlayer.seekTo(position);
    }

    /**
     * mediaPlayer is final, so after release this wrapper cannot be used to play again.
     */
    public void release() {
        this.mediaPlayer.release();
    }
}
