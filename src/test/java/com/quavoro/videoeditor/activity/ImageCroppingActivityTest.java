/*
 * Checks the crop screen and the colour-frame screen with native graphics, so bitmaps are really
 * decoded, cropped and compared pixel by pixel. writePicture makes a PNG with two known colours.
 * crop passes it in through FilterState's static path, presses next (after an optional rotate) and
 * decodes the file named in FilterState.croppedImagePath. Other tests cover the failure paths: a
 * missing source still reaches the frames screen, and a crop that cannot be written keeps the user
 * on the crop screen. The frames tests load a picture into MainActivity, then tap thumbnails and
 * the frame-count button to check the tints, the visible frames and the saved count.
 */
package com.quavoro.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.gpu.state.FilterState;
import kon.glitcheffect.filmorago.R;

/**
 * Crop (ImageCroppingActivity) and colour frames (MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCroppingActivityTest {

    @Before
    public void setUp() {
        // Making the Pictures folder lets the temp folder be created beneath it, and lets the
        // unwritable-crop test place a file there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    /**
     * A 200x100 picture: red left half, blue right half.
     */
    public static String writePicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // x runs from 0 to 99 over the full height, so only the left half turns red; for example,
        // pixel (150, 50) stays blue.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // The source goes to the system temp folder, a different place from the folder that
        // receives the crop.
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the colours read back exactly; the quality argument has no effect
        // for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    public static Bitmap crop(String source, boolean rotate) {
        // The source path goes in through the static field before the activity is built, because
        // no intent extras are passed.
        FilterState.pickedImagePath = source;
        ImageCroppingActivity activity = Robolectric.buildActivity(ImageCroppingActivity.class).setup().get();
        if (rotate) {
            activity.rotateButton.performClick();
        }
        activity.nextButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // next leads to MainActivity even when the source is missing, as the missing-image test
        // relies on.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, FilterState.activeIndex);
        // decodeFile returns null when no readable file is there, which the missing-image test
        // asserts.
        return BitmapFactory.decodeFile(FilterState.croppedImagePath);
    }

    @Test
    public void cropSavesTheCentredSquareAndOpensFrames() throws Exception {
        Bitmap square = crop(writePicture(), false);
        assertTrue(FilterState.croppedImagePath.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/temp/"));
        // The centred square of a 200 by 100 picture has the shorter side, 100, and spans x 50 to
        // 150, so its left half comes from red and its right half from blue.
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // Left of the centre is red, right of it blue.
        assertTrue(Color.red(square.getPixel(10, 10)) > 200 && Color.blue(square.getPixel(10, 10)) < 60);
        assertTrue(Color.blue(square.getPixel(90, 10)) > 200 && Color.red(square.getPixel(90, 10)) < 60);
    }

    @Test
    public void rotationTurnsTheCrop() throws Exception {
        Bitmap square = crop(writePicture(), true);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // Turned a quarter clockwise: the red half is now on top, the blue one below.
        assertTrue(Color.red(square.getPixel(90, 10)) > 200 && Color.blue(square.getPixel(90, 10)) < 60);
        assertTrue(Color.blue(square.getPixel(10, 90)) > 200 && Color.red(square.getPixel(10, 90)) < 60);
    }

    @Test
    public void missingImageStillOpensEmptyFrames() {
        // A missing source still reaches the frames screen but writes no crop, so decoding gives
        // null.
        assertNull(crop("/no/such/picture.png", false));
        MainActivity frames = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The frames screen then shows a BitmapDrawable that holds no bitmap, rather than failing.
        assertNull(((BitmapDrawable) frames.thumbs[0].getDrawable()).getBitmap());
    }

    @Test
    public void aCropThatCannotBeWrittenStaysOnTheCrop() throws Exception {
        FilterState.pickedImagePath = writePicture();
        // A file where the temp folder goes, so the crop cannot be written.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp").createNewFile());
        ImageCroppingActivity activity = Robolectric.buildActivity(ImageCroppingActivity.class).setup().get();
        activity.nextButton.performClick();
        // No activity was started, so the user stays on the crop screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The crop cannot be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsHome() {
        FilterState.pickedImagePath = "/no/such/picture.png";
        ImageCroppingActivity activity = Robolectric.buildActivity(ImageCroppingActivity.class).setup().get();
        // Back starts the home screen and finishes the crop screen.
        activity.backButton.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportImageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    public static View thumb(MainActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.thumb_list);
        // The idle lets the list lay out and bind its holders before the lookup.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static void assertTint(ImageView frame, int color) {
        // The filters are compared with equals, so both the colour and the MULTIPLY mode must
        // match.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY), frame.getColorFilter());
    }

    @Test
    public void framesAreTintedByTheTappedThumbnail() throws Exception {
        FilterState.croppedImagePath = writePicture();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first frame shows the given 200 by 100 file at its own height of 100.
        assertEquals(100, ((BitmapDrawable) activity.thumbs[0].getDrawable()).getBitmap().getHeight());
        // Two frames are visible by default, which matches the default of 2 read under
        // "FrameCount" below.
        assertEquals(View.VISIBLE, activity.thumbs[1].getVisibility());
        assertEquals(View.GONE, activity.thumbs[2].getVisibility());

        thumb(activity, 1, R.id.ft_image).performClick();
        // The row of FILTER_COLORS for the tapped thumbnail gives one colour per frame.
        int[] colors = MainActivity.FILTER_COLORS[1];
        assertTint(activity.thumbs[0], colors[0]);
        assertTint(activity.thumbs[1], colors[1]);
        // Only the tapped thumbnail shows its selected background.
        assertEquals(View.VISIBLE, thumb(activity, 1, R.id.ft_selected_bg).getVisibility());
        assertEquals(View.GONE, thumb(activity, 0, R.id.ft_selected_bg).getVisibility());
    }

    @Test
    public void frameCountStepsAndTheStripesFollow() throws Exception {
        FilterState.croppedImagePath = writePicture();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_frames);
        // One press steps the count from 2 to 3 and stores it under "FrameCount".
        button.performClick();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("FrameCount", 2));
        assertEquals(View.VISIBLE, activity.thumbs[2].getVisibility());
        assertEquals(View.GONE, activity.thumbs[3].getVisibility());
        // The thumbnail's gradient has one stripe per frame, so three frames give three colours.
        assertEquals(3, ((GradientDrawable) thumb(activity, 2, R.id.ft_image).getBackground()).getColors().length);

        thumb(activity, 2, R.id.ft_image).performClick();
        int[] colors = MainActivity.FILTER_COLORS[2];
        assertTint(activity.thumbs[0], colors[0]);
        assertTint(activity.thumbs[1], colors[1]);
        // The third frame takes the row's first colour again, so the colours repeat across the
        // frames.
        assertTint(activity.thumbs[2], colors[0]);

        button.performClick();
        button.performClick();
        // These two presses take the count from 3 to 4 and then 5, so the fifth frame shows.
        assertEquals(View.VISIBLE, activity.thumbs[4].getVisibility());
        button.performClick();
        // A press beyond 5 wraps the count back to 2: 2, 3, 4, 5, then 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("FrameCount", 2));
        assertEquals(View.GONE, activity.thumbs[2].getVisibility());
        // The stripes follow the count, back to two colours.
        assertEquals(2, ((GradientDrawable) thumb(activity, 0, R.id.ft_image).getBackground()).getColors().length);
    }
}
