/*
 * Holds two mutable static settings: a count that starts at 1 and an ads flag that starts on.
 */
package app.gallery;

public class AppConstants {
    public static int maxItems = 1;
    public static boolean adsEnabled = true;
}
