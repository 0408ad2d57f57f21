package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the image cropper library's CropImageView, which no registry here serves: only the
 * members the crop screen calls. It shows its bitmap, turns it on rotateImage, and crops the
 * largest centred rectangle of the fixed aspect ratio (the whole image when the ratio is not fixed).
 */
public class CropImageView extends ImageView {
    public Bitmap bitmap;
    public int aspectRatioX = 1, aspectRatioY = 1;
    public boolean fixedAspectRatio;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * Turns the image clockwise by the given degrees; without an image it does nothing.
     */
    public void rotateImage(int degrees) {
        if (this.bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true));
    }

    /**
     * Returns the crop of the shown (rotated) image, or null when there is no image.
     */
    public Bitmap getCroppedImage() {
        if (this.bitmap == null) {
            return null;
        }
        // Always centred, unlike the library, which crops the user's crop window: 300x200 at 1:1
        // gives 200x200 from x 50.
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        if (this.fixedAspectRatio) {
            if (width * this.aspectRatioY > height * this.aspectRatioX) {
                width = height * this.aspectRatioX / this.aspectRatioY;
            } else {
                height = width * this.aspectRatioY / this.aspectRatioX;
            }
        }
        return Bitmap.createBitmap(this.bitmap, (this.bitmap.getWidth() - width) / 2, (this.bitmap.getHeight() - height) / 2, width, height);
    }
}
