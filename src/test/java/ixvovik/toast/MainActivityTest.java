/*
 * Robolectric tests for the main screen: the saved theme, drawer navigation, the menu entry to
 * settings, the weather line with and without a network, and the states checkNetwork derives from
 * the active network. Every test calls StubWebServer.start() first. The network is switched
 * through a ShadowConnectivityManager held as a field, and waits use Host.waitFor, which runs work
 * that background threads post to the main looper.
 */
package ixvovik.toast;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import web.StubWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Setting its active network info changes what checkNetwork.getNetworkState returns, as the
     * last test shows.
     */
    private final ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));

    @Before
    public void startStubs() throws Exception {
        StubWebServer.start();
    }

    @Test
    public void launcherOpensWithSavedThemeAndReachesEveryScreen() {
        // commit writes synchronously, so onCreate reads "4" and picks AppTheme_BiliPink.
        app.getSharedPreferences("settings", 0).edit().putString("app_theme", "4").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(R.style.AppTheme_BiliPink, main.getThemeResId());
        int[] items = {R.id.nav_search, R.id.nav_translate, R.id.nav_shortwww, R.id.nav_get_web_code};
        Class<?>[] screens = {SearchActivity.class, TranslateActivity.class, shortwww_activity.class, GetWebCodeActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each action runs the drawer listener. getNextStartedActivity takes the started
            // intents in order, one per item.
            MainActivity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The listener returned false for all four items, so none of them took the check from the
        // first item.
        assertTrue(MainActivity.navigationView.getMenu().getItem(0).isChecked());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheWeatherLine() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The weather thread posts its text through runOnUiThread, so the wait must idle the main
        // looper to let it land.
        assertTrue(Host.waitFor(10000, () -> MainActivity.weather_textView.length() > 0));
        assertEquals("Beijing: ☀️ +3°C", MainActivity.weather_textView.getText().toString());
    }

    @Test
    public void withoutNetworkSaysSoAndFetchesNothing() throws Exception {
        Host.waitFor(1000, () -> false); // lets the weather that earlier screens asked for land first
        // With no active network checkNetwork reports NET_NONE, so onCreate toasts instead of
        // fetching.
        network.setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("没有网络，无法获取天气", ShadowToast.getTextOfLatestToast());
        // This wait runs out its full second, showing that no text arrives.
        assertFalse(Host.waitFor(1000, () -> MainActivity.weather_textView.length() > 0));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        network.setActiveNetworkInfo(null);
        assertEquals(checkNetwork.NET_NONE, checkNetwork.getNetworkState(app));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(checkNetwork.NET_MOBILE, checkNetwork.getNetworkState(app));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(checkNetwork.NET_WIFI, checkNetwork.getNetworkState(app));
    }
}
