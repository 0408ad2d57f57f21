/*
 * Shows queued ShowcaseTargets one after another. showNext takes the head of pending and shows it
 * with queueListener. A tap on the target dismisses that view and calls showNext again, so the
 * sequence advances one target per tap. A cancel dismisses the view without advancing, which
 * leaves the remaining targets queued. When the queue is empty, showNext catches the
 * NoSuchElementException from remove and shows nothing more.
 */
package app.tutorial;

import android.app.Activity;

import com.quavoro.videoeditor.activity.Camera2FilterActivityGAP;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class ShowcaseSequence {

    public final Activity activity;
    public final Queue<ShowcaseTarget> pending;
    /**
     * Optional, but when set it must be a Camera2FilterActivityGAP.TutorialListener, since each
     * use casts it to that type.
     */
    public SequenceCallback sequenceListener;

    public interface SequenceCallback {
    }

    public ShowcaseSequence(Activity activity) {
        this.activity = activity;
        // Targets are taken first in, first out, so callers fill pending before the first
        // showNext.
        this.pending = new LinkedList();
    }

    public boolean paused;
    public final ShowcaseView.Listener queueListener = new ShowcaseView.Listener() {

        @Override
        public void onOuterCircleClick(ShowcaseView view) {

        }

        @Override
        public void onTargetClick(ShowcaseView view) {
            view.dismiss(true);
            SequenceCallback callback = ShowcaseSequence.this.sequenceListener;
            if (callback != null) {
                Camera2FilterActivityGAP.TutorialListener listener = (Camera2FilterActivityGAP.TutorialListener) callback;
            }
            ShowcaseSequence.this.showNext();
        }

        @Override
        public void onTargetCancel(ShowcaseView view) {
            view.dismiss(false);

            SequenceCallback callback = ShowcaseSequence.this.sequenceListener;
            if (callback != null) {
                Camera2FilterActivityGAP.TutorialListener listener = (Camera2FilterActivityGAP.TutorialListener) callback;
            }
        }
    };

    public void showNext() {
        try {
            // remove, unlike poll, throws on an empty queue, and that exception marks the end of
            // the sequence.
            ShowcaseTarget target = this.pending.remove();
            // Without an activity, the target is shown through showForDialog with a null dialog.
            if (this.activity != null) {
                ShowcaseView.showFor(this.activity, target, this.queueListener);
            } else {
                ShowcaseView.showForDialog(null, target, this.queueListener);
            }
        } catch (NoSuchElementException e) {

            SequenceCallback sequenceCallback = this.sequenceListener;
            if (sequenceCallback != null) {
                Camera2FilterActivityGAP.TutorialListener listener = (Camera2FilterActivityGAP.TutorialListener) sequenceCallback;
            }
        }
    }

}
