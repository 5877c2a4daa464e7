package common;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Random;

public class AppUtils {
    public static int screenWidth;
    public static int screenHeight;
    /** The video view is square, as wide as the screen. */
    public static int videoViewHeight;
    /** Where the ads list is served; the system property "ads.url" points it elsewhere. */
    public static String ADS_URL = System.getProperty("ads.url", "http://localhost:8093/ads.json");
    public static final String PLAY_STORE_LINK_PREFIX = "https://play.google.com/store/apps/details?id=";
    private static final Random random = new Random();

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        videoViewHeight = screenWidth;
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
