/*
 * Computes an output size whose width-to-height ratio is aspectRatio. It fits the source
 * dimensions, or the target passed in when either source side is zero. The scale mode decides
 * which side is kept: FIT_CENTER keeps the result inside the box, FIT_WIDTH and FIT_HEIGHT keep
 * one side, and CENTER_CROP covers the box. The result is stored in fittedWidth and fittedHeight,
 * and the return value reports whether it differs from the previous call.
 */
package app.render.scene.sizing;

import android.graphics.Point;

public class FitSizer {
    //根据视图的显示模式，计算输出的尺寸
    public enum ScaleMode {
        FIT_CENTER,
        FIT_WIDTH,
        FIT_HEIGHT,
        CENTER_CROP
    }

    public ScaleMode scaleMode = ScaleMode.FIT_CENTER;
    public int fittedWidth;
    public int fittedHeight;
    //比例,width / height
    public float aspectRatio = 1f;
    //源视图
    public int sourceWidth, sourceHeight;

    //根据情况计算一个合适的输出尺寸范围，返回尺寸是否改变
    public boolean updateFittedSize(int targetWidth, int targetHeight) {
        Point fitted;
        // Example: source 1920x1080 with aspectRatio 1 gives 1920 > 1080, so the result is
        // 1080x1080, the largest square inside the source.
        if (scaleMode == ScaleMode.FIT_CENTER) {
            if (sourceWidth != 0 && sourceHeight != 0) {
                //使用源图的大小来拟合一个合适的size
                if (sourceWidth > sourceHeight * aspectRatio) {
                    // Adding 0.5 before the int cast rounds to the nearest integer for
                    // non-negative values.
                    fitted = new Point((int) ((sourceHeight * aspectRatio) + 0.5), sourceHeight);
                } else {
                    fitted = new Point(sourceWidth, (int) ((sourceWidth / aspectRatio) + 0.5));
                }
            } else {
                //使用目标尺寸来拟合一个合适的size
                if (targetWidth > targetHeight * aspectRatio) {
                    fitted = new Point((int) ((targetHeight * aspectRatio) + 0.5), targetHeight);
                } else {
                    fitted = new Point(targetWidth, (int) ((targetWidth / aspectRatio) + 0.5));
                }
            }
        } else if (scaleMode == ScaleMode.FIT_WIDTH) {
            if (sourceWidth != 0 && sourceHeight != 0) {
                fitted = new Point(sourceWidth, (int) ((sourceWidth / aspectRatio) + 0.5));
            } else if (targetWidth != 0 && targetHeight != 0) {
                fitted = new Point(targetWidth, (int) ((targetWidth / aspectRatio) + 0.5));
            } else {
                // With neither size known, the result is 0 by 0.
                fitted = new Point(0, 0);
            }
        } else if (scaleMode == ScaleMode.FIT_HEIGHT) {
            if (sourceWidth != 0 && sourceHeight != 0) {
                fitted = new Point((int) ((sourceHeight * aspectRatio) + 0.5), sourceHeight);
            } else if (targetWidth != 0 && targetHeight != 0) {
                fitted = new Point((int) ((targetHeight * aspectRatio) + 0.5), targetHeight);
            } else {
                fitted = new Point(0, 0);
            }
        } else {
            if (sourceWidth != 0 && sourceHeight != 0) {
                // The side kept is the one that makes the result cover the box: for 1920x1080 and
                // aspectRatio 1, 1 is below 1.78, so the width stays and the result is 1920x1920.
                if (aspectRatio > (1f * sourceWidth) / sourceHeight) {
                    fitted = new Point((int) ((sourceHeight * aspectRatio) + 0.5), sourceHeight);
                } else {
                    fitted = new Point(sourceWidth, (int) ((sourceWidth / aspectRatio) + 0.5));
                }
            } else if (targetWidth != 0 && targetHeight != 0) {
                if (aspectRatio > (1f * targetWidth) / targetHeight) {
                    fitted = new Point((int) ((targetHeight * aspectRatio) + 0.5), targetHeight);
                } else {
                    fitted = new Point(targetWidth, (int) ((targetWidth / aspectRatio) + 0.5));
                }
            } else {
                fitted = new Point(0, 0);
            }
        }
        // The comparison is made before overwriting. Since both fields start at 0, the first call
        // reports a change only when the new size is non-zero.
        boolean changed = fitted.x != fittedWidth || fitted.y != fittedHeight;
        fittedWidth = fitted.x;
        fittedHeight = fitted.y;
        return changed;
    }
}
