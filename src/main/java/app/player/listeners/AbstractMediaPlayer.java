package app.player.listeners;

/**
 * A media player that reports to its own callbacks rather than the platform's.
 */
public abstract class AbstractMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(AbstractMediaPlayer player);
    }

    public interface CompletionCallback {
        void onCompletion(AbstractMediaPlayer player);
    }

    /**
     * Its implementer also implements app.player.ChainedErrorListener, which is told of the error.
     */
    public interface ErrorCallback {
    }

    /**
     * Each setter keeps one listener of its kind, and a later call replaces the earlier one.
     */
    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnCompletionListener(CompletionCallback callback);

    public abstract void setOnErrorListener(ErrorCallback callback);
}
