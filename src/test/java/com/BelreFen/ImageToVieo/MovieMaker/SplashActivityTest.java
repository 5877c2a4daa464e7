/*
 * Robolectric tests of the splash screen and the menu. Together they check that the splash fetches
 * the ad list, keeps it in Prefs under "data_AdsApp" and fills the application's items. When
 * offline, it falls back to that cached text. Either way it opens the menu 5000 ms after start,
 * unless back was pressed. goOffline must seed the cache and drop the network before the activity
 * is built. This is because setup() runs the splash's start-up straight away.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import common.AppUtils;
import common.Prefs;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void fetchesAndCachesTheAdsThenOpensTheMenuAfterFiveSeconds() throws Exception {
        // Port 0 lets the OS pick a free port; the real one is read back from the server's address
        // on the next lines.
        HttpServer server = AppStart.serveAds(0, "/ads.json");
        String adsUrl = AppUtils.ADS_URL;
        // ADS_URL is a static shared by every test, so the finally block puts the old value back.
        AppUtils.ADS_URL = "http://localhost:" + server.getAddress().getPort() + "/ads.json";
        try {
            launch(SplashActivity.class, null);
            // The fetch finishes off the main thread, so waitFor keeps the looper and clock
            // running until the items arrive.
            waitFor(() -> app.getItems() != null && app.getItems().size() == 2);
            assertTrue(new Prefs(app).getString("data_AdsApp", "").contains("Photo Collage"));
            // 4900 ms of fake clock shows nothing has started yet; assertMenuOpensAfter(100) then
            // reaches the 5000 ms mark.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertNull(shadowOf(app).getNextStartedActivity());
            assertMenuOpensAfter(100);
        } finally {
            AppUtils.ADS_URL = adsUrl;
            server.stop(0);
        }
    }

    @Test
    public void offlineStartTakesTheCachedAds() {
        // This cache holds a single ad, so item 0 must be the one parsed from it.
        goOffline("{\"ads\":[{\"name\":\"A\",\"package\":\"com.example.a\"}]}");
        assertMenuOpensAfter(5000);
        assertEquals("com.example.a", app.getItems().get(0).packageName);
    }

    @Test
    public void malformedCacheStillReachesTheMenu() {
        // Truncated JSON leaves the items null, but the menu is still reached.
        goOffline("{\"ads\": [");
        assertMenuOpensAfter(5000);
        assertNull(app.getItems());
    }

    @Test
    public void backDuringTheSplashOpensNoMenuLater() {
        ActivityController<SplashActivity> splash = goOffline("");
        // Back, followed by destroying the activity, must cancel the pending 5000 ms hand-off;
        // idling the full 5000 ms below proves it.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void menuOpensEachScreen() {
        MenuActivity menu = launch(MenuActivity.class, null);
        int[] buttons = {R.id.btnCreate, R.id.btnMerge, R.id.btnStudio};
        // screens[i] is the activity that buttons[i] must open.
        Class<?>[] screens = {PickImageActivity.class, SelectMyVideoActivity.class, StudioVideoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private ActivityController<SplashActivity> goOffline(String cachedAds) {
        new Prefs(app).putString("data_AdsApp", cachedAds);
        // A null active network makes the splash treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private void assertMenuOpensAfter(long ms) {
        // idleFor moves the main looper's fake clock on by ms and runs every task that falls due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
    }
}
