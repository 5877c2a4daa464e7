package com.mediamakerapp.baseads;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the ad SDK's application class. There is no ad network here: the splash ad has
 * nothing to show, so its callback runs at once.
 */
public class AdsApplication extends Application {
    public static AdConfig adConfig;

    public static class AdConfig {
        public final String banner;

        public AdConfig(String banner) {
            this.banner = banner;
        }
    }

    public static void showSplashAd(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
