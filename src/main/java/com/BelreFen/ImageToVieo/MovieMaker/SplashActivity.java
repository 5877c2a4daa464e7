/*
 * Shows a splash screen for five seconds while getting an ad list, then opens the menu. With a
 * network, FetchAdsTask downloads JSON, stores the raw text in Prefs and parses it, and a
 * non-empty result is handed to the application before the countdown starts. Offline, or when the
 * fetch yields nothing, the last cached JSON is parsed instead and the countdown starts from
 * there. When it finishes, a splash ad is shown through AdsApplication before MenuActivity opens,
 * unless the application is not a MyApplication.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mediamakerapp.baseads.AdsApplication;
import com.moviemaker.mylibs.progressview.GeometricProgressView;

import base.BaseActivity;
import common.AppUtils;
import common.Prefs;
import ads.AdItem;
import ads.AdsParser;
import ads.JsonFetcher;
import network.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private MyApplication app;
    private Prefs prefs;
    private static final String TAG = SplashActivity.class.getSimpleName();
    private List<AdItem> adsList = null;
    /**
     * Prefs key holding the last downloaded ads JSON as text.
     */
    private String adsDataKey = "data_AdsApp";
    private CountDownTimer mCountDown;


    private void loadCachedAds() {
        // With no cache the application's list isn't set, but the countdown still starts, so the
        // splash moves on either way.
        String cachedAds = prefs.getString(adsDataKey, "");
        if (cachedAds.length() != 0) {
            adsList = parseAds(cachedAds);
            app.setItems(adsList);
        }
        startSplashDelay();


    }

    private void startCountdown(long seconds) {
        // Runs seconds × 1000 ms with 1000 ms ticks. Only onFinish does anything.
        mCountDown = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onFinish() {
                Application application = getApplication();
                // Without a MyApplication the menu opens at once, with no splash ad.
                if (!(application instanceof MyApplication)){
                    openMenu();
                    return;
                }
                AdsApplication.showSplashAd(SplashActivity.this,()->{
                    goToMenu();

                });
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
            private void goToMenu(){
                openMenu();
            }


        };

        mCountDown.start();
    }

    /**
     * Gives null when the text isn't valid JSON, and that null is passed on to the caller.
     */
    private List<AdItem> parseAds(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return AdsParser.parse(jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToObjectAds");
            return null;
        }


    }

    private void startSplashDelay() {
        // Seconds the splash stays before the ad and menu.
        int countdown = 5;

        startCountdown(countdown);
    }

    /**
     * finish keeps the splash out of the back stack once the menu opens.
     */
    private void openMenu() {
        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Kept so the parsed ad list can be handed to the application.
        app = (MyApplication) getApplicationContext();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setFullscreenMode(true);

        GeometricProgressView progressView = findViewById(R.id.progressView1);

        progressView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(3);
        ImageView imageView = findViewById(R.id.imgLogo);
        imageView.getLayoutParams().width = AppUtils.screenWidth / 2;
        // Picks a spinner shape each launch: 1 gives a triangle, any other value a kite.
        int rand = AppUtils.randomInt(1, 2);
        GeometricProgressView.ShapeType shapeType;
        if (rand == 1) {
            shapeType = GeometricProgressView.ShapeType.TRIANGLE;
        } else {
            shapeType = GeometricProgressView.ShapeType.KITE;
        }
        progressView.setType(shapeType);


        prefs = new Prefs(this);


        // The network check decides between a fresh download and the cached copy.
        if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
            new FetchAdsTask(this).execute(AppUtils.ADS_URL);

        } else {
            loadCachedAds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is gone opens no menu later.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }

    private class FetchAdsTask extends AsyncTask<String, Void, List<AdItem>> {
        /**
         * Weak so the pending task doesn't hold the activity.
         */
        private final WeakReference<Activity> activityRef;
        Throwable error;

        private FetchAdsTask(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        private JSONObject downloadJson(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JsonFetcher.fetch(url);
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }


            return jsonObject;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<AdItem> doInBackground(String... urls) {
            JSONObject jsonObject;

            try {
                jsonObject = downloadJson(urls[0]);
                if (jsonObject != null) {

                    // The raw JSON is cached before parsing so a later offline launch can use it.
                    prefs.putString(adsDataKey, jsonObject.toString());

                    adsList = AdsParser.parse(jsonObject);
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the adsList field, which is still null if the download gave nothing.
            return adsList;
        }

        @Override
        protected void onPostExecute(List<AdItem> result) {
            super.onPostExecute(result);
            Activity activity = activityRef.get();
            // Stops if the splash is already finishing or destroyed, so the menu is not opened
            // twice.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (error != null && error instanceof IOException) {
                Log.e(TAG, "Lỗi Timeout");

            } else if (error != null) {
                Log.e(TAG, "Lỗi Null erroe");

            } else {
                // Only a non-empty list starts the countdown here; every other path falls through
                // to loadCachedAds, which starts it.
                adsList = result;
                if (adsList != null) {
                    if (adsList.size() != 0) {
                        app.setItems(adsList);
                        startSplashDelay();
                        return;

                    } else {
                        Log.e(TAG, "Lỗi không có ads");

                    }

                } else {
                    Log.e(TAG, "Lỗi result = null");
                }
            }
            loadCachedAds();

        }


    }

}
