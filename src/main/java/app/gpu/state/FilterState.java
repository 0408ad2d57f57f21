package app.gpu.state;

/**
 * Shared static state handed between screens.
 */
public class FilterState {
    // Path of the picked image, read by the crop screen.
    public static String pickedImagePath;
    // Path of the saved crop, read by MainActivity.
    public static String croppedImagePath;
    /**
     * Static fields live as long as the process, so values stay between screens until overwritten.
     */
    public static int activeIndex;
    // 0 for an image, 1 for a video, set before the preview opens.
    public static int counter;
}
