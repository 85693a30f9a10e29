/*
 * Robolectric tests for the settings screen. Choosing a theme and pressing back saves it, toasts
 * it and restarts the main screen with it, and back also works when no main screen exists. The two
 * sound preferences each start a player on their own raw sound. The two shortcut preferences
 * broadcast launcher shortcut requests. Preference clicks go through the click helper, which calls
 * onPreferenceTreeClick as the list would.
 */
package ixvovik.toast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void backSavesTheThemeAndGivesItToTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The settings screen is started from the intent that the main screen's menu sent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListPreference theme = (ListPreference) settings.findPreference("app_theme");
        // Opens the theme list dialog. Clicking position 2 below stores "3".
        theme.performClick(settings.getPreferenceScreen());
        ((AlertDialog) theme.getDialog()).getListView().performItemClick(null, 2, 2);
        // The item click posts the dialog's dismiss to a window that this host never attaches.
        theme.getDialog().dismiss();
        // Runs the work the item click posted to the main looper before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        settings.onBackPressed();
        assertEquals("3", settings.getSharedPreferences("settings", 0).getString("app_theme", null));
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // Back leaves an intent for the main screen with FLAG_ACTIVITY_CLEAR_TOP, which returns to
        // an existing main screen and drops the activities above it.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // "3" selects AppTheme_TiebaBlue in MainActivity.onCreate.
        assertEquals(R.style.AppTheme_TiebaBlue, recreated.getThemeResId());
        assertTrue(MainActivity.navigationView.getMenu().getItem(0).isChecked());
    }

    @Test
    public void backWorksBeforeAnyMainScreenIsCreated() {
        // Clears the static field that main screens fill, as if none had been created.
        MainActivity.navigationView = null;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void soundPreferencesPlayTheirSounds() {
        // Gives every data source empty media info, so the shadow players can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow in creation order, so index 0 belongs to the first click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, "shawu");
        click(settings, "set_1");
        assertEquals(R.raw.shawu, players.get(0).getSourceResId());
        assertEquals(R.raw.adrenaline, players.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void shortcutPreferencesAskTheLauncherForIcons() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, "shotcut_toastsearch");
        click(settings, "shotcut_toasttranslate");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // One broadcast per click, in click order.
        assertEquals(2, sent.size());
        Class<?>[] screens = {SearchActivity.class, TranslateActivity.class};
        String[] icons = {"ixvovik.toast:drawable/ic_logo_search", "ixvovik.toast:drawable/ic_logo_translate"};
        for (int i = 0; i < 2; i++) {
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(i).getAction());
            assertEquals(i == 0 ? "吐司搜索" : "吐司翻译", sent.get(i).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            assertEquals(icons[i], sent.get(i).<Intent.ShortcutIconResource>getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE).resourceName);
            assertEquals(screens[i].getName(), sent.get(i).<Intent>getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT).getComponent().getClassName());
        }
    }

    private static void click(SettingActivity settings, String key) {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
    }
}
