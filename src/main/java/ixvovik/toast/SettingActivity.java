/*
 * Preference screen backed by the "settings" store the other screens read. onCreate applies the
 * saved theme, loads R.xml.preferenece and listens for changes to the "app_theme" list. Tapping
 * certain keys plays a sound or asks the launcher for a shortcut to the search or translate
 * screen. Going back writes the chosen theme, brings MainActivity back with CLEAR_TOP and checks
 * the first drawer item.
 */
package ixvovik.toast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.widget.Toast;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, MediaPlayer.OnCompletionListener {
    //设置文档指针
    public SharedPreferences setting_sharedPreferences;
    //主题清单控件
    private ListPreference theme_listpreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //默认主题
        setTheme(R.style.MyStyle);
        //注册设置文档
        setting_sharedPreferences=getSharedPreferences("settings",Context.MODE_PRIVATE);
        switch (setting_sharedPreferences.getString("app_theme","1")){
            case "1":setTheme(R.style.AppTheme_ToastYellow);break;
            case "2":setTheme(R.style.AppTheme_CoolapkGreen);break;
            case "3":setTheme(R.style.AppTheme_TiebaBlue);break;
            case "4":setTheme(R.style.AppTheme_BiliPink);break;
            case "5":setTheme(R.style.AppTheme_NetEaseRed);break;
            case "6":setTheme(R.style.AppTheme_MiOrange);break;
            case "7":setTheme(R.style.AppTheme_GoogleBlue);break;
        }
        super.onCreate(savedInstanceState);
        // The preferences are stored in "settings", where every screen reads them.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.preferenece);
        // The cast requires "app_theme" in the XML to be a ListPreference; onBackPressed reads its
        // value.
        theme_listpreference = (ListPreference) findPreference("app_theme");
        //注册设置文档
        setting_sharedPreferences=getSharedPreferences("settings",Context.MODE_PRIVATE);
        // onPreferenceChange returns true, so every new theme value is accepted and saved.
        theme_listpreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    @Deprecated
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Clicking "shawu" or "set_1" plays a sound, and each click creates a new MediaPlayer that
        // onCompletion releases.
        if (preference.getKey().equals("shawu")) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.shawu);//切换指定音轨
            mp.setOnCompletionListener(this);
            mp.start();//播放
        }
        if (preference.getKey().equals("set_1")) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.adrenaline);//切换指定音轨
            mp.setOnCompletionListener(this);
            mp.start();//播放
        }
        // Each key matches at most one of these checks, and the click is still passed to super
        // afterwards.
        if(preference.getKey().equals("shotcut_toastsearch")){
            createShortCut("吐司搜索",SearchActivity.class,R.drawable.ic_logo_search);
        }
        if(preference.getKey().equals("shotcut_toasttranslate")){
            createShortCut("吐司翻译",TranslateActivity.class,R.drawable.ic_logo_translate);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Frees the player created for this click once its sound ends.
        mp.release();
    }

    /**
     * Sends the launcher's install-shortcut broadcast with the label, the icon resource and an
     * explicit intent for activityClass. "duplicate" set to false asks the launcher not to add a
     * second copy. A shortcut appears only if the launcher handles this broadcast.
     */
    public void createShortCut(String name, Class<?> activityClass, int logo) {
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
    // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
    // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), logo);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,icon);
    // 点击快捷图片，运行的程序主入口
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), activityClass));
    // 发送广播。OK
        sendBroadcast(shortcutintent);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // Returns true for every key, so each change is kept.
        switch (preference.getKey()){
            case "app_theme":break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        //保存主题设置
        SharedPreferences.Editor editor =setting_sharedPreferences.edit();
        // commit writes synchronously, so the theme is stored before MainActivity is started below
        // and reads it.
        editor.putString("app_theme",theme_listpreference.getValue());
        editor.commit();
        // Shows the raw stored value, for example "3".
        Toast.makeText(this,theme_listpreference.getValue(),Toast.LENGTH_LONG).show();
        // The live main screen below is finished and created anew; its onCreate sets the saved theme.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The drawer is there only once a main screen has been created in this process.
        if (MainActivity.navigationView != null) {
            MainActivity.navigationView.getMenu().getItem(0).setChecked(true);
        }
        super.onBackPressed();
    }
}
