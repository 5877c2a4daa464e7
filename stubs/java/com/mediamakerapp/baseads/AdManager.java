package com.mediamakerapp.baseads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's manager. There is no ad network here: loading does nothing, and an ad
 * shown before an action has nothing to show, so the action runs at once.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void loadAd(Activity activity, String adUnit) {
    }

    public void loadExitAd(Activity activity, String adUnit) {
    }

    public void preloadAd(Activity activity, String adUnit) {
    }

    public void showAd(Activity activity, Runnable onClosed) {
        onClosed.run();
    }

    public void showAd(Activity activity, String adUnit) {
    }
}
