/*
 * Home screen that starts one of three flows from its buttons: the system image picker, the camera
 * filter screen, or the creations list. A picked image comes back through onActivityResult. That
 * method resolves the Uri to a file path with getPath, stores the path in the static
 * FilterState.pickedImagePath and only then opens the cropping screen, so the path is set before
 * that screen starts. When AppConstants.adsEnabled is true a native ad loads during onCreate, and
 * the back key opens an exit dialog instead of leaving at once.
 */
package com.quavoro.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.ads.NativeAd;

import app.gallery.AdLoadListener;
import app.gallery.AppConstants;
import app.gallery.DialogDismissListener;
import app.gallery.ExitAppListener;
import app.gallery.RateAppListener;
import app.gpu.state.FilterState;
import kon.glitcheffect.filmorago.R;

/**
 * Home screen: import an image, open the glitch camera or my creations.
 */
public class ImportImageActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to tell the picker's result apart from any other
     * result.
     */
    public static final int PICK_IMAGE = 1;

    // 0 when the preview shows an image, 1 for a video.
    public static int mediaType;

    /**
     * Assigned only when AppConstants.adsEnabled is true; otherwise it stays null.
     */
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_image);

        findViewById(R.id.btn_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection lets the user choose one image,
                // whose Uri comes back to onActivityResult under PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImportImageActivity.this, Camera2FilterActivityGAP.class));
            }
        });
        findViewById(R.id.btn_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImportImageActivity.this, MyCreationActivity.class));
            }
        });

        if (AppConstants.adsEnabled) {
            this.nativeAd = new NativeAd(this, "home_native");
            this.nativeAd.setAdListener(new AdLoadListener(this));
            this.nativeAd.loadAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick arrives as RESULT_CANCELED and is ignored, as is a result that carries
        // no Uri.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            FilterState.pickedImagePath = getPath(data.getData());
            startActivity(new Intent(this, ImageCroppingActivity.class));
        }
    }

    /**
     * The file path behind a picked image: a file Uri's own path, or a content Uri's DATA column.
     */
    public String getPath(Uri uri) {
        // A file Uri already holds its path, so no resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks only for the DATA column. The result stays null when the resolver returns no cursor
        // or the cursor has no rows, and getColumnIndexOrThrow throws if the column is absent.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key alone never finishes this activity; the dialog's
        // three buttons decide what happens next.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new ExitAppListener(this, dialog));
        dialog.findViewById(R.id.btn_no).setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.findViewById(R.id.btn_rate).setOnClickListener(new RateAppListener(this));
        dialog.show();
    }
}
