/*
 * Builds the main screen. onCreate applies the theme stored under app_theme, lays out the toolbar,
 * drawer and navigation list, then starts the weather fetch only when checkNetwork reports a
 * network, and otherwise shows a toast. Drawer items and the settings menu item each start another
 * activity. runWeatherThread reads one line from a weather service on a background thread and
 * posts it to the UI thread. It reaches the view only through the static fields that onCreate
 * fills.
 */
package ixvovik.toast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Main screen: the weather line, a drawer to every screen and an options menu to the settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Opened as the "settings" file in onCreate, where it supplies the app_theme value.
     */
    public SharedPreferences setting_sharedPreferences;//设置文档
    // Static, so that SettingActivity and the weather thread, which runs on a new MainActivity(),
    // reach them.
    public static NavigationView navigationView;
    public static TextView weather_textView;
    /**
     * Kept so the navigation listener can close the drawer after a choice.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //默认主题
        setTheme(R.style.MyStyle);
        //注册设置文档
        setting_sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing key defaults to "1" (AppTheme_ToastYellow), and a value outside "1" to "7"
        // keeps MyStyle. Both setTheme calls come before super.onCreate and setContentView, so the
        // views are inflated with the chosen theme.
        switch (setting_sharedPreferences.getString("app_theme", "1")) {
            case "1":
                setTheme(R.style.AppTheme_ToastYellow);
                break;
            case "2":
                setTheme(R.style.AppTheme_CoolapkGreen);
                break;
            case "3":
                setTheme(R.style.AppTheme_TiebaBlue);
                break;
            case "4":
                setTheme(R.style.AppTheme_BiliPink);
                break;
            case "5":
                setTheme(R.style.AppTheme_NetEaseRed);
                break;
            case "6":
                setTheme(R.style.AppTheme_MiOrange);
                break;
            case "7":
                setTheme(R.style.AppTheme_GoogleBlue);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState sets its icon
        // to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Each new MainActivity overwrites these static fields, so they refer to the views of the
        // most recently created screen.
        weather_textView = findViewById(R.id.weather_textView);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_search:
                        startActivity(new Intent(MainActivity.this, SearchActivity.class));
                        break;
                    case R.id.nav_translate:
                        startActivity(new Intent(MainActivity.this, TranslateActivity.class));
                        break;
                    case R.id.nav_shortwww:
                        startActivity(new Intent(MainActivity.this, shortwww_activity.class));
                        break;
                    case R.id.nav_get_web_code:
                        startActivity(new Intent(MainActivity.this, GetWebCodeActivity.class));
                        break;
                }
                // The drawer is closed for every item, including ones the switch does not handle.
                drawer.closeDrawer(GravityCompat.START);
                // Only the main screen's item stays checked: the others open a screen above it.
                return item.getItemId() == R.id.nav_main;
            }
        });
        // Without a network the fetch is skipped and weather_textView keeps whatever text it had.
        if (checkNetwork.getNetworkState(this) != checkNetwork.NET_NONE) {
            new getWeatherClass().setWeather();
        } else {
            Toast.makeText(this, "没有网络，无法获取天气", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a new MainActivity() that is never attached (getWeatherClass), so it touches only
     * static fields: the first line of wttr.in's answer goes into weather_textView.
     */
    public void runWeatherThread() {
        new Thread() {
            @Override
            public void run() {
                // Stays null if the request fails, which leaves the line empty.
                String result = null;
                try {
                    // format=3 asks for a single short line. Only the first line of the answer is
                    // read, and an empty answer makes readLine return null.
                    URLConnection urlConnection = new URL("https://wttr.in/?format=3").openConnection();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    result = bReader.readLine();
                    bReader.close();
                } catch (Exception e) {
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final String weather = result;
                // Views may only be changed on the UI thread, so the result is handed over with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        weather_textView.setText(weather);
                    }
                });
            }
        }.start();
    }
}
