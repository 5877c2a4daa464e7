/*
 * Application subclass that publishes itself through a static instance, creates a main-thread
 * Handler and sets the banner ad config when the process starts. It also holds a replaceable list
 * of AdItem objects.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.mediamakerapp.baseads.AdsApplication;
import ads.AdItem;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends AdsApplication {
    private List<AdItem> adItems = new ArrayList<>();
    public Context appContext = null;
    /**
     * Null until onCreate runs; volatile so other threads see the Handler once it is set.
     */
    public volatile static Handler mainHandler = null;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
        AdsApplication.adConfig = new AdsApplication.AdConfig(AppConstants.adUnitBanner);
    }

    public static Context getAppContext() {
        // Only valid after onCreate has set instance.
        return instance.appContext;
    }

    public List<AdItem> getItems() {
        return this.adItems;
    }

    /**
     * Stores the given list as-is and returns this so calls can chain.
     */
    public MyApplication setItems(List<AdItem> items) {
        this.adItems = items;
        return this;
    }

    // Ignores audio focus changes
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };
}
