/*
 * Drives the creations gallery and its preview screen under Robolectric, using real files. setUp
 * points external storage at the Pictures folder's parent and makes each AsyncTask load run
 * inline. Each test writes files under GlitchEffect/Images or GlitchEffect/Videos, opens the
 * gallery through openFromHome, and either checks the tabs or opens a preview with tapFirst or
 * openVideo. From the preview, ask clicks a button and returns the confirmation dialog it shows.
 * Listing results are read from each gallery fragment's static sharedAdapter.
 */
package com.quavoro.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import app.gallery.ImageGalleryFragment;
import app.gallery.VideoGalleryFragment;
import kon.glitcheffect.filmorago.R;

/**
 * My creations: gallery tabs, preview, delete and export.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationActivityTest {
    /**
     * Folders are set in setUp but not created there; write creates them on first use.
     */
    public File images, videos;

    @Before
    public void setUp() {
        // Runs each gallery's listing at once, in place of the background thread.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // As on a device, Pictures lies in the external storage that the FileProvider shares.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Every creation folder checked by these tests lies under this GlitchEffect root inside
        // Pictures.
        File root = new File(pictures, "GlitchEffect");
        this.images = new File(root, "Images");
        this.videos = new File(root, "Videos");
    }

    /**
     * Creates the folder and an empty file, and fails the test if the file already exists. Only
     * names ending in lowercase "jpg" get picture content, moved in from the path that
     * ImageCroppingActivityTest.writePicture returns, so "three.JPG" stays empty.
     */
    public File write(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        if (name.endsWith("jpg")) {
            new File(ImageCroppingActivityTest.writePicture()).renameTo(file);
        }
        return file;
    }

    /**
     * Goes through the home screen's creations button, so the intent's extras match real
     * navigation. The final idle runs work the gallery posted during setup.
     */
    public MyCreationActivity openFromHome() {
        ImportImageActivity home = Robolectric.buildActivity(ImportImageActivity.class).setup().get();
        home.findViewById(R.id.btn_creations).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Keeps names with the case-sensitive ending, joined to the folder path with "/", then
     * reverses their listed order. For one.jpg, two.jpg, three.JPG and notes.txt with "jpg", two
     * paths remain. The folder must exist as a directory.
     */
    public static List<String> expected(File folder, String ending) {
        List<String> paths = new ArrayList<>();
        for (String name : folder.list()) {
            if (name.endsWith(ending)) {
                paths.add(folder.getPath() + "/" + name);
            }
        }
        Collections.reverse(paths);
        return paths;
    }

    @Test
    public void tabsListImagesAndVideos() throws Exception {
        write(this.images, "one.jpg");
        write(this.images, "two.jpg");
        write(this.images, "three.JPG");
        write(this.images, "notes.txt");
        write(this.videos, "clip.mp4");
        write(this.videos, "still.jpg");
        MyCreationActivity activity = openFromHome();
        // One page for images and one for videos.
        assertEquals(2, activity.pager.getAdapter().getCount());
        // The images page lists only the two lowercase-"jpg" files; three.JPG, notes.txt and the
        // Videos folder's still.jpg are all left out.
        assertEquals(expected(this.images, "jpg"), ImageGalleryFragment.sharedAdapter.paths);
        assertEquals(2, ImageGalleryFragment.sharedAdapter.paths.size());
        RecyclerView grid = activity.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());

        activity.findViewById(R.id.tab_videos).performClick();
        // Idling lets the pager settle on the videos page and its list load.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.pager.getCurrentItem());
        // still.jpg in the Videos folder is not listed, so clip.mp4 is the only entry.
        assertEquals(Arrays.asList(this.videos.getPath() + "/clip.mp4"), VideoGalleryFragment.sharedAdapter.paths);
        activity.findViewById(R.id.tab_images).performClick();
        assertEquals(0, activity.pager.getCurrentItem());
    }

    @Test
    public void emptyFolderShowsTheEmptyState() {
        MyCreationActivity activity = openFromHome();
        // With neither folder present, the grid is hidden and the empty picture and text are shown
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nullimg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagetext).getVisibility());
    }

    @Test
    public void unlistableFoldersShowTheEmptyState() throws Exception {
        // Each folder is a file: it exists, but cannot be listed.
        write(this.images.getParentFile(), this.images.getName());
        write(this.videos.getParentFile(), this.videos.getName());
        MyCreationActivity activity = openFromHome();
        // Each page has its own empty-state text id, found through that page's child view.
        assertEquals(View.VISIBLE, activity.pager.getChildAt(0).findViewById(R.id.imagetext).getVisibility());
        assertEquals(View.VISIBLE, activity.pager.getChildAt(1).findViewById(R.id.videotext).getVisibility());
    }

    @Test
    public void leavingWhileLoadingDismissesTheDialogsAndDropsTheLoads() throws Exception {
        write(this.images, "one.jpg");
        write(this.videos, "clip.mp4");
        final List<Runnable> loads = new ArrayList<>();
        // Holds each load instead of running it, so the screen can be destroyed while both loads
        // are still pending.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                loads.add(command);
            }
        });
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        // Two dialogs are open while the two loads wait.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The screen is destroyed before any load has run.
        controller.pause().stop().destroy();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // The loads end after the screen is gone, and touch none of it.
        for (Runnable load : loads) {
            load.run();
        }
        // The test passes if running the held loads and their posted results raises nothing.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the first item of the first grid found, which is the images page, and expects the
     * click to start PreviewActivity.
     */
    public PreviewActivity tapFirst(MyCreationActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.gridView);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyler_img_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void tappingAnImageShowsIt() throws Exception {
        File file = write(this.images, "one.jpg");
        PreviewActivity preview = tapFirst(openFromHome());
        // For an image, the preview keeps its path in filePath and shows it in the image view.
        assertEquals(file.getPath(), preview.filePath);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_image).getVisibility());
    }

    public PreviewActivity openVideo() throws Exception {
        File file = write(this.videos, "clip.mp4");
        // Registers a 1000 ms clip with no preparation delay, so the shadow player knows this data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MyCreationActivity activity = openFromHome();
        activity.findViewById(R.id.tab_videos).performClick();
        ShadowLooper.idleMainLooper();
        // The videos page is child 1 of the pager, and it has its own grid with the same id.
        RecyclerView grid = (RecyclerView) activity.pager.getChildAt(1).findViewById(R.id.gridView);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyler_img_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals(file.getPath(), preview.clipPath);
        SurfaceView surface = preview.findViewById(R.id.preview_video);
        // The fake surface holder does not report creation by itself, so each registered callback
        // is told by hand, which lets the preview start playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper();
        return preview;
    }

    @Test
    public void tappingAVideoPlaysItAndLoops() throws Exception {
        PreviewActivity preview = openVideo();
        // The test reads the shadow of the preview's own MediaPlayer, so the state it checks is
        // the one the preview drives.
        ShadowMediaPlayer player = shadowOf(preview.player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Position 1000 equals the registered duration; on completion the player is back in
        // STARTED at position 0, which shows that playback loops.
        player.setCurrentPosition(1000);
        player.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(0, player.getCurrentPositionRaw());
    }

    @Test
    public void playbackErrorIsReportedAndHandled() throws Exception {
        PreviewActivity preview = openVideo();
        // Reports error what=1, extra=0 through the player's error listener.
        shadowOf(preview.player.mediaPlayer).invokeErrorListener(1, 0);
        assertEquals("Cannot play this video", ShadowToast.getTextOfLatestToast());
        // Returning true marks the error as handled by the preview.
        assertTrue(preview.onError(preview.player, 1, 0));
    }

    /**
     * Expects the click to show an AlertDialog right away and returns the newest one.
     */
    public static AlertDialog ask(PreviewActivity preview, int button) {
        preview.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deleteRemovesTheImageAndCancelKeepsIt() throws Exception {
        File file = write(this.images, "one.jpg");
        PreviewActivity preview = tapFirst(openFromHome());
        AlertDialog dialog = ask(preview, R.id.btn_delete);
        // Cancel closes the dialog and leaves the file in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());

        dialog = ask(preview, R.id.btn_delete);
        // Confirm deletes the file, closes the dialog and starts the gallery again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(file.exists());
        assertFalse(dialog.isShowing());
        assertEquals(MyCreationActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // A fresh gallery shows the empty state because the only image is gone.
        MyCreationActivity gallery = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.nullimg).getVisibility());
    }

    @Test
    public void deleteOfAVideoUsesItsClipAndAGoneFileKeepsTheDialog() throws Exception {
        PreviewActivity preview = openVideo();
        File clip = new File(preview.clipPath);
        AlertDialog dialog = ask(preview, R.id.btn_delete);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(clip.exists());
        assertFalse(dialog.isShowing());

        // The clip is already deleted, so confirming a second time leaves the dialog open.
        dialog = ask(preview, R.id.btn_delete);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void exportSharesTheFileAndCancelDoesNot() throws Exception {
        write(this.images, "one.jpg");
        PreviewActivity preview = tapFirst(openFromHome());
        AlertDialog dialog = ask(preview, R.id.btn_export);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Cancelling export starts no activity.
        assertEquals(null, shadowOf(preview).getNextStartedActivity());

        ask(preview, R.id.btn_export).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The started activity carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The first 55 characters are the FileProvider authority plus its "external" root; this
        // Uri form depends on setUp placing external storage at the Pictures folder's parent.
        assertEquals("content://kon.glitcheffect.filmorago.provider/external/", stream.toString().substring(0, 55));
        assertTrue(stream.toString().endsWith("GlitchEffect/Images/one.jpg"));
    }
}
