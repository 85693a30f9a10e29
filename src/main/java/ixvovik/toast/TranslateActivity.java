/*
 * Runs the translation screen. onCreate applies the saved theme the same way the main screen does,
 * then wires the up arrow, the floating button and the result view. A button press reads the input
 * and, unless it is empty, sends it on a background thread to the MyMemory translation service for
 * English to Simplified Chinese. The thread parses translatedText out of the JSON answer and posts
 * it to the UI thread. Tapping the result opens the full-screen view.
 */
package ixvovik.toast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

//吐司翻译
public class TranslateActivity extends AppCompatActivity {
    /**
     * Read only in onCreate, for the app_theme value.
     */
    public SharedPreferences setting_sharedPreferences;//设置文档
    private EditText translation_from_editText;
    // Static, so that TranslateFullScreenActivity reads the translation from it.
    public static TextView translation_to_textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //默认主题
        setTheme(R.style.MyStyle);
        //注册设置文档
        setting_sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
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
        setContentView(R.layout.activity_translate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the home button whose android.R.id.home click is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        translation_from_editText = findViewById(R.id.translation_from_editText);
        translation_to_textView = findViewById(R.id.translation_to_textView);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTranslation_Thread();
            }
        });
        translation_to_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TranslateActivity.this, TranslateFullScreenActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getTranslation_Thread() {
        // Read on the UI thread before the worker starts, so the thread works on a fixed copy of
        // the text. Only exactly empty text is skipped; a lone space is still sent.
        final String text = translation_from_editText.getText().toString();
        // With empty input no request is made and the translation keeps its previous text.
        if (text.equals("")) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Stays null if the request fails, which leaves the translation empty.
                String result = null;
                try {
                    // URLEncoder.encode turns "Hello world!" into "Hello+world%21". langpair is
                    // en|zh-CN with the bar percent-encoded as %7C.
                    String get_translation_url = "https://api.mymemory.translated.net/get?q=" + URLEncoder.encode(text, "UTF-8") + "&langpair=en%7Czh-CN";
                    URLConnection urlConnection = new URL(get_translation_url).openConnection();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    // Lines are joined without separators, which the JSON parser accepts between
                    // tokens.
                    String line, json = "";
                    while ((line = bReader.readLine()) != null) {
                        json += line;
                    }
                    bReader.close();
                    // A missing responseData or translatedText throws JSONException, which is
                    // caught below like a network failure.
                    result = new JSONObject(json).getJSONObject("responseData").getString("translatedText");
                } catch (Exception e) {
                }
                final String translation = result;
                // Each press starts its own thread, and each thread posts a setText, so the answer
                // posted last is the one that stays.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        translation_to_textView.setText(translation);
                    }
                });
            }
        }.start();
    }
}
