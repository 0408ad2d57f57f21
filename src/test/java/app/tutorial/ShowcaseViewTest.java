/*
 * Drives the tutorial on a real activity under Robolectric and checks it through the window's
 * decor view. open builds and resumes the activity, shown finds the one ShowcaseView attached to
 * the decor, and tap sends a down and up pair at a point. The tests use these to walk the two-step
 * sequence, to check which taps keep, advance or cancel it, and to check that a target with no
 * size holds back every reaction until it is laid out. The first test ends by expecting a second
 * opening of the activity to show no tutorial at all.
 */
package app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavoro.videoeditor.activity.Camera2FilterActivityGAP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorial over the glitch camera's filter rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseViewTest {

    public static Camera2FilterActivityGAP open() {
        Camera2FilterActivityGAP activity = Robolectric.buildActivity(Camera2FilterActivityGAP.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static ShowcaseView shown(Camera2FilterActivityGAP activity) {
        // Runs every task due within the next second of simulated time, so a showcase posted with
        // a delay is already attached when the search starts.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ShowcaseView found = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                // A second ShowcaseView in the decor fails here, so each step of a sequence must
                // remove the previous view before it adds the next.
                assertNull(found);
                found = (ShowcaseView) decor.getChildAt(i);
            }
        }
        // Null means that no tutorial view is attached.
        return found;
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events carry the same time and point, so the view sees a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sequenceShowsBothRowsOnceOnFirstOpen() {
        Camera2FilterActivityGAP activity = open();
        assertTrue(activity.tutorial.sequenceListener instanceof Camera2FilterActivityGAP.TutorialListener);
        ShowcaseView first = shown(activity);
        assertSame(activity.filterList, ((ViewShowcaseTarget) first.target).targetView);
        assertTrue(first.ready);
        assertEquals(1f, first.visibility, 0f);
        // Tapping the centre of the first target advances the sequence to the second row.
        tap(first, first.centerX, first.centerY);
        ShowcaseView second = shown(activity);
        assertSame(activity.filterList2, ((ViewShowcaseTarget) second.target).targetView);
        assertNull(first.getParent());
        tap(second, second.centerX, second.centerY);
        assertNull(shown(activity));

        // A new activity shows nothing, so a completed sequence is not shown again.
        assertNull(shown(open()));
    }

    @Test
    public void outerCircleKeepsItAndElsewhereCancelsTheRest() {
        Camera2FilterActivityGAP activity = open();
        ShowcaseView view = shown(activity);
        // The point lies 10 pixels outside the target circle, which assumes the outer circle
        // reaches further than that; the view stays attached.
        tap(view, view.centerX, view.centerY - view.targetRadius - 10);
        assertSame(view, shown(activity));
        // The point lies 10 pixels beyond the outer circle, so this tap cancels the view.
        tap(view, view.centerX, view.centerY - view.outerRadius - 10);
        assertNull(shown(activity));
        // The second step is still queued, so a cancel removes the view without using up the rest
        // of the sequence.
        assertFalse(activity.tutorial.pending.isEmpty());
    }

    @Test
    public void targetNotLaidOutWaitsForItsLayout() {
        Camera2FilterActivityGAP activity = open();
        // Dismissing the first-row showcase leaves only this test's own view in the decor.
        shown(activity).dismiss(false);
        final List<String> taps = new ArrayList<>();
        View late = new View(activity);
        // late has not yet been added to any layout, so its width and height are zero.
        ShowcaseView view = ShowcaseView.showFor(activity, new ViewShowcaseTarget(late, "Late", "Laid out later"), new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView view) {
                taps.add("target");
            }

            @Override
            public void onOuterCircleClick(ShowcaseView view) {
                taps.add("outer");
            }

            @Override
            public void onTargetCancel(ShowcaseView view) {
                taps.add("cancel");
            }
        });
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A target of zero size leaves the view not ready.
        assertFalse(view.ready);
        // While the view is not ready, a tap reaches none of the three callbacks.
        tap(view, 10, 10);
        assertTrue(taps.isEmpty());

        ((LinearLayout) activity.filterList.getParent()).addView(late, new LinearLayout.LayoutParams(100, 40));
        // Added with 100 by 40 params, the view gets its size at the next layout pass, and the
        // showcase becomes ready.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(view.ready);
        assertEquals(100, late.getWidth());
        // Now a tap at the centre reports onTargetClick.
        tap(view, view.centerX, view.centerY);
        assertEquals("target", taps.get(0));
    }
}
