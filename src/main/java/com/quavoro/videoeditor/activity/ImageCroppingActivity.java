/*
 * Shows the image whose path is in FilterState.pickedImagePath in a square crop view, and lets the
 * user rotate it. On Next, the crop is written as a JPEG to a temp folder under public Pictures,
 * its path is stored in FilterState.croppedImagePath, and MainActivity opens. FilterState is the
 * only channel between screens here, since no intent carries extras. Back, by key or button,
 * returns to ImportImageActivity.
 */
package com.quavoro.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import app.gpu.state.FilterState;
import kon.glitcheffect.filmorago.R;

public class ImageCroppingActivity extends AppCompatActivity {
    public CropImageView cropView;
    public ImageView nextButton, backButton, rotateButton;

    /**
     * Read once in onCreate, so later changes to FilterState do not reach this screen.
     */
    public String sourcePath;

    // 1 until the image has been rotated, then 0
    public int cropState = 1;

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        Intent intent=new Intent(ImageCroppingActivity.this,ImportImageActivity.class);
        // CLEAR_TOP removes any activities above an existing ImportImageActivity, and finish()
        // drops this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        cropView = findViewById(R.id.cropImageView);
        nextButton = findViewById(R.id.ivBtnNext);
        backButton = findViewById(R.id.ivBtnBack);

        rotateButton = findViewById(R.id.rotateimage);



        // A fixed 1:1 ratio makes every crop square, however the window is dragged.
        cropView.setAspectRatio(1, 1);
        cropView.setFixedAspectRatio(true);

        sourcePath = FilterState.pickedImagePath;

        // decodeFile returns null for a missing or undecodable file, which leaves the view with no
        // image.
        Bitmap photo = BitmapFactory.decodeFile(sourcePath);
        cropView.setImageBitmap(photo);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before any saving, so it holds even when the write fails.
                FilterState.activeIndex = 1;
                // cropState is only ever 0 or 1, and neither branch changes it, so exactly one
                // branch runs per tap.
                if (cropState == 0) {
                    // The crop follows the current rotation and crop window.
                    Bitmap bitmap = cropView.getCroppedImage();
                    String root = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    File myDir = new File(root + "/temp/");
                    // mkdir creates only the last folder and its result is ignored. If the folder
                    // is missing, FileOutputStream throws and the catch below handles it.
                    myDir.mkdir();
                    // Two saves in the same millisecond get the same name, and the delete lets the
                    // newer crop replace the older.
                    String fname = Long.toString(System.currentTimeMillis());
                    File file = new File(myDir, fname + ".jpg");
                    if (file.exists())
                        file.delete();
                    // Try-with-resources closes the stream even when compress or flush throws.
                    // Quality 100 is the top JPEG setting.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A crop that cannot be written keeps this screen. With no image loaded
                        // there is nothing to lose, and MainActivity still opens on empty frames.
                        if (bitmap != null) {
                            Toast.makeText(ImageCroppingActivity.this, "The crop cannot be saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intent = new Intent(ImageCroppingActivity.this, MainActivity.class);
                    // Stored before startActivity, so the path is in FilterState before the next
                    // screen is created.
                    FilterState.croppedImagePath = file.getAbsolutePath();
                    startActivity(intent);
                }

                // Same save-and-open steps, taken when the image was never rotated.
                if (cropState == 1) {
                    Bitmap bitmap = cropView.getCroppedImage();
                    String root = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    File myDir = new File(root + "/temp/");
                    myDir.mkdir();
                    String fname = Long.toString(System.currentTimeMillis());
                    File file = new File(myDir, fname + ".jpg");
                    if (file.exists())
                        file.delete();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (bitmap != null) {
                            Toast.makeText(ImageCroppingActivity.this, "The crop cannot be saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intent = new Intent(ImageCroppingActivity.this, MainActivity.class);
                    FilterState.croppedImagePath = file.getAbsolutePath();
                    startActivity(intent);
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares onBackPressed, so the button and the back key lead to the same screen.
                onBackPressed();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds 90 degrees, so four taps restore the original orientation while
                // cropState stays 0.
                cropState = 0;
                 cropView.rotateImage(90);
            }
        });
    }

}
