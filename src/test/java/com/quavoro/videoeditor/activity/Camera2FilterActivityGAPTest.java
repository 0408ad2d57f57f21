/*
 * Tests the glitch camera screen end to end under Robolectric. start reaches the activity through
 * the home screen's camera button, surfaceCreated calls the renderer's onSurfaceCreated on the
 * test thread, and awaitGlThread blocks until the GLSurfaceView's event queue has run. The camera
 * tests grant or deny the permission and add a camera through the CameraManager shadow. They then
 * check that the preview's SurfaceTexture and CameraDevice appear, go away on pause and come back
 * with a new texture. The filter tests tap items in the two RecyclerView rows and check which of
 * the renderer's two layers is replaced. The adapters' selection fields are static, so setUp
 * resets them before each test.
 */
package com.quavoro.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.filter.adapter.FilterAdapter;
import app.filter.adapter.FilterAdapter2;
import app.render.scene.Layer;
import kon.glitcheffect.filmorago.R;

/**
 * The glitch camera: preview, the two filter rows and their layers.
 */
@RunWith(RobolectricTestRunner.class)
public class Camera2FilterActivityGAPTest {

    @Before
    public void setUp() {
        // These selection indices are static and outlive each activity, so without this reset a
        // tap from an earlier test would change which item counts as already selected.
        FilterAdapter.selectedFilter = 0;
        FilterAdapter2.selectedPosition = 0;
    }

    public static ActivityController<Camera2FilterActivityGAP> start() {
        // Going through the home screen's camera button checks that it starts this activity, and
        // passes on the intent that the button builds.
        ImportImageActivity home = Robolectric.buildActivity(ImportImageActivity.class).setup().get();
        home.findViewById(R.id.btn_camera).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup takes the activity through create, start and resume, and the idle then runs
        // whatever those steps posted.
        ActivityController<Camera2FilterActivityGAP> controller = Robolectric.buildActivity(Camera2FilterActivityGAP.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static Camera2FilterActivityGAP open() {
        return start().get();
    }

    public static void addCamera() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // This registers a camera with id "0" and default characteristics in the shadow's list, so
        // the activity finds a device without any hardware.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /**
     * What the GL thread does once the view's surface exists.
     */
    public static void surfaceCreated(Camera2FilterActivityGAP activity) {
        // Null GL arguments are passed, and the idle that follows delivers whatever
        // onSurfaceCreated posts to the main thread, such as the camera open that the tests then
        // check.
        activity.renderer.onSurfaceCreated(null, null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the GL thread has run what was queued before.
     */
    public static void awaitGlThread(Camera2FilterActivityGAP activity) throws Exception {
        // The latch is counted down only when the runnable runs, and GLSurfaceView runs queued
        // events in order, so everything queued before it has already run.
        final CountDownLatch latch = new CountDownLatch(1);
        activity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        // A ten-second limit turns a stuck GL thread into a test failure instead of a hang.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void previewGoesIntoTheBackgroundLayersTexture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addCamera();
        Camera2FilterActivityGAP activity = open();
        // The camera layer is already the renderer's background before any surface exists.
        assertSame(activity.cameraLayer, activity.renderer.backgroundLayer);
        assertTrue(activity.renderer.readyToDraw);
        surfaceCreated(activity);
        assertNotNull(activity.cameraLayer.surfaceTexture);
        assertNotNull(activity.cameraDevice);
        // The GL view keeps the preview's 720:1280 (upright) ratio.
        ViewGroup.LayoutParams params = activity.glView.getLayoutParams();
        // Only the ratio of the laid-out params is compared, so 720 by 1280 or 360 by 640 both
        // pass within 0.01.
        assertEquals(720f / 1280f, (float) params.width / params.height, 0.01f);
    }

    @Test
    public void noCameraOrNoPermissionShowsAMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera2FilterActivityGAP activity = open();
        surfaceCreated(activity);
        // No camera was added, so the new surface yields no device and a toast.
        assertNull(activity.cameraDevice);
        assertEquals("No camera found", ShadowToast.getTextOfLatestToast());

        // Permission state lives on the application shadow, so the denial applies to the next
        // activity built in this test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        addCamera();
        activity = open();
        // With the permission denied, the activity asks for it at start.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered directly with REQUEST_CAMERA, because the shadow shows no
        // permission dialog.
        activity.onRequestPermissionsResult(Camera2FilterActivityGAP.REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        surfaceCreated(activity);
        assertNull(activity.cameraDevice);
        assertEquals("The camera permission is needed for the preview", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseClosesTheCameraAndTheNextSurfaceOpensItAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addCamera();
        ActivityController<Camera2FilterActivityGAP> controller = start();
        Camera2FilterActivityGAP activity = controller.get();
        surfaceCreated(activity);
        SurfaceTexture lost = activity.cameraLayer.surfaceTexture;
        // Marking the programme compiled lets the test see it reset after the resume.
        activity.cameraLayer.compiled = true;
        // Pausing must close the device and drop the texture.
        controller.pause();
        assertNull(activity.cameraDevice);
        assertNull(activity.cameraLayer.surfaceTexture);
        // A grant while paused waits for the surface.
        activity.onRequestPermissionsResult(Camera2FilterActivityGAP.REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertNull(activity.cameraDevice);
        controller.resume();
        surfaceCreated(activity);
        assertNotNull(activity.cameraDevice);
        assertSame(activity.cameraLayer, activity.renderer.backgroundLayer);
        assertNotNull(activity.cameraLayer.surfaceTexture);
        // The texture is a new one, because the old one belonged to the lost GL context.
        assertNotSame(lost, activity.cameraLayer.surfaceTexture);
        // The programme of the lost context is made again at the next draw.
        assertFalse(activity.cameraLayer.compiled);
        // Paused and resumed while opening: only the camera opened into the current texture stays.
        controller.pause();
        controller.resume();
        // Calling onSurfaceCreated without idling leaves each camera open waiting on the main
        // looper, so two opens overlap.
        activity.renderer.onSurfaceCreated(null, null);
        controller.pause();
        controller.resume();
        activity.renderer.onSurfaceCreated(null, null);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Running one task at a time stops at the first open that yields a device, before later
        // tasks run.
        while (activity.cameraDevice == null) {
            looper.runOneTask();
        }
        CameraDevice kept = activity.cameraDevice;
        // Draining the remaining tasks must leave that same device in place, so a later open
        // callback does not replace it.
        looper.idle();
        assertSame(kept, activity.cameraDevice);
    }

    public static void tap(RecyclerView row, int position, int id) {
        // Scrolling first binds a holder for the position; findViewHolderForAdapterPosition
        // returns null for an item not on screen, and the next line would throw.
        row.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        row.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void firstRowReplacesTheLowerLayer() throws Exception {
        Camera2FilterActivityGAP activity = open();
        FilterAdapter adapter = (FilterAdapter) activity.filterList.getAdapter();
        // The first row holds eleven filters.
        assertEquals(11, adapter.getItemCount());
        List<Layer> layers = activity.renderer.layers;
        Layer second = layers.get(1);
        tap(activity.filterList, 3, R.id.iv_filter);
        assertEquals(0, Camera2FilterActivityGAP.filterChanged);
        assertEquals(3, FilterAdapter.selectedFilter);
        // The layer swap is queued to the GL thread, so the layers are read only after that queue
        // has run.
        awaitGlThread(activity);
        // The tapped item's own layer object takes index 0, while index 1 stays the same object
        // and the count stays at two.
        assertSame(adapter.items.get(3), layers.get(0));
        assertSame(second, layers.get(1));
        assertEquals(2, layers.size());
    }

    @Test
    public void secondRowReplacesTheUpperLayer() throws Exception {
        Camera2FilterActivityGAP activity = open();
        FilterAdapter2 adapter = (FilterAdapter2) activity.filterList2.getAdapter();
        List<Layer> layers = activity.renderer.layers;
        Layer first = layers.get(0);
        tap(activity.filterList2, 5, R.id.item_container);
        assertEquals(0, Camera2FilterActivityGAP.rowFilterChanged);
        assertEquals(5, FilterAdapter2.selectedPosition);
        awaitGlThread(activity);
        assertSame(first, layers.get(0));
        assertSame(adapter.items.get(5), layers.get(1));
        // The new upper layer is attached to the lower one as the first entry of its attached
        // list.
        assertSame(layers.get(1), first.attached.get(0));
    }

    @Test
    public void tappingTheSelectedFilterChangesNothing() throws Exception {
        Camera2FilterActivityGAP activity = open();
        Layer first = activity.renderer.layers.get(0);
        Layer second = activity.renderer.layers.get(1);
        // After setUp, position 0 is selected in both rows, so these taps must leave both layers
        // in place.
        tap(activity.filterList, 0, R.id.iv_filter);
        tap(activity.filterList2, 0, R.id.item_container);
        awaitGlThread(activity);
        assertSame(first, activity.renderer.layers.get(0));
        assertSame(second, activity.renderer.layers.get(1));
        // The unchanged lower layer must not be put into the recycle bin.
        assertFalse(activity.renderer.recycleBin.contains(first));
    }
}
