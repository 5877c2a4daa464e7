/*
 * Holds shared static settings: placeholder ad unit ids, folder names that each begin with a
 * slash, intent extra keys, an action string, share target package names and the preview size.
 * Every field except previewSize is public and not final, so any class can change it at run time.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

public class AppConstants {
    public static String adUnitPreview = "YOUR_AD_UNIT_ID_PREVIEW";
    public static String adUnitExit = "YOUR_AD_UNIT_ID_EXIT";
    public static String adUnitShare = "YOUR_AD_UNIT_ID_SHARE";
    public static String adUnitBanner = "YOUR_AD_UNIT_ID_BANNER";
    public static String APP_FOLDER = "/ImageToVideo";
    public static String IMAGES_FOLDER = "/.Images";
    public static String TMP_IMAGES_FOLDER = "/.ImagesTMP";
    public static String FRAMES_FOLDER = "/.Frames";
    public static String VIDEO_TMP_FOLDER = "/.VideoTMP";
    public static String EFFECTS_FOLDER = "/.Effects";
    public static String OUTPUT_FOLDER = "/MyVideos";
    public static String INPUT_LIST_SUFFIX = ".in.txt";
    public static String PLACEHOLDER_IMAGE_NAME = "IMG.png";
    public static String EXTRA_PATH = "path_new";
    public static String EXTRA_IS_MAKER = "IS_MAKER";
    public static String EXTRA_MERGE_LIST = "path_list_merge_video";
    public static String MERGE_ACTIVITY_ACTION = "mergectivity";
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static String YOUTUBE_PACKAGE = "com.google.android.youtube";
    /**
     * Package-private, unlike the others; the activity passes it to both slideshow FfmpegCommands
     * builders as the preview size.
     */
    static int previewSize = 720;
}
