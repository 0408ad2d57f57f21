/*
 * Exercises the launcher screen under Robolectric with native graphics: the first screen and a
 * screenshot of it, picking a picture, the exit dialog with its rate button, and the ad frame.
 * start builds and resumes the activity and drains the looper. pick presses import, answers the
 * resulting ACTION_PICK request with a Uri and checks that the crop screen starts, after which
 * FilterState.pickedImagePath holds the resolved file path. GalleryProvider, registered under the
 * MediaStore authority, answers content Uris with one fixed path. adsEnabled is static, so
 * tearDown sets it back to true after every test.
 */
package com.quavoro.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.AppConstants;
import app.gpu.state.FilterState;
import kon.glitcheffect.filmorago.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportImageActivityTest {

    /**
     * The program's start: runs the launcher and writes a screenshot of its screen.
     */
    @Test
    public void startWritesScreenshot() throws Exception {
        ImportImageActivity activity = Robolectric.buildActivity(ImportImageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // The decor's size comes from the layout that the idle let run; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File file = new File("target/home-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_import).getVisibility());
    }

    @After
    public void tearDown() {
        // Resetting the static flag keeps a test that turns ads off from changing the tests after
        // it.
        AppConstants.adsEnabled = true;
    }

    public static ImportImageActivity start() {
        ImportImageActivity activity = Robolectric.buildActivity(ImportImageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void pick(ImportImageActivity activity, Uri picked) {
        activity.findViewById(R.id.btn_import).performClick();
        // The import button starts an activity for a result, and the shadow records the request so
        // its intent can be answered.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // receiveResult matches the request by its intent and delivers RESULT_OK with the picked
        // Uri to the activity.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(ImageCroppingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importHandsThePickedFileToTheCropScreen() {
        pick(start(), Uri.parse("file:///sdcard/DCIM/photo.jpg"));
        // A file Uri resolves to its path part without any lookup.
        assertEquals("/sdcard/DCIM/photo.jpg", FilterState.pickedImagePath);
    }

    /**
     * A gallery's content Uri gives its MediaStore DATA column.
     */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The one value fills the first column of whatever projection is asked for, so a query
            // for the DATA column alone gets this path; the Uri, selection and sort order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Pictures/picked.png"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void importReadsAContentUrisPath() {
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        pick(start(), Uri.parse("content://media/external/images/media/7"));
        assertEquals("/sdcard/Pictures/picked.png", FilterState.pickedImagePath);
    }

    public static Dialog exitDialog(ImportImageActivity activity) {
        // Back opens the exit dialog instead of closing the screen.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitDialogYesEndsTheAppAndNoKeepsIt() {
        ImportImageActivity activity = start();
        Dialog dialog = exitDialog(activity);
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(!dialog.isShowing() && !activity.isFinishing());

        dialog = exitDialog(activity);
        // The Yes path ends the process; a security manager stops the exit so the test JVM lives.
        SecurityManager previous = System.getSecurityManager();
        // An array lets the anonymous class record the status; -1 means exit was never requested.
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit; the exception leaves performClick and is caught
                // below.
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.findViewById(R.id.btn_yes).performClick();
        } catch (SecurityException expected) {
        } finally {
            // Putting the previous manager back in finally lets later tests run without this one.
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(!dialog.isShowing() && activity.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrFallsBackToTheWeb() {
        ImportImageActivity activity = start();
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // market intent fails until it is registered.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=kon.glitcheffect.filmorago"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the web intent resolves at this point, so rate falls back to it.
        exitDialog(activity).findViewById(R.id.btn_rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kon.glitcheffect.filmorago"));
        // Once the market intent resolves, rate starts it instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, browser);
        exitDialog(activity).findViewById(R.id.btn_rate).performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void adIsRenderedIntoTheFrame() {
        ImportImageActivity activity = start();
        LinearLayout frame = activity.findViewById(R.id.native_frame);
        // The frame holds exactly one ad view, laid out 800 pixels high.
        assertEquals(1, frame.getChildCount());
        assertEquals(800, frame.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void noAdWhenAdsAreOff() {
        AppConstants.adsEnabled = false;
        ImportImageActivity activity = start();
        // With ads off, no ad is loaded and the frame stays empty.
        assertEquals(null, activity.nativeAd);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.native_frame)).getChildCount());
    }
}
